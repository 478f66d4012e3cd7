/*
 * Keeps one shared player that drives music playback on a networked box through its UPnP
 * AVTransport, RenderingControl and a box-specific control service, and holds the state the player
 * screen shows. Each play method builds a box URI with the DfimBox helpers, rebuilds the shared
 * PlaylistItems, sends SetAVTransportURI with myHandler as the reply target, and records the
 * parent media, position and playing track. myHandler passes each reply through a chain of
 * response handlers that are handed this singleton. The setters store state and post an update
 * code to the registered view handler. When the box reports a new track URI, the music id is
 * parsed out of it and its details are fetched over HTTP or from the box.
 */
package com.lannero.player.upnp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannero.player.DfimLog;
import com.lannero.player.MyPlayStatus;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.common.IMusicInfo;
import com.lannero.player.bean.local.Album;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.Music;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.bean.local.Playlist;
import com.lannero.player.bean.local.Theme;
import com.lannero.player.bean.online.AlbumDetail;
import com.lannero.player.bean.online.MusicDetail;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.bean.online.PackDetail;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.local.activity.UpnpPlayerActivity;
import com.lannero.player.ui.player.PlayerPlaylistAdapter;
import com.lannero.player.ui.player.PlaylistItem;
import com.lannero.player.ui.player.PlaylistItems;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.Service.AVTransport;
import com.lannero.player.upnp.Service.BoxControl;
import com.lannero.player.upnp.handler.BrowseResourceHandler;
import com.lannero.player.upnp.handler.EditPlaylistMusicHandler;
import com.lannero.player.upnp.handler.PositionInfoHandler;
import com.lannero.player.upnp.handler.TransportInfoHandler;
import com.lannero.player.upnp.handler.TransportSettingHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * UPNP播放管理类
 *
 */
@SuppressLint("HandlerLeak")
public class UpnpPlayer {

    public static final String TAG = UpnpPlayer.class.getSimpleName();

    /**
     * These mode strings are stored locally and sent to the box. switchMode cycles them as NORMAL,
     * REPEAT_ONE, REPEAT_ALL, RANDOM, then back to NORMAL.
     */
    public static final String PLAYMODE_NORMAL = "NORMAL";
    public static final String PLAYMODE_RANDOM = "RANDOM";
    public static final String PLAYMODE_REPEAT_ALL = "REPEAT_ALL";
    public static final String PLAYMODE_REPEAT_ONE = "REPEAT_ONE";
    /**
     * Placeholder for an unknown time. setPlayPosition fills playEndTime from the box only while
     * playEndTime still holds this value.
     */
    public static final String NULL_TIME = "--:--";

    /**
     * Keys of the map that parseCurrentTrackURI returns. Only the MUSICID entry is read in this
     * class.
     */
    private static final String KEY_CurrentTrackURI_MUSICID = "MUSICID";
    private static final String KEY_CurrentTrackURI_PARENT_ID = "PARENT_ID";
    /**
     * These are separators passed to String.split in getId. Any "id=" counts as a split point,
     * including the tail of "musicid=", so the parent id is the text after the first such match.
     */
    private static final String regularExpressionParent = "id=";
    private static final String regularExpressionSubMusic = "musicid=";

    /**
     * Created on the first getInstance call and reused from then on.
     */
    private static UpnpPlayer player = null;
    /**
     * Set by displayPlay. playPlaylistItem checks its concrete type to build a URI that keeps the
     * album, theme or playlist context. It is null after playMusic(context, musicId).
     */
    private Media parentMedia;
    private AnimationDrawable playButtonAnimation = null;   //播放按钮的Animation,
    /**
     * Decides which fallback displayMusicInfo uses when no network is available.
     */
    private PlayType playType = PlayType.Box;   //播放类型：主机或网络
    /**
     * The last track URI reported by the box. setPlayPosition compares against it so that the
     * parse and detail fetch run only when the track changes.
     */
    private String currentTrackUri = null;
    /**
     * The supportMediaType prefix that matched currentTrackUri, or null when none matched.
     * parseCurrentTrackURI returns an empty map while this is null.
     */
    private String currentTrackUriType = null;
    /**
     * getMediaType checks these prefixes in this order and the first match wins.
     */
    private String[] supportMediaType = {
            "xxbox://album",
            "xxbox://theme",
            "xxbox://playlist",
            "xxbox://music",
            "xxbox://allmusic",
            "xxbox://listen"
    };
    /**
     * The box track list for the current context. Positions passed to setPlayPosition(int) are
     * indexes into this list.
     */
    private MusicList playMusics = new MusicList();
    private int position = 0;
    private String musicImageUrl = "";  //正在播放的歌曲图片地址
    private String technologyUrl = "";  //播放后台图
    private String barTitle = "";       //播放界面标题栏名称，供网络播放使用
    private String musicTitleA = "";     //歌曲名称， 供网络播放使用
    private String musicTitleB = "";     //歌手名， 供网络播放使用

