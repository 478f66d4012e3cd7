/*
 * Runs the online player screen: it shows the track MusicService reports as playing, a seek bar
 * with elapsed and total time, and buttons that send play, pause, skip and seek intents to
 * MusicService. Once a second UpdateProgressThread copies position and duration into
 * OnlinePlayer's stored fields and posts UPT_PLAYPROGRESS; myHandler then reads those fields on
 * the main thread and updates the bar and labels. While the user drags the bar the thread is
 * paused. The play mode is kept as an int in the "playMode" preferences and in the static
 * OnlinePlayer.defMode, which playPrevious reads.
 */
package com.lannero.player.ui.online.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.core.MusicService;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.PlayerShareMenu;
import com.lannero.player.ui.ShareMenu;
import com.lannero.player.ui.local.SoundMenu;
import com.lannero.player.ui.player.PlayerPageAdapter;
import com.lannero.player.ui.widget.MoreOptionsPopup;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.PlayerHelper;

/**
 * @Description: 在线播放界面
 */
public class OnlinePlayerActivity extends DfimFragmentActivity implements View.OnClickListener {
    // ViewPager初始化
    private ViewPager playerPager;
    private PlayerPageAdapter playerPageAdapter;

    // 页面视图定义
    private NetworkImageView mediaCover;
    private TextView mediaNameView;
    private TextView mediaArtistView;
    private TextView playStartTimeView;
    private TextView playEndTimeView;
    private SeekBar progressBar;
    private ImageButton playmodeButton;
    private ImageButton volumeButton;

    private View musicInfoView;
    private View mediaView;

    // 播放控制按钮
    private ImageButton playButton;
    private ImageButton nextButton;
    private ImageButton previousButton;

    private ImageView soundSwitcherBtn;

    /**
     * True while the play icon is showing, meaning a tap should start playback; only setPlayButton
     * and setPauseButton change it.
     */
    private boolean isPlayButton = false;
    private SharedPreferences mModePreferences = null;// 保存播放的模式

    // 更新播放进度的消息
    public static final int UPT_PLAYPROGRESS = 2005;

    /**
     * Track read from MusicService by the last updateMediaInfo; while it is null, sharing shows a
     * toast instead of the menu.
     */
    private OnlineMusic playingMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUIHelper.initPlayerActionBar(this);

        setContentView(R.layout.activity_player);

        this.setActionBarTitle(getString(R.string.player_title));

        mediaCover = (NetworkImageView) findViewById(R.id.media_cover);
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Width and height both take the display width, so the cover is a square spanning the
        // screen.
        mediaCover.getLayoutParams().width = wm.getDefaultDisplay().getWidth();
        mediaCover.getLayoutParams().height = wm.getDefaultDisplay().getWidth();
        // NetworkImageView shows this drawable while the cover URL loads.
        mediaCover.setDefaultImageResId(R.drawable.playing_without_network);

        playerPager = (ViewPager) findViewById(R.id.player_pager);
        playerPageAdapter = new PlayerPageAdapter(getSupportFragmentManager());
        playerPager.setAdapter(playerPageAdapter);
        // Starts on page 1, the page the listener below treats as the media page.
        playerPager.setCurrentItem(1);

        mediaNameView = (TextView) findViewById(R.id.music_name);
        mediaArtistView = (TextView) findViewById(R.id.artist_name);
        playStartTimeView = (TextView) findViewById(R.id.start_time);
        playEndTimeView = (TextView) findViewById(R.id.end_time);
        playButton = (ImageButton) findViewById(R.id.play_button);
        nextButton = (ImageButton) findViewById(R.id.next_button);
        previousButton = (ImageButton) findViewById(R.id.previous_button);
        playmodeButton = (ImageButton) findViewById(R.id.mode_button);
        volumeButton = (ImageButton) findViewById(R.id.volume_button);

        musicInfoView = findViewById(R.id.music_info);
        mediaView = findViewById(R.id.media_cover_view);

