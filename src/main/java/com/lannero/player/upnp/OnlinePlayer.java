package com.lannero.player.upnp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.lannero.player.AppContext;
import com.lannero.player.DfimLog;
import com.lannero.player.MyPlayStatus;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.AlbumDetail;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.bean.online.PackDetail;
import com.lannero.player.core.AudioFocusHelper;
import com.lannero.player.core.MusicFocusable;
import com.lannero.player.core.MusicService;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.helper.StringUtils;
import com.lannero.player.helper.kw.KwHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.online.activity.OnlinePlayerActivity;
import com.lannero.player.ui.online.search.SearchResultMusic;
import com.lannero.player.ui.player.GetOnlineMusicByIdTask;
import com.lannero.player.ui.player.PlayerPlaylistAdapter;

import java.io.IOException;
import java.util.Observer;
import java.util.Random;

public class OnlinePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MusicFocusable {

	public static final String TAG = OnlinePlayer.class.getSimpleName();
	private static OnlinePlayer player = null;
	/**
	 * Static, so the mode applies to every playlist until changed.
	 */
	public static PLAY_MODE defMode = PLAY_MODE.ORDER_PLAY;// 默认的播放模式

	/**
	 * 音乐列表设置
	 */
	private OnlineMusics playlistMusics = new OnlineMusics();
	/** 正在播放的音乐索引 **/
	private int playingMusicIndex = 0;
	/**
	 * 状态显示
	 */
	private String displayImage = "";
	private String displayBarTitle = "";
	private int currentPosition = 0;
	private int duration = 0;
	public  MediaPlayer mediaPlayer = null;
	public MyPlayStatus playStatus =MyPlayStatus.getInstance();
	/** 当前播放状态 **/
    private static State mState = State.Stopped;
    
	// do we have audio focus?
	private AudioFocusHelper mAudioFocusHelper = null;
	public static final float DUCK_VOLUME = 0.1f;
	private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
	
	
    NotificationManager mNotificationManager;
    Notification mNotification = null;
    public static final int NOTIFICATION_ID = 1;
	String mSongTitle = "";

	
	static public enum PLAY_MODE {
		ORDER_PLAY, // 顺序播放
		RANDOM_PLAY, // 随机播放
		ROUND_PLAY, // 列表循环播放
		SINGLE_PLAY, // 单曲循环播放
	}

	/**
	 * Order matters: setPlayState converts these by ordinal into MyPlayStatus.PlayStatus.
	 */
	static public enum State {
		Stopped, Preparing, Paused, Playing
	}
	