    /**
     * Every initPlaylist call replaces this object rather than clearing it, so code holding an old
     * reference must fetch it again through getPlaylistItems.
     */
    PlaylistItems playlistItems = new PlaylistItems();

    /**
     * Holds the AlbumDetail or PackDetail last given to playOnlineMusic. playListMusic resets it
     * to null.
     */
    private Object mediaDetail = null;
    /**
     * The cover of the online track. displayMusicInfo reuses it when offline in Online mode.
     */
    private String onlineCoverUrl = null;
    private String playMusicId = "";              //正在播放的ID号
    private String playStartTime = NULL_TIME;          //播放时间
    private String playEndTime = NULL_TIME;
    private String playMode = null;
    /**
     * A shared status object. Observers registered through addPlayStatusObserver are attached to
     * it.
     */
    private MyPlayStatus playStatus = MyPlayStatus.getInstance();
    private IMusicInfo playingMusic = null;
    /**
     * Receives only empty messages whose what is one of the UpnpPlayerActivity UPT_ codes. While
     * it is null, updates are dropped.
     */
    private Handler viewHandler = null;

    @SuppressLint("HandlerLeak")
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A new chain is built for each message, so these handler objects keep no state
            // between replies. The order is browse resource, edit playlist, position info,
            // transport info, transport settings, and parsing starts at the head.
            BrowseResourceHandler browseResourceHdl = new BrowseResourceHandler(BoxControl.ACTION_NAME_BrowseResource, getInstance());
            EditPlaylistMusicHandler editPlaylistHdl = new EditPlaylistMusicHandler(BoxControl.ACTION_NAME_EditPlaylistMusic, getInstance());
            PositionInfoHandler positionInfoHdl = new PositionInfoHandler(AVTransport.ACTION_NAME_GetPositionInfo, getInstance());
            TransportInfoHandler transportInfoHdl = new TransportInfoHandler(AVTransport.ACTION_NAME_GetTransportInfo, getInstance());
            TransportSettingHandler transportSettingHdl = new TransportSettingHandler(AVTransport.ACTION_NAME_GetTransportSettings, getInstance());
            browseResourceHdl.setNextHandler(editPlaylistHdl);
            editPlaylistHdl.setNextHandler(positionInfoHdl);
            positionInfoHdl.setNextHandler(transportInfoHdl);
            transportInfoHdl.setNextHandler(transportSettingHdl);
            browseResourceHdl.doParse(msg);
        }
    };

    /**
     * On success this only logs the new volume. msg.obj must hold an Integer, as setCurrentVolume
     * supplies, or the cast fails.
     */
    private final Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DfimActionCallback.RESULT_SUCCESS) {
                int newVolume = (int) msg.obj;

                String volumeMsg = "音量 " + newVolume + "%";
                DfimLog.d(TAG, volumeMsg);
            }
        }
    };

    /**
     * Passing null stops all view updates.
     */
    public void setViewHandler(Handler h) {
        viewHandler = h;
    }

    public PlaylistItems getPlaylistItems() {
        return playlistItems;
    }

    /**
     * UPNP控制单例
     *
     * @return
     */
    public static UpnpPlayer getInstance() {
        // The first call also runs the constructor, which may send a transport info query to the
        // box.
        if (player == null) {
            player = new UpnpPlayer();
        }
        return player;
    }

    public enum PlayType {
        Box,
        Online;
    }

    /**
     * 私有构造
     */
    private UpnpPlayer() {
        // The returned status is discarded. The call is made so that, if a box is present, its
        // transport info reply refreshes playStatus.
        getPlayStatus();
    }

    /**
     * Each element is cast to Music. Only the id, title and artist are copied into the new
     * PlaylistItems.
     */
    private void initPlaylist(MusicList musicList) {
        playlistItems = new PlaylistItems();

        Music m;
        PlaylistItem item;
        for (int i = 0; i < musicList.size(); i++) {
            m = (Music) musicList.get(i);
            item = new PlaylistItem();
            item.setMusicId(m.getId());
            item.setMusicName(m.getTitleA());
            item.setArtistName(m.getTitleB());
            playlistItems.add(item);
        }
    }

    /**
     * The online counterpart builds items from the OnlineMusic id, name and artist name.
     */
    private void initPlaylist(OnlineMusics onlineMusics) {
        playlistItems = new PlaylistItems();
        OnlineMusic m;
        PlaylistItem item;
        for (int i = 0; i < onlineMusics.size(); i++) {
            m = onlineMusics.get(i);
            item = new PlaylistItem();
            item.setMusicId(m.getId());
            item.setMusicName(m.getName());
            item.setArtistName(m.getArtistName());
            playlistItems.add(item);
        }
    }

    /**
     * Used for single online tracks, so the playlist then shows just that one track.
     */
    private void initPlayList(PlaylistItem item) {
        playlistItems = new PlaylistItems();
        playlistItems.add(item);
    }

    /**
     * 播放专辑
     *
     * @param album
     * @param index
     */
    public void playAlbum(Context context, Album album, int index) {
        // The playlist is rebuilt and the URI sent first. displayPlay then records the parent,
        // list and position and opens the player screen. index selects the starting track in the
        // album's list.
        setPlayType(PlayType.Box);
        MusicList albumMusics = album.getMusicList();
        initPlaylist(albumMusics);
        String musicId = albumMusics.get(index).getId();
        String newPlayUri = DfimBox.getAlbumPlayUri(album.getId(), musicId);
        playMusicByUri(newPlayUri);

        displayPlay(context, album, albumMusics, index);
    }

    /**
     * 播放主题风格
     *
     * @param theme
     * @param index
     */
    public void playTheme(Context context, Theme theme, int index) {
        // Same sequence as playAlbum, with the theme as the parent context.
        setPlayType(PlayType.Box);
        MusicList themeMusics = theme.getMusicList();
        initPlaylist(themeMusics);
        String newPlayUri = DfimBox.getThemePlayUri(theme.getId(), themeMusics.get(index).getId());
        playMusicByUri(newPlayUri);

        displayPlay(context, theme, themeMusics, index);
    }

    /**
     * 播放歌单
     *
     * @param playlist
     * @param index
     */
    public void playPlaylist(Context context, Playlist playlist, int index) {
        // Same sequence as playAlbum, with the playlist as the parent context.
        setPlayType(PlayType.Box);
        MusicList playlistMusics = playlist.getMusicList();
        initPlaylist(playlistMusics);

        String newPlayUri = DfimBox.getPlaylistPlayUri(playlist.getId(), playlistMusics.get(index).getId());
        playMusicByUri(newPlayUri);

        displayPlay(context, playlist, playlistMusics, index);
    }

    /**
     * 从播放列表播放
     *
     * @param position
     * @param adapter
     */
    public void playPlaylistItem(Context context, int position, PlayerPlaylistAdapter adapter) {
        // The URI falls back to the plain music URI when parentMedia is null or of another type.
        // This method changes neither position nor playingMusic; it only sends the URI and
        // refreshes the UI.
        String musicId = getPlaylistItems().get(position).getMusicId();

        String uri = DfimBox.getMusicPlayUri(musicId);
        if (parentMedia != null) {
            if (parentMedia instanceof Album) {
                uri = DfimBox.getAlbumPlayUri(parentMedia.getId(), musicId);
            } else if (parentMedia instanceof Theme) {
                uri = DfimBox.getThemePlayUri(parentMedia.getId(), musicId);
            } else if (parentMedia instanceof Playlist) {
                uri = DfimBox.getPlaylistPlayUri(parentMedia.getId(), musicId);
            }
        }

        playMusicByUri(uri);
        CommonUIHelper.notifyUpdatePlayingMusicUI(musicId);
        adapter.notifyDataSetChanged();
    }

    /**
     * 播放单曲
     *
     * @param musicId
     */
    private void playMusicById(String musicId) {
        // After sending the URI, playMusics is replaced by ResultManager's current list. playMusic
        // then looks up the id's index in that list.
        setPlayType(PlayType.Box);
        String newPlayUri = DfimBox.getMusicPlayUri(musicId);
        playMusicByUri(newPlayUri);

        playMusics = ResultManager.getInstance().getMusicList();
        initPlaylist(playMusics);
    }

    /**
     * Unlike previous, play, pause and next, this method does not go through checkBox before using
     * the box.
     */
    private void playMusicByUri(String newPlayUri) {
        DfimLog.i("play uri=" + newPlayUri);
        getDfimBox().getAvTransport().SetAVTransportURI(myHandler, newPlayUri);
    }

    /**
     * 从专辑、歌单、主题风格以外开始播放音乐
     *
     * @param musicId
     */
    public void playMusic(Context context, String musicId) {
        setPlayType(PlayType.Box);
        playMusicById(musicId);
        displayPlay(context, null, playMusics, playMusics.indexOfMediaId(musicId));
    }

    /**
     * 播放网络音频
     *
     * @param onlineParentTitle
     * @param onlineImageUrl
     * @param onlineTitleA
     * @param onlineTitleB
     * @param onlineMusicId
     */
    public void playMusic(Context context, String onlineParentTitle, String onlineImageUrl, String onlineTitleA, String onlineTitleB, String onlineMusicId) {
        // This method does not set playType; playListMusic and playOnlineMusic set it before
        // calling here. The cover and titles are stored first so that displayMusicInfo's offline
        // fallback can reuse them.
        setMusicImageUrl(onlineImageUrl);
        setMusicTitles(onlineParentTitle, onlineTitleA, onlineTitleB);
        String newPlayUri = DfimBox.getOnlineMusicPlayUri(onlineMusicId);
        PlaylistItem item = new PlaylistItem();
        item.setMusicId(onlineMusicId);
        item.setMusicName(onlineTitleA);
        item.setArtistName(onlineTitleB);
        initPlayList(item);
        playMusicByUri(newPlayUri);

        CommonUIHelper.showPlayerActivity(context);
    }

    /**
     * 播放网络音频，并记录正在播放的歌曲
     *
     * @param music
     * @param onlineParentTitle
     * @param onlineImageUrl
     * @param onlineTitleA
     * @param onlineTitleB
     * @param onlineMusicId
     */
    public void playMusic(Context context, IMusicInfo music, String onlineParentTitle, String onlineImageUrl, String onlineTitleA, String onlineTitleB, String onlineMusicId) {
        // Same as the variant above, but it also records the given music as the currently playing
        // track.
        setMusicImageUrl(onlineImageUrl);
        setMusicTitles(onlineParentTitle, onlineTitleA, onlineTitleB);
        String newPlayUri = DfimBox.getOnlineMusicPlayUri(onlineMusicId);
        PlaylistItem item = new PlaylistItem();
        item.setMusicId(onlineMusicId);
        item.setMusicName(onlineTitleA);
        item.setArtistName(onlineTitleB);
        initPlayList(item);
        playingMusic = music;
        playMusicByUri(newPlayUri);

        CommonUIHelper.showPlayerActivity(context);
    }

    /**
     * 播放网络音乐列表
     *
     * @param musics
     * @param position
     */
    public void playListMusic(Context context, OnlineMusics musics, int position) {
        // mediaDetail is cleared because this list is not an AlbumDetail or PackDetail. The cover
        // comes from each track's own album image.
        mediaDetail = null;
        this.position = position;
        setPlayType(PlayType.Online);

        OnlineMusic oMusic = musics.get(position);
        String onlineMusicId = oMusic.getId();
        onlineCoverUrl = oMusic.getAlbumimg();
        String onlineParentTitle = oMusic.getAlbumname();
        String onlineTitleA = oMusic.getName();
        String onlineTitleB = oMusic.getArtistName();

        playMusic(context, onlineParentTitle, onlineCoverUrl, onlineTitleA, onlineTitleB, onlineMusicId);
        // After playMusic, whose one-track playlist the whole list replaces.
        initPlaylist(musics);
    }

    /**
     * 播放网络音乐列表
     *
     * @param object
     * @param position
     */
    public void playOnlineMusic(Context context, Object object, int position) {
        // A negative position is ignored. The cover comes from the album's big image for an
        // AlbumDetail, and from the track's album image for a PackDetail. The playlist ends up
        // holding only the chosen track, since playMusic replaces it.
        if (position < 0) {
            return;
        }
        mediaDetail = object;
        this.position = position;
        setPlayType(PlayType.Online);

        String onlineMusicId = "";
        String onlineParentTitle = "";
        OnlineMusic oMusic = null;

        if (mediaDetail instanceof AlbumDetail) {
            AlbumDetail albumDetail = (AlbumDetail) mediaDetail;
            oMusic = albumDetail.getMusics().get(position);
            onlineMusicId = oMusic.getId();
            onlineCoverUrl = albumDetail.getBigimg();
            onlineParentTitle = albumDetail.getName();
        } else if (mediaDetail instanceof PackDetail) {
            PackDetail detail = (PackDetail) mediaDetail;
            oMusic = detail.getMusics().get(position);
            onlineMusicId = oMusic.getId();
            onlineCoverUrl = oMusic.getAlbumimg();
            onlineParentTitle = detail.getName();
        }
        String onlineTitleA = oMusic.getName();
        String onlineTitleB = oMusic.getArtistName();

        playMusic(context, onlineParentTitle, onlineCoverUrl, onlineTitleA, onlineTitleB, onlineMusicId);
    }

    /**
     * 从列表的某个位置开始播放，并显示歌曲信息
     *
     * @param parent
     * @param mediaMusics
     * @param position
     */
    private void displayPlay(Context context, Media parent, MusicList mediaMusics, int position) {
        // playingMusic is cast to Music and its id becomes playMusicId, so the screen can show the
        // track before the box reports its URI.
        this.parentMedia = parent;
        setPlayPosition(position);
        playMusics = mediaMusics;
        playingMusic = (Music) mediaMusics.get(position);
        playMusicId = playingMusic.getId();

        CommonUIHelper.showPlayerActivity(context);
    }

    /**
     * 从本地，还是网络开始播放
     *
     * @param newPlayType
     */
    public void setPlayType(PlayType newPlayType) {
        this.playType = newPlayType;
    }

    public PlayType getPlayType() {
        return this.playType;
    }

    /**
     * 上一首
     */
    public void previous() {
        // checkBox shows a toast and skips the command when no box is available. The same pattern
        // is used in play, pause and next.
        if (checkBox()) {
            getDfimBox().getAvTransport().executePrevious(myHandler);
        }
    }

    /**
     * 播放
     */
    public void play() {
        if (checkBox()) {
            getDfimBox().getAvTransport().executePlay(myHandler);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (checkBox()) {
            getDfimBox().getAvTransport().executePause(myHandler);
        }
    }

    /**
     * 下一首
     */
    public void next() {
        if (checkBox()) {
            getDfimBox().getAvTransport().executeNext(myHandler);
        }
    }

    /**
     * 切换播放模式，依次为：
     * 1.顺序播放
     * 2.单曲循环
     * 3.播放列表循环
     * 4.随机播放
     */
    public void switchMode() {
        // A null or empty mode counts as NORMAL and moves to REPEAT_ONE; for example, RANDOM moves
        // to NORMAL. An unrecognised mode leaves newPlayMode null, and that null is what gets
        // stored and sent. The local mode and view are updated even when no box is available.
        String newPlayMode = null;
        if (playMode == null || playMode.isEmpty()) {
            newPlayMode = PLAYMODE_REPEAT_ONE;
        } else {
            if (playMode.equals(PLAYMODE_NORMAL)) {
                newPlayMode = PLAYMODE_REPEAT_ONE;
            } else if (playMode.equals(PLAYMODE_REPEAT_ONE)) {
                newPlayMode = PLAYMODE_REPEAT_ALL;
            } else if (playMode.equals(PLAYMODE_REPEAT_ALL)) {
                newPlayMode = PLAYMODE_RANDOM;
            } else if (playMode.equals(PLAYMODE_RANDOM)) {
                newPlayMode = PLAYMODE_NORMAL;
            }
        }
        setPlayMode(newPlayMode);
        if (checkBox()) {
            getDfimBox().getAvTransport().executeSetPlayMode(myHandler, newPlayMode);
        }
    }

    /**
     * Returns whether DfimBoxManager currently has a box, and warns the user with a toast when it
     * does not.
     */
    private boolean checkBox() {
        boolean boxAvailable = (getDfimBox() != null);
        if (!boxAvailable) {
            ToastHelper.getInstance().showShortToast("遥控盒子失败，请检查网络。");
        }
        return boxAvailable;
    }

    /**
     * 歌曲喜爱
     *
     * @param musicId
     * @param playlistId
     */
    public void addToFavorit(String musicId, String playlistId) {
        // The reply to addMusicToPlaylist is routed through myHandler's chain.
        if (checkBox()) {
            getDfimBox().getBoxControlService().addMusicToPlaylist(myHandler, musicId, playlistId);
        }
    }

    public void displayMusicInfo(final String musicId) {
        // Network availability is checked first, whatever the play type. With a network, the HTTP
        // detail supplies the cover, technology image, end time and titles. Without one, Box mode
        // asks the box for the detail, and Online mode restores the cached cover and titles. A
        // failed request is only logged.
        if (HttpHelper.isNetworkAvailable()) {
            EntityRequest<MusicDetail> request = new EntityRequest<MusicDetail>(HttpHelper.getMusicDetailUri(musicId),
                    new MusicDetail(),
                    new Response.Listener<MusicDetail>() {
                        @Override
                        public void onResponse(MusicDetail detail) {
                            setMusicImageUrl(detail.getAlbumimg());
                            setTechnologyUrl(detail.getTechnology());
                            setPlayEndTime(detail.getPlaytimes());
                            setMusicTitles(detail.getAlbumname(), detail.getName(), detail.getArtistname());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DfimLog.e(TAG, error.getMessage() + "\n" + error.getStackTrace());
                        }
                    });
            RequestManager.getInstance().addEntityRequest(request);
        } else if (getPlayType().equals(PlayType.Box)) {
            if (getDfimBox() != null) {
                getDfimBox().getBoxControlService().browseBoxMusicDetail(myHandler, musicId);
            }
        } else if (getPlayType().equals(PlayType.Online)) {
            setMusicImageUrl(onlineCoverUrl);
            setMusicTitles(barTitle, musicTitleA, musicTitleB);
        }
    }

    private String getMediaType(String newPlayUri) {
        String type = null;
        for (int i = 0; i < supportMediaType.length; i++) {
            if (newPlayUri.startsWith(supportMediaType[i])) {
                type = supportMediaType[i];
                break;
            }
        }
        return type;
    }

    public String getPlayMusicId() {
        return this.playMusicId;
    }

    public IMusicInfo getCurrentPlayingMusic() {
        return this.playingMusic;
    }

    public void setCurrentPlayingMusic(IMusicInfo music) {
        this.playingMusic = music;
    }

    /**
     * 获取播放时间
     *
     * @return
     */
    public String getPlayStartTime() {
        return this.playStartTime;
    }

    public void setPlayPosition(String newStartTime, String newEndTime, String newTrackUri) {
        setPlayStartTime(newStartTime);
        if (HttpHelper.isNetworkAvailable() == false) {
            if (null != newEndTime && newEndTime.equals(NULL_TIME) == false) {
                if(getPlayEndTime().equals(NULL_TIME)){
                    setPlayEndTime(newEndTime);
                }
            }
        }
        setPlayProgress();
        if (null != newTrackUri && newTrackUri.isEmpty() == false && newTrackUri.equals(currentTrackUri) == false) {
            this.currentTrackUri = newTrackUri;
            this.currentTrackUriType = getMediaType(currentTrackUri);
            Map<String, String> items = parseCurrentTrackURI(currentTrackUri);
            playMusicId = items.get(KEY_CurrentTrackURI_MUSICID);//获取正在播放的musicid参数

            // 若musicid参数不为空，则更新PlayScreen的UI部分,否则不更新
            if (playMusicId != null) {
                displayMusicInfo(playMusicId);
                CommonUIHelper.notifyUpdatePlayingMusicUI(playMusicId);
            } else {
                // No music id could be parsed, for example when the URI matched no supported
                // prefix. The current UI is left unchanged.
                DfimLog.e("UpnpPlayer,parseCurrentTrackURI,musicId=" + playMusicId);
            }
        }
    }

    public void setPlayStartTime(String newStartTime) {
        this.playStartTime = newStartTime;
        // Each setter below stores its value and then posts its own UPT_ code, so the screen
        // refreshes only the affected part.
        updateView(UpnpPlayerActivity.UPT_PLAY_STARTTIME);
    }

    public String getPlayEndTime() {
        return this.playEndTime;
    }

    public void setPlayEndTime(String newEndTime) {
        this.playEndTime = newEndTime;
        updateView(UpnpPlayerActivity.UPT_PLAY_ENDTIME);
    }

    /**
     * 获取播放状态
     *
     * @return
     */
    public MyPlayStatus.PlayStatus getPlayStatus() {
        // The query is asynchronous, so this returns the cached status before the box replies. The
        // reply reaches the chain through myHandler.
        DfimBox dfimBox = getDfimBox();
        if(dfimBox!=null){
            dfimBox.getAvTransport().GetTransportInfo(myHandler);
        }
        return playStatus.getPlayStatus();
    }

    public boolean isMusicPlaying() {
        boolean isMusicPlaying = false;
        if (playStatus.getPlayStatus().equals(MyPlayStatus.PlayStatus.PLAYING)) {
            isMusicPlaying = true;
        }
        return isMusicPlaying;
    }

    public void setPlayProgress() {
        updateView(UpnpPlayerActivity.UPT_PLAYPROGRESS);
    }

    /**
     * The shared status is updated first, then a status-change broadcast is sent and the view is
     * asked to refresh.
     */
    public void setPlayStatus(MyPlayStatus.PlayStatus newStatus) {
        playStatus.setPlayStatus(newStatus);
        BroadcastHelper.sendBroadcast("MusicService.changePlayStatus");
        updateView(UpnpPlayerActivity.UPT_PLAYSTATUS);
    }

    public void setPlayButtonAnimation(AnimationDrawable animation) {
        this.playButtonAnimation = animation;
        // The single & evaluates both sides. The animation starts only when one was given and the
        // status is PLAYING.
        if (playButtonAnimation != null & playStatus.isMusicPlaying()) {
            playButtonAnimation.start();
        }
    }

    /**
     * 获取播放模式
     *
     * @return
     * @link com.lannero.player.upnp.UpnpPlayer  PLAYMODE_NORMAL/PLAYMODE_RANDOM/PLAYMODE_REPEAT_ALL/PLAYMODE_REPEAT_ONE
     */
    public String getPlayMode() {
        // The box is queried only while the mode is unknown. The caller gets null until the reply
        // arrives and setPlayMode stores it.
        if ((playMode == null) && (getDfimBox() != null)) {
            getDfimBox().getAvTransport().executeGetTransportSetting(myHandler);
        }
        return playMode;
    }

    public void setPlayMode(String newMode) {
        playMode = newMode;
        updateView(UpnpPlayerActivity.UPT_PLAYMODE);
    }

    public String getMusicImageUrl() {
        return musicImageUrl;
    }

    public String getTechImageUrl() {
        return technologyUrl;
    }

    public String getBarTitle() {
        return barTitle;
    }

    public String getMusicTitleA() {
        return musicTitleA;
    }

    public String getMusicTitleB() {
        return musicTitleB;
    }

    public void setMusicTitles(String newTitle, String newTitleA, String newTitleB) {
        barTitle = newTitle;
        musicTitleA = newTitleA;
        musicTitleB = newTitleB;
        updateView(UpnpPlayerActivity.UPT_PLAY_TITLES);
    }

    public void setTechnologyUrl(String newTechUrl) {
        this.technologyUrl = newTechUrl;
        updateView(UpnpPlayerActivity.UPT_TECH_IMAGE);
    }

    public void setMusicImageUrl(String newImageUrl) {
        // A null URL is ignored and the previous image is kept; for example, offline Online-mode
        // fallback with no cached cover changes nothing.
        if(newImageUrl!=null){
            this.musicImageUrl = newImageUrl;
            updateView(UpnpPlayerActivity.UPT_PLAY_IMAGE);
        }
    }

    /**
     * sendEmptyMessage only queues the code, so the view reads the new values later on the
     * handler's thread.
     */
    private void updateView(int type) {
        if (viewHandler != null) {
            viewHandler.sendEmptyMessage(type);
        }
    }

    /**
     * 获取播放进度
     */
    public void getPlayProgress() {
        // Requests position info from the box. The reply comes back through the myHandler chain
        // rather than as a return value.
        DfimBox box = getDfimBox();
        if (null != box) {
            AVTransport avTransport = box.getAvTransport();
            if (null != avTransport) {
                avTransport.GetPositionInfo(myHandler);
            }
        }
    }

    /**
     * 判断歌曲是否存在本地歌单里
     *
     * @param musicId
     * @return
     */
    private boolean exsistInLocalPlaylist(String musicId) {
        // Uses indexOfMediaId, where -1 means the id is not in playMusics. A null playMusics
        // counts as not found.
        boolean exsist = false;
        if (playMusics != null) {
            int index = playMusics.indexOfMediaId(musicId);
            if (index != -1) {
                exsist = true;
            }
        }
        return exsist;
    }

    public void setCurrentTrackURI(String newTrackUri) {
        // 获取正在播放歌曲的musicid
        String musicId = parseCurrentTrackURI(newTrackUri).get(KEY_CurrentTrackURI_MUSICID);
        if (currentTrackUriType != null && exsistInLocalPlaylist(musicId)) {
            int position = playMusics.indexOfMediaId(musicId);
            setPlayPosition(position);
        }
    }

    private DfimBox getDfimBox() {
        return DfimBoxManager.getInstance().getDfimBox();
    }

    public void setCurrentVolume(int newVolume) {
        // Delivering through volumeHandler makes the logging run on that handler's thread.
        Message msg = new Message();
        msg.what = DfimActionCallback.RESULT_SUCCESS;
        msg.obj = newVolume;
        volumeHandler.sendMessage(msg);
    }

    public boolean handleVolumeEvent(int keyCode) {
        // A negative cached volume means it is unknown. This key press then only requests the
        // current volume, and no change is made. Otherwise the volume moves 5 steps and is clamped
        // to 0..100; for example, 98 plus 5 gives 103, which is clamped to 100. Other key codes
        // resend the unchanged volume. The method always returns true.
        int currentVolume = getDfimBox().getRenderingControl().getCurrentVolume();
        if (currentVolume < 0) {
            getDfimBox().getRenderingControl().executeGetVolume(volumeHandler);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    currentVolume = currentVolume + 5;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    currentVolume = currentVolume - 5;
                    break;
            }
            if (currentVolume < 0) {
                currentVolume = 0;
            } else if (currentVolume > 100) {
                currentVolume = 100;
            }
            getDfimBox().getRenderingControl().executeSetVolume(volumeHandler, currentVolume);
        }
        return true;
    }

    /**
     * 解析传进来的URI
     * 若CurrentTrackURI以"xxbox://listen"开头或"xxbox://music"开头，获取其id参数记为musicid
     * 若URI中含有musicid参数，获取其musicid记为musicid；id参数始终记为parentid
     *
     * @param newTrackUri
     * @return 正在播放歌曲的musicid及parentid，currentTrackUriType为空时返回空Map
     */
    private Map<String, String> parseCurrentTrackURI(String newTrackUri) {
        String musicId = null;
        String parentId = null;
        Map<String, String> result = new HashMap<>();
        if (currentTrackUriType != null) {
            parentId = getId(newTrackUri, regularExpressionParent);
            if (currentTrackUriType.equals("xxbox://listen")) {
                musicId = parentId;
            } else if (currentTrackUriType.equals("xxbox://music")) {
                musicId = parentId;
            }
            if (newTrackUri.contains(regularExpressionSubMusic)) {
                musicId = getId(newTrackUri, regularExpressionSubMusic);
            }
            result.put(KEY_CurrentTrackURI_MUSICID, musicId);
            result.put(KEY_CurrentTrackURI_PARENT_ID, parentId);
        }
        return result;
    }

    //获取URI中指定参数后的id：歌单id取1位，其余取13位
    private String getId(String sourceStr, String regularExpression) {
        DfimLog.d(TAG, "sourceStr=" + sourceStr + " regularExpression=" + regularExpression);
        String id = null;
        // Only the piece after the first separator is used. Fewer than two pieces, meaning the
        // separator is absent or nothing follows it, gives null. A piece shorter than 13
        // characters is logged and also gives null.
        String[] strArray = sourceStr.split(regularExpression);
        if (strArray.length >= 2) {
            if (regularExpressionParent.equals(regularExpression)) {
                // This reads currentTrackUriType, which parseCurrentTrackURI has already checked
                // for null.
                if (currentTrackUriType.equals("xxbox://playlist")) {
                    id = strArray[1].substring(0, 1);
                } else {
                    if (strArray[1].length() >= 13) {
                        id = strArray[1].substring(0, 13);
                    } else {
                        DfimLog.e("strArray[1].length()>=13 -- false, length:" + strArray[1].length());
                    }
                }
            } else {
                if (strArray[1].length() >= 13) {
                    id = strArray[1].substring(0, 13);
                } else {
                    DfimLog.e("strArray[1].length()>=13 -- false, length:" + strArray[1].length());
                }
            }
        }
        return id;
    }

    /**
     * Posts UPT_ALL so the screen redraws everything for the new position.
     */
    private void setPlayPosition(int newPosition) {
        position = newPosition;
        updateView(UpnpPlayerActivity.UPT_ALL);
    }

    /**
     * MyPlayStatus supplies the java.util Observable-style addObserver and deleteObserver used
     * here.
     */
    public void addPlayStatusObserver(Observer observer) {
        playStatus.addObserver(observer);
    }

    public void deletePlayStatusObserver(Observer oberver) {
        playStatus.deleteObserver(oberver);
    }

}