        progressBar = (SeekBar) findViewById(R.id.playseek_bar);
        progressBar.setOnSeekBarChangeListener(new MySeekBarListener());

        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playmodeButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);

        playerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean isMediaPage = true;

            @Override
            public void onPageSelected(int position) {
                isMediaPage = (position == 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The cover fades with the swipe: between pages 0 and 1 at offset 0.3 its alpha is
                // 0.3. It stays fully opaque only while the media page is selected and the
                // reported position is 1.
                float alpha = positionOffset;
                if (isMediaPage && (position == 1)) {
                    alpha = 1.0f;
                }
                mediaView.setAlpha(alpha);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        soundSwitcherBtn = (ImageView) findViewById(R.id.sound_switcher_btn);
        soundSwitcherBtn.setOnClickListener(this);
        soundSwitcherBtn.setImageResource(R.drawable.img_sound_mobile);
        // Without a connected box the sound switcher is hidden.
        if (DfimBoxManager.getInstance().getDfimBox() == null) {
            soundSwitcherBtn.setVisibility(View.GONE);
        }

        // Filling the info and posting one progress message before the thread starts puts the time
        // labels in place at once rather than after the first one-second tick.
        updateMediaInfo();
        myHandler.sendEmptyMessage(UPT_PLAYPROGRESS);
        updateProgressThread = new UpdateProgressThread();
        updateProgressThread.start();

        // Must be assigned here because onResume, which runs after onCreate, reads the mode from
        // it.
        mModePreferences = getSharedPreferences("playMode", MODE_PRIVATE);
        // One receiver is registered under three filters; the single unregisterReceiver in
        // onDestroy removes it for all of them.
        registerReceiver(myBroadcastReceiver, new IntentFilter(
                "com.union.app.dfim.core.MusicService.switchSong"));
        registerReceiver(myBroadcastReceiver, new IntentFilter(
                "com.union.app.dfim.core.MusicService.switchPlayMode"));

        registerReceiver(myBroadcastReceiver, new IntentFilter(
                "com.lannero.ui.sound.type.change"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 播放的模式
        int mode = mModePreferences.getInt("mode", 0);
        // Maps the stored int with its own table: 0 order, 1 random, 2 round, 3 single. Any other
        // value leaves defMode and the icon as they were.
        switch (mode) {
            case 0:
                OnlinePlayer.defMode = OnlinePlayer.PLAY_MODE.ORDER_PLAY;
                playmodeButton.setImageResource(R.drawable.btn_playmode_normal);
                break;
            case 1:
                OnlinePlayer.defMode = OnlinePlayer.PLAY_MODE.RANDOM_PLAY;
                playmodeButton.setImageResource(R.drawable.btn_playmode_random);
                break;
            case 2:
                OnlinePlayer.defMode = OnlinePlayer.PLAY_MODE.ROUND_PLAY;
                playmodeButton.setImageResource(R.drawable.btn_playmode_repeatall);
                break;
            case 3:
                OnlinePlayer.defMode = OnlinePlayer.PLAY_MODE.SINGLE_PLAY;
                playmodeButton.setImageResource(R.drawable.btn_playmode_repeatone);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(myBroadcastReceiver);
        updateProgressThread.finishTask();
    }

    @Override
    protected void setMenuType(String sountType) {

    }

    private UpdateProgressThread updateProgressThread;
    /**
     * 播放进度更新
     */
    class UpdateProgressThread extends Thread {

        /**
         * Volatile because the UI thread sets these flags and the worker thread reads them.
         */
        private volatile boolean hasTask = true;
        private volatile boolean pauseBarFlag = false;

        @Override
        public void run() {

            while (true) {

                // Nothing is posted while the user drags the bar or while the player is neither
                // playing nor paused.
                if (!pauseBarFlag) {
                    if (OnlinePlayer.getInstance().isPaused()
                            || OnlinePlayer.getInstance().isPlaying()) {
                        int currentPosition = OnlinePlayer.getInstance()
                                .getCurrentPositionMS();
                        int duration = OnlinePlayer.getInstance()
                                .getDurationMS();
                        // Clamped so the bar never runs past the end: a position of 185200 with a
                        // duration of 185000 is stored as 185000.
                        if (currentPosition > duration) {
                            currentPosition = duration;
                        }

                        // The worker only stores the values; the views are touched in myHandler on
                        // the main thread.
                        OnlinePlayer.getInstance().setCurrentPosition(currentPosition);
                        OnlinePlayer.getInstance().setDuration(duration);

                        myHandler.sendEmptyMessage(UPT_PLAYPROGRESS);
                    }
                }

                // hasTask is checked after the sleep, so finishTask takes effect within about a
                // second, at the next check.
                mySleep(1000);

                if (!hasTask) {
                    break;
                }
            }
        }

        private void mySleep(long millionSeconds) {
            // An interrupt only cuts the sleep short; the loop goes on to its flag check.
            try {
                sleep(millionSeconds);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public synchronized void start() {
            super.start();
        }

        public void finishTask() {
            hasTask = false;
        }

        public void pauseTask() {
            pauseBarFlag = true;
        }

        public void continueTask() {
            pauseBarFlag = false;
        }
    }

    /**
     * 处理播放进度更新消息
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The Handler is created with no Looper argument while the activity is constructed on
            // the main thread, so the worker's messages are handled there.
            switch (msg.what) {

                case UPT_PLAYPROGRESS:

                    // Reads the stored fields set by the worker or by a finished seek, not live
                    // player state.
                    int duration = OnlinePlayer.getInstance().getDuration();
                    int currentPosition = OnlinePlayer.getInstance()
                            .getCurrentPosition();

                    setStartTime(currentPosition);
                    setEndTime(duration);
                    break;
            }

        }
    };

    public Bitmap getCoverImage() {
        try {
            // Copies the cover from the view's drawing cache and scales it to 90 by 90 pixels for
            // the share menu; the finally block releases the cache even if scaling throws.
            mediaCover.buildDrawingCache();
            Bitmap bitmap = mediaCover.getDrawingCache();
            bitmap = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
            return bitmap;
        } finally {
            mediaCover.destroyDrawingCache();
        }
    }

    private void setStartTime(int currentPosition) {
        progressBar.setProgress(currentPosition);
        String startTime = PlayerHelper.getTimeFromMillionSecond(currentPosition);
        // Drops the first three characters, the length of "00:", so a string such as "00:03:25"
        // shows as "03:25"; the bar itself takes the raw milliseconds.
        startTime = startTime.substring("00:".length());
        playStartTimeView.setText(startTime);
    }

    private void setEndTime(int duration) {
        // Max and progress are both in milliseconds, so a 185000 ms track gives a bar of 185000
        // steps.
        progressBar.setMax(duration);
        String endTime = PlayerHelper.getTimeFromMillionSecond(duration);
        endTime = endTime.substring("00:".length());
        playEndTimeView.setText(endTime);
    }

    public void updateMediaInfo() {
        playingMusic = MusicService.getPlayingMusic();
        // With no playing track nothing is updated and the views keep their earlier content.
        if (playingMusic != null) {

            //更新客户端页面上的播放信息（在线还是本地）。
            String musicId = playingMusic.getId();
            CommonUIHelper.notifyUpdatePlayingMusicUI(musicId);

            String musicName = playingMusic.getName();
            String artistName = playingMusic.getArtistName();
            mediaNameView.setText(musicName);
            mediaArtistView.setText(artistName);
            setMusicInfoViewVisible(View.VISIBLE);

            mediaCover.setImageUrl(playingMusic.getAlbumimg(), RequestManager.getInstance().getImageLoader());

            // The play or pause icon follows the player's live state, which also sets isPlayButton
            // for the next tap.
            if (OnlinePlayer.getInstance().isPlaying()) {
                setPauseButton();
            } else {
                setPlayButton();
            }

            getActionBar().setDisplayShowTitleEnabled(true);
            // Replaces the fixed player title set in onCreate with the title OnlinePlayer
            // supplies.
            getActionBar().setTitle(OnlinePlayer.getInstance().getDisplayBarTitle());
        }
    }

    /**
     * 播放广播接收
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.union.app.dfim.core.MusicService.switchSong")) {
                updateMediaInfo();

            } else if (action.equals("com.lannero.ui.sound.type.change")) {
                // A sound-type change resets the icon to the mobile one. For "BOX" it plays on the
                // box when one is connected; otherwise it sets the type back to "MOBILE" and shows
                // a toast.
                soundSwitcherBtn.setImageResource(R.drawable.img_sound_mobile);
                if (DfimBoxManager.getInstance().getDfimSoundType().equals("BOX")) {
                    if (DfimBoxManager.getInstance().getDfimBox() != null) {
                        SoundMenu.playOnBox(OnlinePlayerActivity.this);
                    } else {
                        DfimBoxManager.getInstance().setDfimSoundType("MOBILE");
                        ToastHelper.getInstance().showShortToast("没有发现可连接的设备，请检查网络。");
                    }
                }
            }
        }
    };

    // 暂停或开始按钮切换
    public void setPlayButton() {
        playButton.setImageDrawable(getResources().getDrawable(
                R.drawable.btn_player_play));
        isPlayButton = true;
    }

    // 暂停或开始按钮切换
    public void setPauseButton() {
        playButton.setImageDrawable(getResources().getDrawable(
                R.drawable.btn_player_pause));
        isPlayButton = false;
    }

    /**
     * SeekBar监听事件
     * 注意：setProgress和onProgressChanged中的progress传进来的都是millisecond
     */
    class MySeekBarListener implements SeekBar.OnSeekBarChangeListener {

        private int newPosition = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            // 仅处理用户拖动进度条
            if (fromUser) {
                // Stops the worker's ticks from moving the thumb back while the finger is down.
                updateProgressThread.pauseTask();

                newPosition = progress;
                // During the drag only the label and bar change; nothing reaches the service until
                // the touch ends.
                setStartTime(newPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A touch released without a drag seeks to where the bar stands.
            newPosition = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek intent carries no extras; the target position goes to the player through
            // setCurrentPosition, so it is set before the intent. The worker resumes in between.
            OnlinePlayer.getInstance().setCurrentPosition(newPosition);
            updateProgressThread.continueTask();

            startService(new Intent(MusicService.ACTION_SEEKTO).setPackage(getPackageName()));
        }
    }

    // 播放前一首
    public void playPrevious() {

        OnlinePlayer player = OnlinePlayer.getInstance();
        OnlineMusics playlistMusics = player.getPlaylist();
        int size = playlistMusics.size();
        // An empty playlist does nothing.
        if (size == 0) {
            return;
        }

        int playingMusicPosition = player.getPlayingMusicIndex();
        int previousMusicPosition = -1;

        // SINGLE replays the current index, ORDER steps back one, RANDOM asks the player for a
        // random index, and ROUND steps back one, wrapping from the first to the last index.
        switch (OnlinePlayer.defMode) {
            case SINGLE_PLAY: {
                previousMusicPosition = playingMusicPosition;
            }
            break;

            case ORDER_PLAY: {
                previousMusicPosition = playingMusicPosition - 1;

            }
            break;

            case RANDOM_PLAY: {
                previousMusicPosition = player.getNextRandomPosition(
                        playingMusicPosition, size);
            }
            break;

            case ROUND_PLAY: {
                // For a playlist of 5: at index 0 ORDER gives -1 and ROUND gives 4; at index 3
                // both give 2.
                previousMusicPosition = playingMusicPosition == 0 ? size - 1 : playingMusicPosition - 1;
            }
            break;

        }

        // A negative result, as ORDER gives on the first track, leaves playback unchanged.
        if (previousMusicPosition >= 0) {
            playButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.btn_player_pause));

            // The new index is stored before the service is started with the chosen track.
            player.setPlayingMusicIndex(previousMusicPosition);
            OnlineMusic playingMusic = playlistMusics.get(previousMusicPosition);

            updateMediaInfo();
            player.startPlayMusicService(playingMusic);
        }
    }

    // 暂停
    public void pause() {
        startService(new Intent(MusicService.ACTION_PAUSE).setPackage(getPackageName()));
    }

    // 开始
    public void play() {
        startService(new Intent(MusicService.ACTION_PLAY).setPackage(getPackageName()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back action gets the jumpFromWeb extra, false when it is absent.
                UIHelper.onClickBackButton(this, getIntent().getBooleanExtra("jumpFromWeb", false));
                break;

            case R.id.action_share:

                // Sharing needs a playing track; the menu gets its id, test URL, name, artist,
                // album id and a 90 by 90 copy of the cover.
                if (playingMusic != null) {

                    String musicId = playingMusic.getId();
                    String title = playingMusic.getName();
                    String description = playingMusic.getArtistName();
                    String albumId = playingMusic.getAlbumId();
                    playingMusic.getAlbumimg();

                    View layoutView = ShareMenu.getLayoutView(this);

                    View anchorView = findViewById(R.id.online_player_activity);
                    PlayerShareMenu shareMenu = new PlayerShareMenu(this, layoutView, anchorView);
                    shareMenu.initShareAction(musicId, playingMusic.getTesturl(), title, description, albumId);
                    shareMenu.setMusicImage(getCoverImage());
                    shareMenu.show();
                } else {
                    ToastHelper.getInstance().showShortToast("当前没有在播音乐可供分享");
                }
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View target) {
        if (target == playButton) {
            // With the play icon showing, the tap plays; otherwise it asks the service to pause.
            // The button turns to the other icon at once.
            if (isPlayButton) {
                setPauseButton();
                play();
            } else {
                setPlayButton();
                pause();
            }

        } else if (target == nextButton) {
            // Skip goes straight to the service; previous is worked out here from the play mode.
            startService(new Intent(MusicService.ACTION_SKIP).setPackage(getPackageName()));
        } else if (target == previousButton) {
            playPrevious();
        } else if (target == playmodeButton) {

            OnlinePlayer.PLAY_MODE[] playMode = OnlinePlayer.PLAY_MODE.values();
            // Steps the stored int through PLAY_MODE.values(), wrapping from the last index back
            // to 0. commit saves it, so the next onResume reads the new value.
            int mode = mModePreferences.getInt("mode", 0);
            if (mode >= playMode.length - 1) {
                mode = 0;
            } else {
                mode++;
            }
            OnlinePlayer.defMode = playMode[mode];
            mModePreferences.edit().putInt("mode", mode).commit();

            switch (OnlinePlayer.defMode) {
                case SINGLE_PLAY:
                    playmodeButton.setImageResource(R.drawable.btn_playmode_repeatone);
                    break;

                case ORDER_PLAY:
                    playmodeButton.setImageResource(R.drawable.btn_playmode_normal);
                    break;

                case RANDOM_PLAY:
                    playmodeButton.setImageResource(R.drawable.btn_playmode_random);
                    break;

                case ROUND_PLAY:
                    playmodeButton.setImageResource(R.drawable.btn_playmode_repeatall);
                    break;
            }
        } else if (target == volumeButton) {
            // Opens MoreOptionsPopup at the bottom left of the root view, with the artist, album
            // and download entries hidden.
            MoreOptionsPopup moreOptions = new MoreOptionsPopup(this, null);
            moreOptions.hideArtistView(true);
            moreOptions.hideAlbumView(true);
            moreOptions.hideDownloadView(true);
            moreOptions.show(getWindow().getDecorView().getRootView(),
                    Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        } else if (target == soundSwitcherBtn) {
            SoundMenu.showSoundMenu(this, soundSwitcherBtn);
        }
    }

    private void setMusicInfoViewVisible(int visible) {
        musicInfoView.setVisibility(visible);
    }
}
