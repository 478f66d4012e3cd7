/*
 * Shows the tracks of one theme, picked by the "id" intent extra, in a pull-to-zoom list. init
 * lays out the views, looks up the cached Theme in ResultManager, sets the titles from it and
 * creates myHandler. onCreate then registers the broadcast receiver and asks the box control
 * service for the theme detail. The reply reaches applyData, which builds the adapter, stores the
 * tracks in theme and sets the cover from the theme's own image. A row click plays from theme on
 * the box or online, depending on the sound type.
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
import com.lannero.player.bean.local.Theme;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.local.adapter.DetailMusicArrayAdapter;
import com.lannero.player.ui.widget.PullToZoomListView;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.ResultManager;
import com.lannero.player.upnp.Service.BoxControl;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.Map;

import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

/**
 * 页面详细信息的activity页面
 *
 */
public class ThemeDetailActivity extends DfimFragmentActivity {
    /**
     * Read from the "id" extra; used as the theme id for both the cache lookup and the request.
     */
    private String packId;
    private PullToZoomListView listView;
    private DetailMusicArrayAdapter arrayAdapter;
    private LinearLayout progressContainer;
    /**
     * Set only when loadData finds a box; not read anywhere else in this class.
     */
    private BoxControl boxControlService;
    private MusicList musicList;
    /**
     * Cached theme, or the reply's theme when the cache has none; clicks read their tracks from
     * here.
     */
    private Theme theme;

    private Handler myHandler;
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
        unregisterReceiver(myBroadcastReceiver);
    }

    @SuppressLint("HandlerLeak")
    private void init() {
        setContentView(R.layout.activity_media_detail_);
        listView = (PullToZoomListView) findViewById(R.id.listview);
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        progressContainer.setVisibility(View.GONE);
        // Titles are set only when the theme is cached; applyData does not set them, so an
        // uncached theme keeps the layout's default titles.
        theme = ResultManager.getInstance().getThemeList().getTheme(packId);
        if (theme != null) {
            listView.getTitleA().setText(theme.getTitleA());
            listView.getTitleB().setText(theme.getTitleB());
        }

        // Same message contract as the playlist screen: msg.obj is a Map holding the invocation
        // under "ActionInvocation", and the "Json" output string goes to applyData on success.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                @SuppressWarnings("unchecked")
                Map<String, ActionInvocation> invocationMap = (Map<String, ActionInvocation>) msg.obj;
                ActionInvocation invocation = invocationMap.get("ActionInvocation");
                String jsonStr;
                switch (msg.what) {
                    case DfimActionCallback.RESULT_ERROR:
                        DfimLog.e(this, "error in BrowseResource");
                        break;
                    case DfimActionCallback.RESULT_SUCCESS:
                        @SuppressWarnings("rawtypes")
                        ActionArgumentValue outputValue = invocation.getOutput("Json");
                        jsonStr = (String) outputValue.getValue();

                        applyData(jsonStr);
                        break;
                }
            }
        };
    }

    /**
     * Takes the first theme entry of the parsed reply; a JSONException leaves newTheme null and
     * nothing changes.
     */
    private void applyData(String jsonStr) {
        Theme newTheme = null;
        try {
            BrowseResult result = new BrowseResult(jsonStr);
            Data data = result.getData();
            newTheme = (Theme) data.getMediaList(Media.DataType.theme).get(0);
        } catch (JSONException e) {
            DfimLog.e(this, e.getMessage());
        }

        if (newTheme != null) {
            musicList = newTheme.getMusicList();
            // The click handler and playTheme read tracks from the cached theme, so the fresh list
            // is stored there; a theme not in the cache is taken from the reply.
            if (theme == null) {
                theme = newTheme;
            }
            theme.setMusicList(musicList);
            // The adapter and the click listener are attached only here, so clicks can only happen
            // after theme holds the reply's tracks.
            arrayAdapter = new DetailMusicArrayAdapter(ThemeDetailActivity.this, R.layout.adapter_mediadetail_music_item, musicList);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new ItemClickEvent());
            // The cover uses the image of the cached theme when there is one, otherwise the
            // reply's; no per-track detail is requested.
            listView.getMediaCoverImageView().setImageUrl(theme.getImage(), RequestManager.getInstance().getImageLoader());
            listView.getMediaTechImageView().setVisibility(View.GONE);
            listView.getMoreImage().setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is sent when no box is present, and the list then stays empty.
     */
    private void loadData(String packId) {
        if (getDfimBox() != null) {
            boxControlService = getDfimBox().getBoxControlService();
            boxControlService.browseBoxThemeDetail(myHandler, packId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUIHelper.setActionBarTranslucentBlack(this);
        packId = getIntent().getExtras().getString("id");
        // init must run before loadData, because loadData passes myHandler, which init creates.
        init();
        // once for the screen's life; onDestroy unregisters it
        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.control.box.off"));
        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.chang.playingMusic"));
        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.ui.sound.type.change"));
        loadData(packId);
    }

    /**
     * Maps a row click to a track index in theme and starts playback on the box or online.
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
                // present.
                String soundtype = DfimBoxManager.getInstance().getDfimSoundType();
                boolean isBoxSoundType = soundtype.equals("BOX");
                if (DfimBoxManager.getInstance().getDfimBox() != null
                        && isBoxSoundType) {
                    result = true;
                }
                //通过盒子播放
                if (result) {
                    // The whole theme and the start index are passed, so the box plays on from
                    // that track.
                    UpnpPlayer.getInstance().playTheme(ThemeDetailActivity.this, theme, (position));
                } else {
                    //放线上的音乐
                    UpnpPlayer.getInstance().pause();
                    MusicList playlistMusics = theme.getMusicList();
                    String parentMediaName = theme.getTitleA();
                    String albumCover = theme.getImage();
                    Music m = (Music) playlistMusics.get(position);
                    // 获取音乐的id、名字、图片地址放到music bean里
                    String musicId = m.getId();
                    String musicName = m.getTitleA();
                    String musicArtist = m.getTitleB();
                    // The track's id and titles, with the theme image as album art, go to the
                    // online player; unlike the playlist screen, no follow-up task is started.
                    OnlineMusic oM = new OnlineMusic();
                    oM.setId(musicId);
                    oM.setAlbumimg(albumCover);
                    oM.setName(musicName);
                    oM.setArtistName(musicArtist);
                    OnlinePlayer.getInstance().playOnlineMusic(ThemeDetailActivity.this, parentMediaName, oM);
                }
            }
        }
    }
}
