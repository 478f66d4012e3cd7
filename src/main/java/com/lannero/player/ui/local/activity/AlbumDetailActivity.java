/*
 * Shows the tracks of one album stored on the connected box, and plays a track when it is tapped.
 * onCreate reads the album id. init then builds the views and takes the titles from the cached
 * album list. loadData asks the box to browse that album, with myHandler as the reply target. A
 * successful reply carries JSON that applyData parses into the adapter, the cover image and the
 * album's stored track list. The shared receiver closes the screen when the album is deleted or
 * the box goes off, and refreshes the rows or the menu on playback and sound-type changes.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lannero.player.DfimLog;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.bean.local.Album;
import com.lannero.player.bean.local.BrowseResult;
import com.lannero.player.bean.local.Data;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.Music;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.local.adapter.AlbumDetailMusicsAdapter;
import com.lannero.player.ui.widget.PullToZoomListView;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.CacheHelper;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.ResultManager;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.Arrays;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

public class AlbumDetailActivity extends DfimFragmentActivity {
	public static final String TAG = AlbumDetailActivity.class.getSimpleName();

	private PullToZoomListView listView; 
	/**
	 * Read from the "id" extra before init runs; used for the cache lookup, the browse request and
	 * matching deletion broadcasts.
	 */
	private String albumId ;

	
	/**
	 * Cached album from ResultManager, or null until applyData takes it from the reply; the click
	 * listener reads its title, cover and tracks.
	 */
	private Album album;
	private MusicList musicList;
	private LinearLayout progressContainer;
	private AlbumDetailMusicsAdapter arrayAdapter;
	private Handler myHandler;
	private BroadcastReceiver myBroadcastReceiver = null;
	/**
	 * Must run after albumId is set and before the receivers are registered, since
	 * myBroadcastReceiver is null until this method creates it.
	 */
	@SuppressLint("HandlerLeak")
	private void init(){
		
		setContentView(R.layout.activity_media_detail_);
		
		listView = (PullToZoomListView)findViewById(R.id.listview);
		progressContainer = (LinearLayout)findViewById(R.id.progress_container);
		progressContainer.setVisibility(View.GONE);
		// Null when the id is not in the cached list; the titles then keep whatever the layout
		// holds, as applyData does not set them.
		album = ResultManager.getInstance().getAlbumList().getAlbum(albumId);
		if (album != null) {
			listView.getTitleA().setText(album.getTitleA());
			listView.getTitleB().setText(album.getTitleB());
		}
		
		
		// Created during onCreate on the main thread, so replies are handled there and applyData
		// may touch the views.
		myHandler = new Handler(){
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				ActionInvocation invocation = (ActionInvocation) map.get("ActionInvocation");
				String jsonStr;
				switch (msg.what) {
				case DfimActionCallback.RESULT_SUCCESS: // album detail browsed
					jsonStr = (String) invocation.getOutput("Json").getValue();
					
					applyData(jsonStr);
					break;
				case DfimActionCallback.RESULT_ERROR: // browse failed
					// Only logged: the list stays empty and no message is shown to the user.
					DfimLog.e(this, "error in BrowseResource");
					break;
				
				default:
			}
			}
		};
		
		// Only created here. onCreate registers it and onDestroy unregisters it.
		myBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String type = intent.getAction();
				if (type.equals("MusicService.changePlayStatus")) {

				}else if (type.equals("com.lannero.control.box.synMedia")){

					String mediaType = intent.getStringExtra("mediaType");
					
					if(mediaType != null && mediaType.equals("1")) //专辑同步
					{
						// Defaults to -1 when the extra is absent.
						int synType = intent.getIntExtra("synType", -1);
						if(synType == CacheHelper.SYN_TYPE_DEL){        //删除
							// Matching is on exact ids: with mediaIds "12,34" an albumId of "34"
							// closes the screen, while an albumId of "3" does not.
							String mediaIds = intent.getStringExtra("mediaIds");
							// mediaIds is a comma-separated list; albumId must be one of its ids.
							if(Arrays.asList(mediaIds.split(",")).contains(albumId)){
								ToastHelper.getInstance().showShortToast(R.string.text_delete_album);
								AlbumDetailActivity.this.finish();
							}
						}
					}
				} else if (type.equals("com.lannero.control.box.off")) {

					AlbumDetailActivity.this.finish();

				} else if (type.equals("com.lannero.chang.playingMusic")) {
					// The adapter exists only after a successful reply, so an earlier broadcast
					// changes nothing.
					if(arrayAdapter!=null){
						arrayAdapter.notifyDataSetChanged();
					}
					
				}else if (type.equals("com.lannero.ui.sound.type.change")) {

					setMenuType(DfimBoxManager.getInstance()
							.getDfimSoundType());
				} 
			}

		};

	}
	
	/**
	 * Takes only the first album-type entry of the reply; on a JSONException the album stays null
	 * and the screen is left as it was.
	 */
	private void applyData(String jsonStr){
		Album album = null;
		try {
			BrowseResult result = new BrowseResult(jsonStr);
			Data data = result.getData();
			// A reply whose data lists one album gives that album at index 0, and its tracks
			// become the list rows.
			album = (Album)data.getMediaList(Media.DataType.album).get(0);

		} catch (JSONException e) {
			DfimLog.e(this, e.getMessage());
		}
		if(album != null){   //成功获取歌曲数据后
			musicList = album.getMusicList();
	
			arrayAdapter = new AlbumDetailMusicsAdapter(this,R.layout.adapter_mediadetail_music_item,album);
			listView.setAdapter(arrayAdapter);

			// The listener is set only here, so taps do nothing until the first reply is applied.
			listView.setOnItemClickListener(new ItemClickEvent());
			// Uses this.album, the cached album, rather than the freshly parsed one, so the cover
			// image comes from the list entry; an album not in the cache is taken from the reply.
			if (this.album == null) {
				this.album = album;
			}
			listView.getMediaCoverImageView().setImageUrl(this.album.getImage(), RequestManager.getInstance().getImageLoader());
				// The tech badge and the more button are hidden on this screen.
				listView.getMediaTechImageView().setVisibility(View.GONE);
			listView.getMoreImage().setVisibility(View.GONE);
			//保存获取的歌曲
			this.album.setMusicList(this.musicList);
		}
	}
	
	/**
	 * Sends nothing when no box is connected, which leaves the list empty; otherwise the result
	 * arrives later through myHandler.
	 */
	private void loadData(String albumId){
		if (getDfimBox() != null)
			getDfimBox().getBoxControlService().browseBoxAlbumDetail(myHandler, albumId);
	}
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUIHelper.setActionBarTranslucentBlack(AlbumDetailActivity.this);
        Bundle extras = getIntent().getExtras();
		// Expects the launching intent to carry extras with an "id" string.
		albumId = extras.getString("id");
		this.init();
		// Each action is added as a separate registration of the same receiver, once for the
		// screen's life.
		registerReceiver(myBroadcastReceiver, new IntentFilter(
				"MusicService.changePlayStatus"));
		registerReceiver(myBroadcastReceiver, new IntentFilter(
				"com.lannero.control.box.synMedia"));
		registerReceiver(myBroadcastReceiver, new IntentFilter(
				"com.lannero.control.box.off"));
		registerReceiver(myBroadcastReceiver, new IntentFilter(
				"com.lannero.chang.playingMusic"));
		registerReceiver(myBroadcastReceiver, new IntentFilter(
				"com.lannero.ui.sound.type.change"));
		// Sent last, so the handler and the receivers exist before a reply or broadcast can
		// arrive.
		this.loadData(albumId);
		Log.i(TAG, "albumId" +albumId);
		getActionBar().setHomeButtonEnabled(true); 
		 getActionBar().setDisplayShowTitleEnabled(false);
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();

		// One unregister call removes the receiver for all five filters.
		unregisterReceiver(myBroadcastReceiver);
	}

	/**
	 * Rows are offset by one. Position 0 is not a track and is ignored, so position 3 plays track
	 * index 2.
	 */
	class ItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			int realIndex = position - 1;
			if (realIndex >= 0) {
				
				// The sound type "BOX" means output goes through the box; any other value plays
				// the track online instead.
				boolean isPlaySectionBox = DfimBoxManager.getInstance().getDfimSoundType().equals("BOX");
				
				boolean isOkToPlay = (DfimBoxManager.getInstance().getDfimBox() != null)
						&& isPlaySectionBox;
				
				if (isOkToPlay) {
					// Starts the whole album on the box from the tapped track.
					UpnpPlayer.getInstance().playAlbum(AlbumDetailActivity.this,
							album, realIndex);
				} else {
					// Pauses the box player first. It then builds a single online track from the
					// album's cover and title and the tapped track's id, name and artist.
					UpnpPlayer.getInstance().pause();
					
					final String parentMediaName = album.getTitleA();
					final String albumCover = album.getImage();
					// Index into the track list that applyData stored on the album.
					final Music music = (Music) album.getMusicList().get(realIndex);
					final String musicId = music.getId();
					final String musicName = music.getTitleA();
					final String musicArtist = music.getTitleB();

					OnlineMusic onlineMusic = new OnlineMusic();
					onlineMusic.setId(musicId);
					onlineMusic.setAlbumimg(albumCover);
					onlineMusic.setName(musicName);
					onlineMusic.setArtistName(musicArtist);

					OnlinePlayer.getInstance().playOnlineMusic(
							AlbumDetailActivity.this, parentMediaName,
							onlineMusic);
				}
			}
		}
	}
}
