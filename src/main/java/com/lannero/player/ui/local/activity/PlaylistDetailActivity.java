/*
 * Shows the tracks of one playlist, picked by the "id" intent extra, in a pull-to-zoom list.
 * onCreate looks up the cached Playlist in ResultManager, builds two handlers, registers the
 * broadcast receiver and asks the box control service for the playlist detail. That reply reaches
 * getPlaylistDetailHandler, whose applyData builds the adapter, copies the tracks into playList
 * and requests the first track's detail; that second reply's image becomes the cover. A row click
 * plays from playList, either on the box or as online music, depending on the current sound type.
 */
package com.lannero.player.ui.local.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lannero.player.DfimLog;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.bean.local.BrowseResult;
import com.lannero.player.bean.local.Data;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.Music;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.bean.local.Playlist;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.local.adapter.DetailMusicArrayAdapter;
import com.lannero.player.ui.player.GetOnlineMusicByIdTask;
import com.lannero.player.ui.widget.PullToZoomListView;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.ResultManager;
import com.lannero.player.upnp.Service.BoxControl;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

/**
 * 页面详细信息的activity页面
 *
 */
public class PlaylistDetailActivity extends DfimFragmentActivity {

    public static final String TAG = PlaylistDetailActivity.class.getSimpleName();

    /**
     * Read from the "id" extra in onCreate; used both for the cache lookup and for the detail
     * request.
     */
    private String playlistId;
    private PullToZoomListView listView;
    private DetailMusicArrayAdapter arrayAdapter;
    private LinearLayout progressContainer;
    /**
     * Track list from the latest detail reply; null until applyData has run with a parsed
     * playlist.
     */
    private MusicList musicList;
    /**
     * Starts as the ResultManager cache entry, which may be null; applyData fills it in or
     * replaces it. The click listener is only attached inside applyData, so clicks always see a
     * non-null playList holding the reply's tracks.
     */
    private Playlist playList;

