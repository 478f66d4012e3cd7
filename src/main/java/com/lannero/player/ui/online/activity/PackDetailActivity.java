/*
 * Shows an online music pack as a zoomable track list and lets the user play the tracks or
 * download the whole pack to a connected box. onCreate reads the pack id from the intent, shows
 * the progress view and calls loadData. Its Volley success callback fills the list through
 * updateListView, then asks the box for its own copy of the pack. That JSON reply reaches
 * myHandler and is matched against the tracks by updateCacheStatus. The overflow menu's download
 * entry checks box, login and price on a worker thread before starting the box download, and a
 * receiver registered in onResume refreshes rows or the menu on broadcasts.
 */
package com.lannero.player.ui.online.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lannero.player.DfimLog;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.local.BrowseResult;
import com.lannero.player.bean.local.Data;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.bean.local.Theme;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.bean.online.PackDetail;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.OMoreMenu;
import com.lannero.player.ui.online.adapter.DetailMusicArrayAdapter;
import com.lannero.player.ui.widget.PullToZoomListView;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.DfimBox;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.Service.CacheControl;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

public class PackDetailActivity extends DfimFragmentActivity {
	private static String TAG = PackDetailActivity.class.getSimpleName();
	private String packId;
	private Theme boxTheme;
	private View myView;
	/**
	 * Passed to UIHelper.onClickBackButton when the home button is pressed; taken from the
	 * starting intent.
	 */
	private boolean jumpFromWeb = false;
	private PackDetail packDetail;
	private MusicList boxThemeMusicList;
	private LinearLayout progressContainer;
	private PullToZoomListView listView;
	private DetailMusicArrayAdapter arrayAdapter;
	/**
	 * Starts empty, so the loops in updateCacheStatus and downloadTheme see no tracks until
	 * onResponse replaces it with the pack's list.
	 */
	private OnlineMusics musics = new OnlineMusics();
	/**
	 * Written by the worker thread in checkDownloadState and read by its UI-thread runnable; -1
	 * means no toast is shown.
	 */
	private int msgResId = -1;

	/**
	 * A playing-music broadcast only redraws rows, while a sound-type broadcast passes the box's
	 * current sound type to setMenuType.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lannero.chang.playingMusic")) {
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

	@Override
	protected void onResume() {
		super.onResume();
		// The same receiver is registered once per action, each with its own single-action filter.
		registerReceiver(myBroadcastReceiver, new IntentFilter(
				"com.lannero.chang.playingMusic"));
		registerReceiver(myBroadcastReceiver, new IntentFilter(
				"com.lannero.ui.sound.type.change"));
	}
	@SuppressWarnings("unchecked")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to a map holding the invocation under "ActionInvocation" before the
			// switch, so both result cases read it the same way.
			ActionInvocation invocation = (ActionInvocation) ((Map<String, Object>) msg.obj).get("ActionInvocation"); 
			switch (msg.what) {
			case DfimActionCallback.RESULT_SUCCESS: {
				// The box returns its browse result as the "Json" output argument.
				String jsonStr = (String) invocation.getOutput("Json").getValue();
				DfimLog.d(TAG, "jsonStr=" + jsonStr);
				applyData(jsonStr);
				break;
			}	
			case DfimActionCallback.RESULT_ERROR:
				DfimLog.e(this, "error in BrowseResource");
				break;
			}
		}
	};
	/**
	 * Only the first theme in the parsed result is used as the box's copy of the pack. A missing
	 * or empty theme list leaves track statuses unchanged, and a parse error is only logged.
	 */
	private void applyData(String jsonStr){
    	try {
    		BrowseResult result = new BrowseResult(jsonStr);
    		Data data = result.getData();
    		List<Media> newThemeList = data.getMediaList(Media.DataType.theme);
    		if (newThemeList != null && newThemeList.size() > 0) {
    			boxTheme = (Theme) newThemeList.get(0);
    			updateCacheStatus();
    		}
    	} catch (JSONException e) {
    		DfimLog.e(this, e.getMessage());
    	}
	}
	/**
	 * The progress container and the list are always given opposite visibility: true shows
	 * progress and hides the list.
	 */
	private void showProgress(boolean show) {
		int progress = View.GONE;
		int list = View.VISIBLE;
		if (show) {
			progress = View.VISIBLE;
			list = View.GONE;
		}
		progressContainer.setVisibility(progress);
		listView.setVisibility(list);
	}

