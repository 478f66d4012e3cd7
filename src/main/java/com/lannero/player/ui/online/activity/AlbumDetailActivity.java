/*
 * Shows one online album's details and tracks, and lets the user download or share the album
 * through the connected box. onCreate starts two lookups at once: an HTTP request for the album,
 * handled in loadData, and, when a box is connected, a box query whose JSON answer reaches
 * myHandler and then applyData. Both answers arrive on the main thread and meet in
 * updateCacheStatus, which marks each track in onlineMusics with the box's download state. The
 * shared fields boxAlbum, onlineMusics and albumDetail hold whatever each side has delivered so
 * far. The more-menu opened by MenuButtonClick hands off to DownloadClick and ShareClick, and
 * broadcasts refresh the list or the menu type.
 */
package com.lannero.player.ui.online.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannero.player.DfimLog;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.local.Album;
import com.lannero.player.bean.local.BrowseResult;
import com.lannero.player.bean.local.Data;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.bean.online.AlbumDetail;
import com.lannero.player.bean.online.Disk;
import com.lannero.player.bean.online.Disks;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.helper.image.ImageHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.ShareMenu;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.OMoreMenu;
import com.lannero.player.ui.online.adapter.DetailMusicArrayAdapter;
import com.lannero.player.ui.share.WxApiHelper;
import com.lannero.player.ui.widget.PullToZoomListView;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.DfimBox;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.Service.CacheControl;

import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

/**
 * 专辑详情页
 *
 */
public class AlbumDetailActivity extends DfimFragmentActivity
{
    private LinearLayout progressContainer;
    private PullToZoomListView musicListView;
    /**
     * Flat list of all tracks on every disk. The adapter was built over this same instance, so it
     * is filled in place with addAll and never replaced.
     */
    private OnlineMusics onlineMusics;
    private DetailMusicArrayAdapter arrayAdapter;
    private String albumId;
    /**
     * Starts as an empty AlbumDetail so the adapter and the menu have an object before the reply
     * arrives. loadData swaps in the reply, and updateListView hands it to the adapter.
     */
    private AlbumDetail albumDetail;
    private View myView;
    public static final String TAG = AlbumDetailActivity.class.getSimpleName();
    /**
     * The box's own copy of this album, set by applyData. It stays null until the box answers, and
     * loadData checks it to decide whether to merge.
     */
    private Album boxAlbum;
    private MusicList boxAlbumMusicList;
    /**
     * Read from the starting intent's extras and only passed on to UIHelper.onClickBackButton.
     */
    private boolean jumpFromWeb=false;
    /**
     * Resource id of the toast text chosen by checkDownloadState, or -1 for no toast. It is
     * written on the worker thread and read in the runnable posted to the UI thread.
     */
    private int msgResId=-1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CommonUIHelper.setActionBarTranslucentBlack(this);
        Intent startedIntent = getIntent();
        // The starting intent must carry extras. albumId may still be null or empty, and then no
        // album request is sent below.
        albumId = startedIntent.getExtras().getString("albumId");
        jumpFromWeb=startedIntent.getExtras().getBoolean("jumpFromWeb");
        setContentView(R.layout.activity_media_detail_);
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        myView = findViewById(R.id.media_detail);

        musicListView = (PullToZoomListView) findViewById(R.id.listview);
        albumDetail = new AlbumDetail();
        onlineMusics = new OnlineMusics();
        arrayAdapter = new DetailMusicArrayAdapter(this, albumDetail, R.layout.adapter_mediadetail_music_item,
                onlineMusics);
        musicListView.setAdapter(arrayAdapter);
        // The more-menu opens from the header's more image and is anchored to myView.
        musicListView.getMoreImage().setOnClickListener(new MenuButtonClick(this, myView));

        // The box query goes out even when albumId is empty. Its answer comes later through
        // myHandler.
        if (DfimBoxManager.getInstance().getDfimBox() != null)
        {
            getDfimBox().getBoxControlService().browseBoxAlbumDetail(myHandler, albumId);
        }