    /**
     * Both are created with the no-argument Handler constructor in onCreate, so they run on the
     * main thread and may touch views directly.
     */
    private Handler getPlaylistDetailHandler, getMusicDetailHanlder;
    /**
     * One receiver serves three actions: the box going off closes the screen, a playing-track
     * change redraws rows, and a sound type change updates the menu.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.lannero.control.box.off")) {
                finish();
            } else if (action.equals("com.lannero.chang.playingMusic")) {
                if (arrayAdapter != null) {
                    arrayAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.lannero.ui.sound.type.change")) {
                setMenuType(DfimBoxManager.getInstance().getDfimSoundType());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the three registerReceiver calls in onCreate.
        unregisterReceiver(myBroadcastReceiver);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // msg.obj must be a Map holding the invocation under "ActionInvocation". On success the
        // "Json" output string goes to applyData; an error is only logged, so the list stays
        // empty.
        getPlaylistDetailHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                @SuppressWarnings("unchecked")
                Map<String, ActionInvocation> invocationMap = (Map<String, ActionInvocation>) msg.obj;
                ActionInvocation invocation = invocationMap.get("ActionInvocation");
                String jsonStr;
                switch (msg.what) {
                    case DfimActionCallback.RESULT_ERROR:
                        DfimLog.e(TAG, "error in BrowseResource");
                        break;
                    case DfimActionCallback.RESULT_SUCCESS:
                        @SuppressWarnings("rawtypes")
                        ActionArgumentValue outputValue = invocation.getOutput("Json");
                        jsonStr = (String) outputValue.getValue();
                        DfimLog.i(TAG, jsonStr);
                        applyData(jsonStr);
                        break;
                }
            }
        };
        // 获取歌单第一首歌曲的详细信息，用其图片作为封面
        getMusicDetailHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                @SuppressWarnings("unchecked")
                Map<String, ActionInvocation> invocationMap = (Map<String, ActionInvocation>) msg.obj;
                ActionInvocation invocation = invocationMap.get("ActionInvocation");
                String jsonStr;
                switch (msg.what) {
                    case DfimActionCallback.RESULT_ERROR:
                        DfimLog.e(TAG, "error in BrowseResource");
                        break;
                    case DfimActionCallback.RESULT_SUCCESS:

                        @SuppressWarnings("rawtypes")
                        ActionArgumentValue outputValue = invocation.getOutput("Json");
                        jsonStr = (String) outputValue.getValue();
                        DfimLog.i(TAG, jsonStr);
                        try {
                            // Parses the same reply format as the playlist detail; only the first
                            // music entry matters. Its image URL replaces the cover and the tech
                            // badge is hidden; an empty list leaves the cover unchanged.
                            BrowseResult result = new BrowseResult(jsonStr);
                            Data data = result.getData();
                            List<Media> newMusicList = data.getMediaList(Media.DataType.music);
                            if (newMusicList.size() > 0) {
                                Music music = (Music) newMusicList.get(0);
                                String imgUrl = music.getImage();
                                listView.getMediaCoverImageView().setImageUrl(imgUrl, RequestManager.getInstance().getImageLoader());
                                listView.getMediaTechImageView().setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            DfimLog.e(this, e.getMessage());
                        }

                        break;
                }
            }
        };
    }

    /**
     * Takes the first playlist entry of the parsed reply. A JSONException leaves newPlaylist null,
     * and then nothing on screen changes.
     */
    private void applyData(String jsonStr) {
        Playlist newPlaylist = null;
        try {
            BrowseResult result = new BrowseResult(jsonStr);
            Data data = result.getData();
            newPlaylist = (Playlist) data.getMediaList(Media.DataType.playlist).get(0);
        } catch (JSONException e) {
            DfimLog.e(this, e.getMessage());
        }

        if (newPlaylist != null) {
            musicList = newPlaylist.getMusicList();
            // A new adapter is built for each reply, so a repeated reply replaces the rows rather
            // than appending to them.
            arrayAdapter = new DetailMusicArrayAdapter(PlaylistDetailActivity.this, R.layout.adapter_mediadetail_music_item, musicList);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new ItemClickEvent());
            // The cover request is sent only when there is at least one track and the service is
            // reachable; otherwise the header keeps its default image.
            if (musicList != null && musicList.size() > 0) {
                if (getBoxControlService() != null) {
                    getBoxControlService().browseBoxMusicDetail(getMusicDetailHanlder, musicList.get(0).getId());
                }
            }
            // The click handler and playPlaylist read tracks from playList, not musicList, so the
            // fresh list is copied into the cached playlist; a playlist not in the cache is taken
            // from the reply.
            if (playList != null) {
                playList.setMusicList(musicList);
            } else {
                playList = newPlaylist;
            }

            // The titles come from the reply, not from the cached entry.
            listView.getTitleA().setText(newPlaylist.getTitleA());
            listView.getTitleB().setText(newPlaylist.getTitleB());
            getActionBar().setTitle(newPlaylist.getTitleA());
        }
    }

    /**
     * With no box or service this does nothing, and the screen stays empty with no error shown.
     */
    private void loadData(String playlistId) {
        if (getBoxControlService() != null) {
            getBoxControlService().browseBoxPlaylistDetail(getPlaylistDetailHandler, playlistId);
        }
    }

    /**
     * Returns null when getDfimBox() is null, so each caller must check the result.
     */
    private BoxControl getBoxControlService() {
        BoxControl result = null;
        if (getDfimBox() != null) {
            result = getDfimBox().getBoxControlService();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: playList is looked up before any reply can arrive, and initHandler runs
        // before loadData because loadData passes getPlaylistDetailHandler, which would otherwise
        // still be null.
        super.onCreate(savedInstanceState);
        CommonUIHelper.setActionBarTranslucentBlack(this);
        playlistId = getIntent().getExtras().getString("id");
        // 从ResultManager中获取歌单信息
        this.playList = ResultManager.getInstance().getPlaylists().getPlaylistById(playlistId);

        setContentView(R.layout.activity_media_detail_);
        listView = (PullToZoomListView) findViewById(R.id.listview);
        listView.getMediaTechImageView().setVisibility(View.GONE);
        listView.getMoreImage().setVisibility(View.GONE);
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        // The progress container is hidden here and not shown again in this class.
        progressContainer.setVisibility(View.GONE);
        initHandler();
        // once for the screen's life; onDestroy unregisters it
        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.control.box.off"));
        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.chang.playingMusic"));
        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.ui.sound.type.change"));
        loadData(playlistId);
        //显示home按钮，不显示标题
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Maps a row click to a track index in playList and starts playback on the box or online.
     */
    class ItemClickEvent implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int clickedPosition, long rowId) {
            //点击的是音乐，具体到播放音乐
            int position = clickedPosition - 1;//由于头部拉伸有一个头部view所以要减1
            //点击的是音乐
            if (position >= 0) {
                boolean result = false;
                // Box playback is chosen only when the sound type is exactly "BOX" and a box is
                // present; every other case plays online.
                String soundtype = DfimBoxManager.getInstance().getDfimSoundType();
                boolean isBoxSoundType = soundtype.equals("BOX");
                if (DfimBoxManager.getInstance().getDfimBox() != null
                        && isBoxSoundType) {
                    result = true;
                }
                //通过盒子播放
                if (result) {
                    // The whole playlist and the start index are handed over, so playback
                    // continues through the later tracks.
                    UpnpPlayer.getInstance().playPlaylist(PlaylistDetailActivity.this, playList, (position));
                } else {
                    //放线上的音乐
                    UpnpPlayer.getInstance().pause();
                    MusicList playlistMusics = playList.getMusicList();
                    String parentMediaName = playList.getTitleA();
                    String albumCover = playList.getImage();
                    Music m = (Music) playlistMusics.get(position);
                    // 获取音乐的id、名字、图片地址放到music bean里
                    String musicId = m.getId();
                    String musicName = m.getTitleA();
                    String musicArtist = m.getTitleB();
                    // The OnlineMusic gets the track's id and titles, but the playlist's image as
                    // its album art.
                    OnlineMusic oM = new OnlineMusic();
                    oM.setId(musicId);
                    oM.setAlbumimg(albumCover);
                    oM.setName(musicName);
                    oM.setArtistName(musicArtist);
                    OnlinePlayer.getInstance().playOnlineMusic(PlaylistDetailActivity.this, parentMediaName, oM);
                    // After online playback starts, a task is run with the same track id.
                    new GetOnlineMusicByIdTask().execute(musicId);
                }
            }
        }
    }
}