	/**
	 * Each track's id is looked up in the box's theme list. A hit marks the track local and copies
	 * the box item's state with its index. A miss stores "pending" with index -1. For example, a
	 * track found at box index 2 gets that item's state and index 2. An empty box list changes
	 * nothing. arrayAdapter already exists here because the box is only queried after
	 * updateListView.
	 */
	private void updateCacheStatus(){
		boxThemeMusicList = boxTheme.getMusicList();
		if (boxThemeMusicList != null && boxThemeMusicList.size() > 0) {
			for (int i = 0; i < musics.size(); i++) {
				OnlineMusic onlineMusic = musics.get(i);
				int index = boxThemeMusicList.indexOfMediaId(onlineMusic
						.getId());
				String downloadStatus = "pending";
				if (index != -1) {
					onlineMusic.setInLocal(true);
					Media boxMusic = boxThemeMusicList.get(index);
					downloadStatus = boxMusic.getState();
				}
				onlineMusic.setLocalInfo(downloadStatus, boxTheme, index);
			}
			arrayAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUIHelper.setActionBarTranslucentBlack(this);
		Intent startedIntent = this.getIntent();
		// The intent must carry extras with "packId"; a missing "jumpFromWeb" reads as false.
		jumpFromWeb = startedIntent.getExtras().getBoolean("jumpFromWeb");
		packId = startedIntent.getExtras().getString("packId");
		setContentView(R.layout.activity_media_detail_);
		myView = findViewById(R.id.media_detail);
		
		progressContainer = (LinearLayout) findViewById(R.id.progress_container);
		listView = (PullToZoomListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new ItemClickEvent());

		// The progress view stays up until the load is answered: updateListView, or the error toast.
		showProgress(true);
		loadData();
		// Null keeps the current action bar background and only sets the home button and title
		// flags.
		refreshActionBar(null);
	}

	private void refreshActionBar(Drawable backColor) {
		if (backColor != null) {
			getActionBar().setBackgroundDrawable(backColor);
		}
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			UIHelper.onClickBackButton(this, jumpFromWeb);
			break;
		case R.id.action_player_actitity:
			CommonUIHelper.showPlayerActivity(this);
			break;
		default:
			// Unhandled items go to the superclass; the handled ones return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public String getPackId() {
		return packId;
	}
	/**
	 * A new adapter over packDetail and musics is built on each call. The header shows the pack's
	 * big image, its name and the track count, and its more button opens the overflow menu.
	 */
	private void updateListView(){
		arrayAdapter = new DetailMusicArrayAdapter(
				PackDetailActivity.this, packDetail,
				R.layout.adapter_mediadetail_music_item, musics);
		listView.setAdapter(arrayAdapter);
		listView.getMediaCoverImageView().setImageUrl(
				packDetail.getBigimg(),
				RequestManager.getInstance().getImageLoader());
		listView.getMediaTechImageView().setVisibility(View.GONE);
		listView.getTitleA().setText(packDetail.getName());
		listView.getTitleB().setText("共" + musics.size() + "首");
		listView.getMoreImage().setOnClickListener(new MenuButtonClick(this, myView));
		showProgress(false);
	}
	/**
	 * The PackDetail instance passed in serves as the entity the response is parsed into by
	 * EntityRequest.
	 */
	private void loadData(){
		EntityRequest<PackDetail> request = new EntityRequest<PackDetail>(
				HttpHelper.getPackDetailUri(packId), new PackDetail(),
				new Response.Listener<PackDetail>() {
					/** @see com.android.volley.Response.Listener#onResponse(Object) */
					@Override
					public void onResponse(PackDetail response) {
						packDetail = response;
						musics = packDetail.getMusics();
						updateListView();
						// The box's copy of the pack marks the tracks it holds (myHandler); asked
						// once the list exists, which updateCacheStatus refreshes.
						if (getDfimBox() != null) {
							getDfimBox().getBoxControlService().browseBoxThemeDetail(myHandler, packId);
						}
					}
				}, new Response.ErrorListener() {
					/** @see com.android.volley.Response.ErrorListener#onErrorResponse(VolleyError) */
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the progress view is hidden, which shows the list even though
						// it has no adapter yet.
						showProgress(false);
						// A timeout gets its own message; every other Volley error shares the
						// generic network message.
						if (error instanceof TimeoutError) {
							ToastHelper.getInstance().showShortToast(R.string.text_network_timeout);
						} else {
							ToastHelper.getInstance().showShortToast(R.string.text_network_error);
						}
					}
				});
		RequestManager.getInstance().addEntityRequest(request);
	}
	class AlbumeClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
	class ArtistClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
	@SuppressLint("HandlerLeak")
	class DownloadClick implements View.OnClickListener {
		private OMoreMenu menu;
		/**
		 * A success reply needs no further work because downloadTheme has already marked the
		 * tracks as pending.
		 */
		Handler downloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DfimActionCallback.RESULT_SUCCESS:
					break;
				default:
					DfimLog.e(TAG, "error in executeStartCache");
					break;
				}
			};
		};

		public DownloadClick(OMoreMenu menu) {
			this.menu = menu;
		}

		/**
		 * Asks the box to cache the whole pack, then marks every track not yet local as local and
		 * "pending". A track with no LocalInfo gets one with a null theme and index -1. The list
		 * is redrawn later by checkDownloadState's UI runnable.
		 */
		private void downloadTheme(){
			if(getDfimBox() != null){
				getDfimBox().getCacheControl().downloadTheme(downloadHandler, packId);
				for (OnlineMusic music : musics) {
					if (!music.inLocal()) {
						music.setInLocal(true);
						OnlineMusic.LocalInfo localInfo = music.getLocalInfo();
						if (localInfo != null) {
							music.getLocalInfo().setDownloadStatus("pending");
						} else {
							music.setLocalInfo("pending", null, -1);
						}
					}
				}
			}
		}
		@Override
		public void onClick(View v) {
			menu.dismiss();
			// checkDownloadState runs off the UI thread because it asks the box for its login
			// state.
			new Thread(new Runnable() {
				@Override
				public void run() {
					checkDownloadState();
				}
			}).start();
		}
		/**
		 * With no box the download is refused with the no-device warning. Boxes at version 42 or
		 * later must report a login state other than FAILURE or NETWORK_ERROR, and the pack price
		 * must not be above zero. For example, price "0.00" proceeds and "5" shows the price
		 * warning. If the login query throws, only the price check can block. Older boxes skip
		 * both checks.
		 */
		private void checkDownloadState(){
			boolean canDownLoad = true;
			msgResId = -1;
			if(DfimBoxManager.getInstance().getDfimBox() != null){
				DfimBox.BoxVersion version = getDfimBox().getBoxVersion();
				if(version != null && version.getVersionCode() >= 42){
					// 需要验证用户是否登录微信
					try{
						CacheControl.WxLoginState logined = getDfimBox().getCacheControl().isWxLogined();
						if(logined == CacheControl.WxLoginState.FAILURE){
							msgResId = R.string.text_wx_login_warnning;
							canDownLoad = false;
						} else if (logined == CacheControl.WxLoginState.NETWORK_ERROR){
							msgResId = R.string.text_newtwork_warnning;
							canDownLoad = false;
						}
					}catch(Exception e){
						DfimLog.e(e.getMessage());
					}
					if(canDownLoad && Float.valueOf(packDetail.getPrice()) > 0){
						msgResId = R.string.text_albume_price_warnning;
						canDownLoad = false;
					}
				}
			}else{
				canDownLoad = false;
				msgResId = R.string.text_download_warning_nodevie;
			}
			if(canDownLoad){
				downloadTheme();
			}
			// The list is redrawn whether or not the download started, and the toast appears only
			// when a check blocked it.
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					if(msgResId != -1){
						ToastHelper.getInstance().showShortToast(msgResId);
					}
					arrayAdapter.notifyDataSetChanged();
				}});
		}
	}

	class MenuButtonClick implements View.OnClickListener {
		private View parentView;
		private Activity parentActivity;

		public MenuButtonClick(Activity parentActivity, View parentView) {
			this.parentActivity = parentActivity;
			this.parentView = parentView;
		}

		@SuppressLint("InflateParams")
		@Override
		public void onClick(View v) {
			// A fresh menu is built on each tap; its share, album and artist entries are disabled,
			// and its download action gets the menu so it can dismiss it.
			OMoreMenu menu = new OMoreMenu(parentActivity,
					OMoreMenu.getLayoutView(parentActivity), parentView);
			menu.setDownloadAction(new DownloadClick(menu));
			menu.disableShare();
			menu.disableAlbume();
			menu.disableArtist();
			menu.show();
		}
	}

	class ItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
				long id) {
			// Position 0 is the list's zoom header, so tapping it plays nothing. For example, the
			// first track row at position 1 plays track index 0.
			itemPosition = itemPosition - 1;
			if (itemPosition >= 0) {
				// Playback goes through the connected box when there is one; otherwise the pack is
				// played by OnlinePlayer.
				if (DfimBoxManager.getInstance().getDfimBox() != null) {
					UpnpPlayer.getInstance().playOnlineMusic(
							PackDetailActivity.this, packDetail, itemPosition);
				} else {
					OnlinePlayer.getInstance().playPackMusic(
							PackDetailActivity.this, packDetail, itemPosition);
				}
			}
		}
	}
}