        if (albumId != null && !albumId.equals(""))
        {
            // The progress view stays up until the album request answers, with success or error.
            showProgress(true);
            loadData();
        }

        getActionBar().setDisplayShowTitleEnabled(false);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // One receiver listens for both actions: playing-track changes redraw the list, and
        // sound-type changes update the menu type.
        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.chang.playingMusic"));
        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.ui.sound.type.change"));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home and player items are handled here. Any other id goes to the base class, and its
        // result is returned.
        boolean returnVal = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                UIHelper.onClickBackButton(this,jumpFromWeb);
                break;
            case R.id.action_player_actitity:
                CommonUIHelper.showPlayerActivity(this);
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }
    
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            DfimLog.d(TAG, "onReceive:" + action);
            if (action.equals("com.lannero.chang.playingMusic"))
            {
                if (arrayAdapter != null)
                {
                    arrayAdapter.notifyDataSetChanged();
                }
            }else if (action.equals("com.lannero.ui.sound.type.change")){
                setMenuType(DfimBoxManager.getInstance().getDfimSoundType());
            }
        }
    };

    /**
     * A new ShareClick is built each time the more-menu opens. Its ShareMenu's left and right
     * buttons call shareAlbum with type 0 or 1, which is passed to WxApiHelper as it stands.
     */
    class ShareClick implements View.OnClickListener
    {
        private OMoreMenu mMenu;
        private ShareMenu shareMenu;

        public ShareClick(OMoreMenu moreMenu, Activity parentActivity, View parentView)
        {
            mMenu = moreMenu;
            shareMenu = new ShareMenu(parentActivity, ShareMenu.getLayoutView(parentActivity), parentView);
            shareMenu.setLeftOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    shareAlbum(0);
                }
            });
            shareMenu.setRightOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    shareAlbum(1);
                }
            });
        }

        public void shareAlbum(int type)
        {
            // Reads albumDetail at click time, so before the album reply arrives these are the
            // empty placeholder's values.
            WxApiHelper.shareAlbum(type,albumId,albumDetail.getName(),albumDetail.getArtists(),albumDetail.getBigimg());
            shareMenu.dismiss();
        }

        @Override
        public void onClick(View v)
        {
            // The share flag is set on the more-menu before that menu is dismissed, and the share
            // menu takes its place.
            mMenu.setShareViewClicked(true);
            shareMenu.show();
            mMenu.dismiss();
        }
    }

    private void applyData(String jsonStr)
    {
        try 
        {
            // Only the first album entry in the box's browse result is used. A JSON error is only
            // logged and leaves boxAlbum as it was.
            BrowseResult result = new BrowseResult(jsonStr);
            Data data = result.getData();
            List<Media> newAlbumList = data.getMediaList(Media.DataType.album);
            if (newAlbumList != null && newAlbumList.size() > 0)
            {
                boxAlbum=(Album) newAlbumList.get(0);
                updateCacheStatus(boxAlbum);
            }
        } catch (JSONException e) {
            DfimLog.e(this,e.getMessage());
        }
    }
    

    /**
     * Each loaded online track is matched by id against the box's track list. Unmatched tracks get
     * state "pending" and index -1; matched ones take the box's state and are flagged as local. An
     * empty or null box list changes nothing. It runs on the box's answer and again on the
     * album's reply, whichever comes last, so every track is covered.
     */
    private void updateCacheStatus(Album boxAlbum)
    {
        boxAlbumMusicList = boxAlbum.getMusicList();
        if(boxAlbumMusicList!=null&&boxAlbumMusicList.size()>0){
            for(int i=0;i<onlineMusics.size();i++){
                OnlineMusic onlineMusic = onlineMusics.get(i);
                int index=boxAlbumMusicList.indexOfMediaId(onlineMusic.getId());
                String downloadStatus="pending";
                if(index!=-1){
                    onlineMusic.setInLocal(true);
                    Media boxMusic=boxAlbumMusicList.get(index);
                    downloadStatus=boxMusic.getState();
                }
                // Example: onlineMusics holds ids A and B, and the box list holds only B, at
                // position 3. A gets ("pending", boxAlbum, -1), and B gets (B's box state,
                // boxAlbum, 3).
                onlineMusic.setLocalInfo(downloadStatus, boxAlbum, index);
            }
            arrayAdapter.notifyDataSetChanged();
        }
    }

    private Handler myHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // msg.obj is expected to be a Map that holds the invocation under this key, for both
            // success and error messages.
            ActionInvocation invocation = (ActionInvocation) ((Map) msg.obj).get("ActionInvocation"); //$NON-NLS-1$
            switch (msg.what)// dispatch message
            {
                case DfimActionCallback.RESULT_SUCCESS:
                    // On success the box returns its browse result as a JSON string in the
                    // action's Json output argument.
                    String jsonStr = (String) invocation.getOutput("Json").getValue();
                    DfimLog.d(TAG, "jsonStr="+jsonStr);
                    applyData(jsonStr);
                    break;
                case DfimActionCallback.RESULT_ERROR:
                    // Errors are only logged. boxAlbum stays null, so no track gets local state
                    // from the box.
                    DfimLog.e(this, "error in BrowseResource");
                    break;
            }

        }
    };

    private void showProgress(boolean show)
    {
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        musicListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void updateListView()
    {
        // Header images and titles come from the current albumDetail, so this runs only after the
        // reply has replaced it.
        musicListView.getMediaCoverImageView().setImageUrl(albumDetail.getBigimg(),
                RequestManager.getInstance().getImageLoader());
        musicListView.getMediaTechImageView().setImageUrl(albumDetail.getTechnology(),
                RequestManager.getInstance().getImageLoader());
        musicListView.getTitleA().setText(albumDetail.getName());
        musicListView.getTitleB().setText(albumDetail.getArtists());
        // The adapter was built with the empty placeholder and must be given the replied object.
        arrayAdapter.setAlbumDetails(albumDetail);
    }

    private void loadData()
    {
        // Volley delivers the parsed AlbumDetail, or the error, to the listeners below on the main
        // thread.
        EntityRequest<AlbumDetail> request = new EntityRequest<AlbumDetail>(HttpHelper.getAlbumDetailUri(albumId),
                new AlbumDetail(), new Response.Listener<AlbumDetail>()
                {

                    @Override
                    public void onResponse(AlbumDetail response)
                    {
                        showProgress(false);
                        albumDetail = response;
                        Disks disks = albumDetail.getDisks();
                        if (disks != null)
                        {
                            for (Disk d : disks)
                            {
                                // Tracks from every disk are added in disk order to the single
                                // list the adapter shows. A null disk list adds nothing.
                                onlineMusics.addAll(d.getMusics());
                            }
                        }
                        // the box's answer may have come first
                        if (boxAlbum != null)
                        {
                            updateCacheStatus(boxAlbum);
                        }
                        updateListView();
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On error only the progress view closes. The header is never filled and
                        // the list stays empty.
                        showProgress(false);
                    }
                });
        RequestManager.getInstance().addEntityRequest(request);
    }

    /**
     * onClick dismisses the menu and runs checkDownloadState on a new thread. Only the final toast
     * and list redraw are posted back to the UI thread.
     */
    class DownloadClick implements View.OnClickListener
    {

        private OMoreMenu menu;

        public DownloadClick(OMoreMenu menu)
        {
            this.menu = menu;
        }

        @Override
        public void onClick(View v)
        {
            menu.dismiss();
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    checkDownloadState();
                }
            }).start();
        }

        private void downloadAlbum()
        {
            if(AlbumDetailActivity.this.getDfimBox()!=null){
                // Asks the box to cache the whole album, then marks each track that is not yet
                // local as pending. This lets the list show the state without waiting for the
                // box's reply on downloadHandler.
                AlbumDetailActivity.this.getDfimBox().getCacheControl().downloadAlbume(downloadHandler, albumId);
                for(OnlineMusic music:onlineMusics){
                    if(!music.inLocal()){
                        music.setInLocal(true);
                        OnlineMusic.LocalInfo localInfo = music.getLocalInfo();
                        // A track with no local info yet gets new info with no box album and index
                        // -1.
                        if(localInfo!=null){
                            music.getLocalInfo().setDownloadStatus("pending");
                        }else{
                            music.setLocalInfo("pending", null, -1);
                        }
                        
                    }
                }
            }
        }
        
        private void checkDownloadState(){
            // Example: box version 42 with login state OK and price "0" starts the download with
            // no toast. Price "12.5" gives no download and the price warning. An unknown version
            // or one below 42 skips both checks and downloads directly.
            boolean topDownload=true;
            msgResId=-1;
            if(DfimBoxManager.getInstance().getDfimBox()!=null){
                DfimBox.BoxVersion version = AlbumDetailActivity.this.getDfimBox().getBoxVersion();
                if(version!=null && version.getVersionCode()>=42){
                    try
                    {
                        // Only FAILURE and NETWORK_ERROR block the download. Any other state, or
                        // an exception from the call, goes on to the price check.
                        CacheControl.WxLoginState logined = AlbumDetailActivity.this.getDfimBox().getCacheControl().isWxLogined();
                        if(logined==CacheControl.WxLoginState.FAILURE){
                            topDownload=false;
                            msgResId=R.string.text_wx_login_warnning;
                        }else if (logined==CacheControl.WxLoginState.NETWORK_ERROR)
                        {
                            topDownload=false;
                            msgResId=R.string.text_newtwork_warnning;
                        }
                    }
                    catch (Exception e)
                    {
                        DfimLog.e(e.getMessage());
                    }
                    // the price is only checked when the login check passed
                    if(topDownload){
                        // getPrice must parse as a float. Any value above zero blocks the
                        // download.
                        float price = Float.valueOf(albumDetail.getPrice());
                        if(price>0){
                            topDownload=false;
                            msgResId=R.string.text_albume_price_warnning;
                        }
                    }
                }
            }else{
                // With no box connected, the result is only the no-device warning.
                topDownload=false;
                msgResId=R.string.text_download_warning_nodevie;
            }
            if(topDownload){
                downloadAlbum();
            }
            // The toast and the redraw must run on the UI thread. The redraw shows the pending
            // states that downloadAlbum set, if any.
            runOnUiThread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    if (msgResId!=-1)
                    {
                        ToastHelper.getInstance().showShortToast(msgResId);
                    }
                    arrayAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Receives the box's reply to the cache request and only logs it. It is created on the UI
         * thread, because DownloadClick is built in MenuButtonClick.onClick.
         */
        Handler downloadHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)// dispatch message
                {

                    case DfimActionCallback.RESULT_SUCCESS:
                        DfimLog.i(TAG, "success in executeStartCache");
                        break;
                    case DfimActionCallback.RESULT_ERROR:
                        DfimLog.e(TAG, "error in executeStartCache");
                        break;
                    default:
                        break;
                }
            }
        };
    }


    class MenuButtonClick implements View.OnClickListener
    {
        private Activity parentActivity;
        private View parentView;

        public MenuButtonClick(Activity parentActivity, View view)
        {
            this.parentActivity = parentActivity;
            parentView = view;
        }

        @Override
        public void onClick(View v)
        {
            // A new menu is built on each click, with the artist and album entries turned off and
            // fresh download and share actions attached.
            OMoreMenu menu = new OMoreMenu(parentActivity, OMoreMenu.getLayoutView(parentActivity), parentView);
            menu.disableArtist();
            menu.disableAlbume();
            menu.setDownloadAction(new DownloadClick(menu));
            menu.setShareAction(new ShareClick(menu, parentActivity, parentView));
            menu.show();
            // Runs on every menu open with the current big image url, which is the placeholder's
            // value until the album reply arrives.
            ImageHelper.startLoadImageThread(albumId, albumDetail.getBigimg());
        }

    }

}