	/** Our best guess at what our current audio focus state is */
    static public enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
                          // ("ducking")
        Focused           // we have full audio focus
    }

	/**
	 * 单一实例
	 */
	public static OnlinePlayer getInstance() {
		// Created on first call; every later call returns the same object.
		if (player == null) {
			player = new OnlinePlayer();
		}
		return player;
	}

	/** 设置控制条上面显示的TitleBar */
	public void setDisplayBartTitle(String barTitle) {
		this.displayBarTitle = barTitle;
	}

	/** 控制条上面显示的TitleBar(专辑：专辑名；主题：主题名)*/
	public String getDisplayBarTitle() {
		return displayBarTitle;
	}

	public void setDisplayImage(String imageUrl) {
		this.displayImage = imageUrl;
	}

	/** 专辑，主题图片URL*/
	public String getDisplayImage() {
		return displayImage;
	}

	/** 获取正在播放的音乐，在专辑或播放列表内的索引*/
	public int getPlayingMusicIndex() {
		return playingMusicIndex;
	}

	/** 设置正在播放的音乐，在专辑或播放列表内的索引*/
	public void setPlayingMusicIndex(int position) {
		this.playingMusicIndex = position;
	}

	/** 设置专辑或则播放列表内的音乐*/
	public void setPlaylist(OnlineMusics musics){
		this.playlistMusics = musics;
	}
	
	/** 获取专辑或则播放列表内的音乐*/
	public OnlineMusics getPlaylist() {
		if (playlistMusics == null) {
			playlistMusics = new OnlineMusics();
		}
		return playlistMusics;
	}

	public void startPlayMusicService(OnlineMusic music) {
		// KW tracks resolve their stream URL asynchronously; other tracks build it directly from
		// the test URL.
		if (music.isKwMusic()) {
			playKwMusic(music.getKwId());
		}else{
			// A track of the box's library carries only its id, which gives its listen address.
			playDfimMusic(StringUtils.isEmpty(music.getTesturl()) ? music.getId() : music.getTesturl());
		}
		
	}

	/**
	 * 播放在线音乐(KW)
	 */
	public void playKwMusic(String kwId) {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one.
		Handler playHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String[] params = ((String) msg.obj).split("\r\n");
				for (int i = 0; i < params.length; i++) {
					// Every reply line starting with "url=" starts the service, so a reply with
					// several such lines starts it several times. A reply with none does nothing.
					if (params[i].startsWith("url=")) {
						String mp3Url = params[i].replaceAll("url=", "");
						startPlayService(mp3Url);
					}
				}
			}
		};
		KwHelper.getInstance().requestKwMp3(kwId, playHandler);
	}

	/**
	 * 播放在线音乐
	 */
	public void playDfimMusic(String playurl) {
		String musicUrl = HttpHelper.generateMusicUrl(playurl);
		startPlayService(musicUrl);
	}

	private void startPlayService(String musicUrl) {
		Intent playIntent = new Intent(MusicService.ACTION_URL);
		playIntent.setData(Uri.parse(musicUrl));
		playIntent.setPackage(AppContext.getMyContext().getPackageName());
		AppContext.getMyContext().startService(playIntent);
	}

	/** 在专辑中播放音乐 */
	public void playAlbumMusic(Context context, AlbumDetail albumDetail,
			int position) {
		OnlineMusics musics = albumDetail.getMusics();
		String parentMediaName = musics.get(position).getAlbumname();
		playListMusic(context, parentMediaName, musics, position);
	}

	/** 在播放列表中播放音乐 */
	public void playPackMusic(Context context, PackDetail packDetail,
			int position) {
		String parentMediaName = packDetail.getName();
		OnlineMusics musics = packDetail.getMusics();
		playListMusic(context, parentMediaName, musics, position);
	}

	/** 在搜索结果播放音乐 */
	public void playSearchResultMusic(Context context, SearchResultMusic srm) {
		String mediaCoverUrl = srm.getImgurl();
		String parentMediaName = srm.getAlbumname();
		OnlineMusic music = new OnlineMusic();
		music.setId(srm.getContentid());
		music.setName(srm.getName());
		music.setAlbumimg(mediaCoverUrl);
		music.setAlbumname(parentMediaName);
		music.setArtistName(srm.getArtistname());
		music.setKwId(srm.getKwid());
		music.setIsFlac(srm.getIsflac());
		music.setArtistId(srm.getArtistid());
		music.setAlbumId(srm.getAlbumid());
		OnlineMusics musics = new OnlineMusics();
		musics.add(music);
		playMusic(context, parentMediaName, mediaCoverUrl, musics, 0);
	}

	/** 播放单个音乐 */
	public void playOnlineMusic(Context context, String parentMediaName,
			OnlineMusic music) {
		OnlineMusics musics = new OnlineMusics();
		musics.add(music);
		playListMusic(context, parentMediaName, musics, 0);
	}

	/** 播放音乐列表 */
	public void playListMusic(Context context, String parentMediaName,
			OnlineMusics musics, int position) {
		playMusic(context, parentMediaName, null, musics, position);
	}

	/** 播放音乐 */
	private void playMusic(Context context, String parentMediaName,
			String mediaCoverUrl, OnlineMusics musics, int position) {
		// A null or empty list, or a position outside it, does nothing at all and leaves the
		// current playback state untouched.
		if (musics != null && musics.size() > 0) {
			int size = musics.size();
			if (position >= 0 && position < size) {
				OnlineMusic toPlayMusic = musics.get(position);
				String musicId = toPlayMusic.getId();
				// set play status
				setDisplayBartTitle(parentMediaName);
				setPlaylist(musics);
				setPlayingMusicIndex(position);
				// An explicit cover URL wins; otherwise the track's own album image is shown.
				if (mediaCoverUrl != null) {
					setDisplayImage(mediaCoverUrl);
				}else{
					setDisplayImage(toPlayMusic.getAlbumimg());
				}
				// start play service
				startPlayMusicService(toPlayMusic);
				CommonUIHelper.notifyUpdatePlayingMusicUI(musicId);
				CommonUIHelper.showPlayerActivity(context);
			}
		}
	}

	/** 播放正在播放音乐列表中的音乐 */
	public void playPlaylistMusic(int position, PlayerPlaylistAdapter adapter) {
		// Only the index changes here; the playlist stays as it is and position is not
		// range-checked.
		OnlineMusic toPlayMusic=getPlaylist().get(position);
		String musicId = toPlayMusic.getId();
		// set play status
		setDisplayBartTitle(toPlayMusic.getAlbumname());
		setPlayingMusicIndex(position);
		setDisplayImage(toPlayMusic.getAlbumimg());
		// start play service
		startPlayMusicService(toPlayMusic);
		CommonUIHelper.notifyUpdatePlayingMusicUI(musicId);
		adapter.notifyDataSetChanged();
	}
	
	/** 从跳转页面播放音乐 */
	public void playJumpPageMusic(Context context, String musicId) {
		// The link gives only the id: the track is the playlist, and its detail fills in its
		// name, artist and cover.
		OnlineMusic music = new OnlineMusic();
		music.setId(musicId);
		setDisplayBartTitle("");
		setPlaylist(new OnlineMusics());
		getPlaylist().add(music);
		setPlayingMusicIndex(0);
		new GetOnlineMusicByIdTask().execute(musicId);
		// start play service
		playDfimMusic(musicId);
		CommonUIHelper.notifyUpdatePlayingMusicUI(musicId);
		CommonUIHelper.showPlayerActivityOnJumpPage(context);
	}
	
	/** 获取当前播放的音乐位置 */
	public int getCurrentPosition() {
		return this.currentPosition;
	}


	/** 设置当前播放的位置（总时间、播放位置） */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/** 获取总时间 */
	public int getDuration() {
		return duration;
	}

	/** 设置播放的总时间 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	/** 创建或重置媒体对象 */
	public void createMediaPlayerIfNeeded() {
        if (mediaPlayer == null) {
        	mediaPlayer = new MediaPlayer();

            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            //
            // Remember that to use this, we have to declare the
            // android.permission.WAKE_LOCK permission in AndroidManifest.xml.
        	mediaPlayer.setWakeMode(AppContext.getMyContext().getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready preparing,
            // and when it's done playing:
        	mediaPlayer.setOnPreparedListener(this);
        	mediaPlayer.setOnCompletionListener(this);
        	mediaPlayer.setOnErrorListener(this);
        }
        else
        	mediaPlayer.reset();
    }
	
	/** 设置音频格式 */
	public void setAudioStreamType(int audiostreamtype) {
		mediaPlayer.setAudioStreamType(audiostreamtype);
	}

	/** 设置播放音乐的URL */
	public void setDataSource(String manualUrl)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		mediaPlayer.setDataSource(manualUrl);
	}

	/** 准备就绪 */
	public void prepareAsync() {
		mediaPlayer.prepareAsync();
	}

	/** 设置音频焦点*/
	public void setAudioFocus(AudioFocus focus) {
		mAudioFocus = focus;
	}
	
	/** 设置音频焦点类*/
	public void setAudioFocusHelper(AudioFocusHelper helper) {
		mAudioFocusHelper = helper;
	}
	
	/** 获取音频焦点 */
	public void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

	/** 判断状态后 开始或者停止播放*/
	public void configAndStartMediaPlayer() {
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            // even if mState
            // is State.Playing. But we stay in the Playing state so that we know
            // we have to resume playback once we get the focus back.
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck)
            mediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);  // we'll be relatively quiet
        else
            mediaPlayer.setVolume(1.0f, 1.0f); // we can be loud

        // Requires mediaPlayer to be non-null. When ducking it plays at DUCK_VOLUME, 0.1 of full
        // volume on both channels.
        if (!mediaPlayer.isPlaying()) mediaPlayer.start();
    }
    
	/** 设置当前播放状态*/
	public void setPlayState(State state){
		mState=state;

		// Maps State to MyPlayStatus.PlayStatus by ordinal, so both enums must list their
		// constants in the same order. Reordering or inserting a State constant changes the status
		// every observer sees.
		MyPlayStatus.PlayStatus status = MyPlayStatus.PlayStatus.values()[mState.ordinal()];
		playStatus.setPlayStatus(status);
		// Broadcast on every state change, including repeated changes to the same state.
		BroadcastHelper.sendBroadcast("com.union.app.dfim.core.MusicService.switchSong");
		
	}

	/** 获取当前播放状态*/
	public static State getPlayState(){
		return mState ;
	}
	
	/** 放弃焦点*/
	public void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }
	
	/** 刷新播放时间*/
	public void updatePlayPosition() {
		// Seeks only in Paused or Playing, because seeking a player that is stopped or still
		// preparing is not valid.
		if (isPaused()||isPlaying()) {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(this.currentPosition);
			}
		}
	}
	
	/**
     * True if the player is prepared and playing (or This exact song is
     * about to play).
     */
    public boolean isPlaying() {
        return mState == State.Playing;
    }

	public boolean isPaused() {
		return mState==State.Paused;
	}
	
	public boolean isStopped() {
		return mState==State.Stopped;
	}

	public void processPause() {
		setPlayState(State.Paused);
		mediaPlayer.pause();
	}

	public void processRewindRequest() {
		// Only rewinds a prepared player, that is, one that is playing or paused.
		if (mState == State.Playing
				|| mState == State.Paused)
			mediaPlayer.seekTo(0);
	}
	
	public int getCurrentPositionMS(){
		return mediaPlayer.getCurrentPosition();
	}
	
	public int getDurationMS(){
		return mediaPlayer.getDuration();
	}
	
	/**
     * Releases the MediaPlayer if requested to do so.
     *
     * @param releaseMediaPlayer Indicates whether the Media Player should also
     *            be released or not
     */
    public void relaxResources(boolean releaseMediaPlayer) {
    	DfimLog.d(TAG, "relaxResources");
        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mediaPlayer != null) {
        	// The player is nulled after release so the next createMediaPlayerIfNeeded builds a
        	// fresh one with its listeners.
        	mediaPlayer.reset();
        	mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    public void setNotificationManager(NotificationManager mgr) {
    	mNotificationManager = mgr;
    }
    
    public Notification getNotification() {
    	return mNotification;
    }
    
    /**
     * Updates the notifcation.
     */
    public void updateNotification(String text) {
        PendingIntent pi = PendingIntent.getActivity(AppContext.getMyContext(), 0,
                new Intent(AppContext.getMyContext(), OnlinePlayerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(AppContext.getMyContext(),
        		AppContext.getMyContext().getString(R.string.app_name), text, pi);
       mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }
    
    /**
     * Creates the ongoing notification shown while music is playing.
     */
    public void setUpAsForeground(String text) {
    	DfimLog.d(TAG, "setUpAsForeground");
        // Request code 0 with FLAG_UPDATE_CURRENT makes all three notification sites share one
        // PendingIntent and update its extras.
        PendingIntent pi = PendingIntent.getActivity(AppContext.getMyContext(), 0,
                new Intent(AppContext.getMyContext(), OnlinePlayerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Builds the notification without posting it. FLAG_ONGOING_EVENT keeps the user from
        // dismissing it.
        mNotification = new Notification();
        mNotification.tickerText = text;
        mNotification.icon = R.drawable.ic_stat_playing;
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mNotification.setLatestEventInfo(AppContext.getMyContext(),
        		AppContext.getMyContext().getResources().getString(R.string.app_name), text, pi);
    }
	
	/** 获取下一首歌的url*/
	public String getNextSongUrl() {
		String nextMusicUrl ="";
		int nextPosition = -1;
		int playingMusicPosition = getPlayingMusicIndex();
		OnlineMusics playlistMusics = getPlaylist();
		int size = playlistMusics.size();
		if (playlistMusics != null && size > 0) {
			// Picks the next index by mode. With size 5 and index 4: ORDER_PLAY has none (null),
			// ROUND_PLAY wraps to 0, SINGLE_PLAY stays on 4, and RANDOM_PLAY picks any index but
			// 4.
			switch (defMode) {
			case ORDER_PLAY:
				nextPosition = playingMusicPosition+1;
				if (nextPosition == size) nextMusicUrl = null;
				break;
			case RANDOM_PLAY:
				nextPosition = getNextRandomPosition(playingMusicPosition, size);
				break;
			case ROUND_PLAY:
				if (playingMusicPosition == size -1) {
					nextPosition = 0;
				}
				else{
					nextPosition = playingMusicPosition+1;
				}
				break;
			case SINGLE_PLAY:
				nextPosition=playingMusicPosition;
				break;
			default:
				break;
			}
			if (nextPosition>=0&&nextPosition<size) {
				OnlineMusic nextMusic =playlistMusics.get(nextPosition);
				CommonUIHelper.notifyUpdatePlayingMusicUI(nextMusic.getId());
				nextMusicUrl = HttpHelper.generateMusicUrl(StringUtils.isEmpty(nextMusic.getTesturl()) ? nextMusic.getId() : nextMusic.getTesturl());
				// KW tracks have no direct URL. A null return means playback was already started
				// through the async KW lookup, or the order list has ended, while an empty string
				// means the playlist was empty.
				if (nextMusic.isKwMusic()) {
					nextMusicUrl=null;
					playKwMusic(nextMusic.getKwId());
				}
				// The index and the UI are updated here, before the caller starts playing the
				// returned URL.
				setPlayingMusicIndex(nextPosition);
			}
		}
		return nextMusicUrl;
	}

	/** 随机取一个与当前不同的位置（列表只有一首时返回该首） */
	public int getNextRandomPosition(int playingMusicPosition, int size) {
		Random random = new Random();
		// nextInt needs size > 0. It redraws until it differs from the current index, and with
		// size 1 it returns 0.
		int pos = random.nextInt(size);
		if( size > 1 && pos == playingMusicPosition){
			pos = getNextRandomPosition( playingMusicPosition, size);
		}
		return pos;
	}

	@Override
	public void onGainedAudioFocus() {
		DfimLog.d(TAG, "onGainedAudioFocus");
		setAudioFocus(AudioFocus.Focused);
		// start playing again
		if (isPlaying())
			configAndStartMediaPlayer();
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		DfimLog.d(TAG, "onLostAudioFocus");
		mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck: AudioFocus.NoFocusNoDuck;

		// start/restart/pause media player with new focus settings
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			configAndStartMediaPlayer();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DfimLog.d(TAG, "onError");
		// The state becomes Stopped before the player is released, so observers never see Playing
		// for a released player.
		setPlayState(State.Stopped);
		relaxResources(true);
        AppContext.getMyContext().startService(new Intent(MusicService.ACTION_PLAYER_ERROR).setPackage(AppContext.getMyContext().getPackageName()));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        getInstance().giveUpAudioFocus();
		return true;
	}
	
	public void setSongTitle(String text) {
		mSongTitle=text;
	}

	public String getSongTitle() {
		return mSongTitle;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		DfimLog.d(TAG, "onPrepared");
		// The state becomes Playing before starting. If focus is missing,
		// configAndStartMediaPlayer pauses but the state stays Playing, so regaining focus
		// resumes.
		getInstance().setPlayState(State.Playing);
		String text =mSongTitle + " (正在播放)";
		PendingIntent pi = PendingIntent.getActivity(AppContext.getMyContext(), 0,
                new Intent(AppContext.getMyContext(), OnlinePlayerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    // Needs setUpAsForeground and setNotificationManager to have run first, because mNotification
    // and mNotificationManager are used without a null check.
    mNotification.setLatestEventInfo(AppContext.getMyContext(),
            AppContext.getMyContext().getResources().getString(R.string.app_name), text, pi);
    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    
		getInstance().configAndStartMediaPlayer();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DfimLog.d(TAG, "onCompletion");
		// Marks Paused, then lets the service choose and start the next track.
		setPlayState(State.Paused);
		AppContext.getMyContext().startService(new Intent(MusicService.ACTION_SKIP).setPackage(AppContext.getMyContext().getPackageName()));
		
	}
	
	public void addPlayStatusObserver(Observer observer){
		playStatus.addObserver(observer);
	}
	
	public void deletePlayStatusObserver(Observer observer){
		playStatus.deleteObserver(observer);
	}
	
}
