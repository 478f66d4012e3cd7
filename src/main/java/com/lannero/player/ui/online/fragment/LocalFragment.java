/*
 * Shows the library screen for a connected box, or a device search view when none is connected.
 * loadData runs on each onResume and on box on/off broadcasts, and picks the mode. With a box and
 * its control service, it fills localList with item names and asks the box for its playlists. The
 * reply reaches playlistHandler, then updateItems stores the parsed playlists in ResultManager,
 * and loadListItems turns each name into a DfimLocalListItem for the adapter. The receiver is
 * registered in onAttach and unregistered in onDestroy, both through the activity held weakly in
 * parent.
 */
package com.lannero.player.ui.online.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.player.DfimLog;
import com.lannero.player.R;
import com.lannero.player.bean.local.BrowseResult;
import com.lannero.player.bean.local.Data;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.Playlist;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragment;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.adapter.LocalListAdapter;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.ResultManager;
import com.lannero.player.upnp.UpnpPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

public class LocalFragment extends DfimFragment {
	public static final String TAG = LocalFragment.class.getSimpleName();
	
	
	/**
	 * Row names: loadData puts some of these into localList, and loadListItems matches on them to
	 * pick a logo, titles and a playlist id.
	 */
	public static String ITEM_ALL_MUSIC = "item_all";
	public static String ITEM_PLAYLIST_TITLE = "item_playlist_title";
	public static String ITEM_FAVORITE = "item_favorite";
	public static String ITEM_LISTEN_RECENTLY = "item_listen_recently";
	public static String ITEM_LISTEN_SELDOM = "item_listen_seldom";
	public static String ITEM_CREATE = "item_create";
	public static String ITEM_USB_TITLE = "item_usb_title";
	public static String ITEM_USB = "item_usb";
	public static String ITEM_BOX_TITLE = "item_box_title";
	public static String ITEM_BOX = "item_box";
	public static String ITEM_BOX_OFF = "item_box_off";
	public static String ITEM_MOBILE_MUSIC = "item_mobile_music";
	
	private View rootView;
	private View searchDevices;
	private ListView localListView;
	
	private LocalListAdapter adapter;
	/**
	 * Names of the rows to show, in order; loadData rebuilds it only in box mode.
	 */
	private ArrayList<Object> localList = new ArrayList<Object>();
	private WeakReference<Activity> parent;
	
	/**
	 * Rows handed to the adapter. They are created together with the adapter on the first
	 * loadListItems call, then cleared and refilled on later calls.
	 */
	private DfimLocalListItems dfimLocalListItems;
	
	public static LocalFragment newInstance() {
		return new LocalFragment();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler playlistHandler = new Handler() { 

		public void handleMessage(Message msg) {   
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			ActionInvocation invocation = (ActionInvocation) map.get("ActionInvocation");
			switch (msg.what) {
			case DfimActionCallback.RESULT_ERROR:
				DfimLog.e(TAG, "error in BrowseResource");
				break;
			case DfimActionCallback.RESULT_SUCCESS:
				String jsonStr;
				// On success, the box's reply is read from the invocation's Json output argument.
				jsonStr = (String) invocation.getOutput("Json").getValue();
				DfimLog.i(TAG, "success, sycontent=" + jsonStr);
				updateItems(jsonStr);
				break;
			}
		}
	};

	private void updateItems(String jsonStr) {
		// Stays "-" if parsing fails before the total is read; the rows are rebuilt either way.
		String totalMusicNum = "-";
		
		try {
			BrowseResult result = new BrowseResult(jsonStr);
			Data data = result.getData();
			totalMusicNum = result.getTotalmusic();
			
			List<Media> newPlaylists = data.getMediaList(Media.DataType.playlist);

			// Stores the reply's playlists where loadListItems reads them to fill playlist
			// subtitles.
			ResultManager.getInstance().addPlaylists(newPlaylists);
		} catch (JSONException e) {
			DfimLog.e(this,e.getMessage());
		}
		loadListItems(totalMusicNum);
	}
	
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        // Each branch handles one of the four actions registered in onAttach; the two favorite
	        // actions only show a toast and redraw the rows.
	        if(action.equals("com.lannero.player.favorite.add")) {
	        	ToastHelper.getInstance().showShortToast(parent.get(), "\u5df2\u6dfb\u52a0\u5230\"\u6211\u559c\u6b22\"");
	        	adapter.notifyDataSetChanged();
	        } else if (action.equals("com.lannero.player.favorite.delete")) {
	        	ToastHelper.getInstance().showShortToast(parent.get(), "\u5220\u9664\u6210\u529f");
	        	adapter.notifyDataSetChanged();
	        } else if (action.equals("com.lannero.control.box.off")) {
	        	// If a box is still held, playback is paused and the box is disconnected before
	        	// the screen reloads.
	        	if (DfimBoxManager.getInstance().getDfimBox() != null) {
	        		UpnpPlayer.getInstance().pause();
	        		DfimBoxManager.getInstance().disConnectBox();
	        	}
	        	loadData();
	        } else if (action.equals("com.lannero.control.box.on")) {
	        	loadData();
	        }
	    }  
	};  
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		parent = new WeakReference<Activity>(activity);
		
		// The same receiver is registered four times, one filter each; the single
		// unregisterReceiver in onDestroy removes all four registrations.
		parent.get().registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.player.favorite.add"));
		parent.get().registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.player.favorite.delete"));
		parent.get().registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.control.box.on"));
		parent.get().registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.control.box.off"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the playlists that updateItems cached.
		ResultManager.getInstance().clearPlaylistsData();
		
		parent.get().unregisterReceiver(myBroadcastReceiver);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * One row of the list: either a title row, or an entry with a logo resource, a logo URL, main
	 * and sub titles, and a playlist id for playlist rows. Fields default to empty strings, false
	 * and 0.
	 */
	public class DfimLocalListItem {
		private String id = "";
		private String itemName = "";
		private boolean isTitle = false;
		private int logoRes = 0;
		private String logoUrl = "";
		private String titleA = "";
		private String titleB = "";
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getItemName() {
			return itemName;
		}
		
		public boolean isTitle() {
			return isTitle;
		}
		
		public void setTitleFlag(boolean isT) {
			isTitle = isT;
		}
		
		public int getLogoRes() {
			return logoRes;
		}
		
		public void setLogoRes(int logoRes) {
			this.logoRes = logoRes;
		}
		
		public void setItemName(String name) {
			itemName = name;
		}
		
		public String getLogoUrl() {
			return logoUrl;
		}
		
		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}
		
		public String getTitleA() {
			return titleA;
		}
		
		public void setTitleA(String titleA) {
			this.titleA = titleA;
		}
		
		public String getTitleB() {
			return titleB;
		}
		
		public void setTitleB(String titleB) {
			this.titleB = titleB;
		}
			
	}
	
	
	public class DfimLocalListItems extends ArrayList<DfimLocalListItem> {
		private static final long serialVersionUID = 3921693993435517887L;

		/**
		 * Linear search that returns the first row whose item name equals itemName, or null when
		 * none matches or the list is empty.
		 */
		public DfimLocalListItem getItem(String itemName) {
			DfimLocalListItem dfimLocalListItem = null;
			for (DfimLocalListItem item : this) {
				if (item.getItemName().equals(itemName)) {
					dfimLocalListItem = item;
					break;
				}
			}
			return dfimLocalListItem;
		}
	}
	
	/**
	 * true shows the list and hides the device search view; false does the reverse.
	 */
	private void switchToBoxMode(boolean isBoxMode) {
		int localListVisible = View.GONE;
		int backGroundVisible = View.VISIBLE;
		if (isBoxMode) {
			localListVisible = View.VISIBLE;
			backGroundVisible = View.GONE;
		}
		
		searchDevices.setVisibility(backGroundVisible);
		localListView.setVisibility(localListVisible);
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept; onDestroyView detaches it so it can be returned
		// again for a new container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_local, container, false);
			
			localListView = (ListView) rootView.findViewById(android.R.id.list);
			
			searchDevices = rootView.findViewById(R.id.view_search_devices);
			
			TextView aboutTextView = (TextView) rootView.findViewById(R.id.tv_mydim_about);
			aboutTextView.setOnClickListener(new AboutBtnClickListener());
			
			View connectBtn = rootView.findViewById(R.id.btn_search_devices);
			connectBtn.setOnClickListener(new ConnectBtnClickListener());
			
		}

		return rootView;
	}
	
	@Override
	public void onResume() {
        super.onResume();
        
        // Reloads on every resume, so box changes made while the fragment was paused show up here.
        loadData();
    }
	
	@Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
        
        // remove current view
		ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
		// A view that still has a parent cannot be added to another one (that throws
		// IllegalStateException), so the kept rootView is detached here.
		if (parentViewGroup != null) {
			parentViewGroup.removeView(rootView);
		}
    }

	private void loadListItems(String totalMusicNum) {
		// The first call creates the row list and binds a new adapter to localListView, so
		// onCreateView must already have run. Later calls empty the existing list and tell the
		// adapter before refilling it.
		if (dfimLocalListItems == null) {
			dfimLocalListItems = new DfimLocalListItems();
			adapter = new LocalListAdapter(getActivity(), dfimLocalListItems);
			localListView.setAdapter(adapter);
		}else {
			dfimLocalListItems.clear();
			adapter.notifyDataSetChanged();
		}
		
		// Each name yields one row, in localList order; a name that matches no branch still yields
		// a row with default values.
		for(Object itemName : localList) {
			DfimLocalListItem item = new DfimLocalListItem();
			String id = "";
			boolean isTitle = false;
			int logoRes = 0;
			String logoUrl = "";
			String titleA = "";
			String titleB = "";
			if (itemName.equals(ITEM_ALL_MUSIC)) {
				logoRes = R.drawable.logo_all_music;
				titleA = "全部音乐";
				// The subtitle wraps the total count, which is "-" when no box is connected or the
				// reply could not be parsed.
				titleB = "共" + totalMusicNum + "首";
			}else if (itemName.equals(ITEM_PLAYLIST_TITLE)) {
				isTitle = true;
				titleA = "播放列表";
			}else if (itemName.equals(ITEM_FAVORITE)) {
				logoRes = R.drawable.logo_favorite;
				// Ids "1", "2" and "4" are the keys used below to look up these playlists in
				// ResultManager; "titleB" is a placeholder subtitle that this lookup replaces.
				id = "1";
				titleA = "我喜欢";
				titleB = "titleB";
			}else if (itemName.equals(ITEM_LISTEN_RECENTLY)) {
				logoRes = R.drawable.logo_playlist_default;
				id = "2";
				titleA = "最近播放";
				titleB = "titleB";
			}else if (itemName.equals(ITEM_LISTEN_SELDOM)) {
				logoRes = R.drawable.logo_playlist_default;
				id = "4";
				titleA = "不常听";
				titleB = "titleB";
			}else if (itemName.equals(ITEM_CREATE)) {
				logoRes = R.drawable.logo_create;
				titleA = "新建歌单";
			}else if (itemName.equals(ITEM_USB_TITLE)) {
				titleA = "外联设备";
				isTitle = true;
			}else if (itemName.equals(ITEM_USB)) {
				logoRes = R.drawable.logo_usb;
				titleA = "My USB";
				
			}else if (itemName.equals(ITEM_BOX_TITLE)) {
				titleA = "当前连接设备";
				isTitle = true;
			}else if (itemName.equals(ITEM_BOX)) {
				logoRes = R.drawable.logo_device;
				// With no box, the row shows a fixed label instead of a box name.
				if (getDfimBox() != null)
					titleA = getDfimBox().getBoxName();
				else
					titleA = "连接设备";
			}else if (itemName.equals(ITEM_BOX_OFF)) {	
				logoRes = R.drawable.logo_device;
				if (getDfimBox() != null) {
					titleA = "断开连接";
					titleB = "已连接:" + getDfimBox().getBoxName();
				}else {
					titleA="OFF";
				}
			}else if (itemName.equals(ITEM_MOBILE_MUSIC)) {
				logoRes = R.drawable.logo_favorite;
				titleA = "手机音乐";
				titleB = "存储在本手机里的dFiM音乐";
			}
			
			// playlist entries take their subtitle from the box's playlist data, empty if the reply
			// lacks it
			if ((!id.equals("") || titleB.equals("titleB")) && DfimBoxManager.getInstance().getDfimBox() != null) {
				// For example, the favorite row has id "1", so with a box connected its subtitle
				// becomes the titleB of playlist "1" from the stored reply, or empty if that
				// playlist is not there.
				Playlist pl = ResultManager.getInstance().getPlaylists().getPlaylistById(id);
				titleB = pl != null ? pl.getTitleB() : "";
			}
			
			item.setItemName((String) itemName);
			item.setId(id);
			item.setTitleFlag(isTitle);
			item.setLogoRes(logoRes);
			item.setLogoUrl(logoUrl);
			item.setTitleA(titleA);
			item.setTitleB(titleB);
			DfimLog.i(item.getTitleA() + "," + item.getTitleB());
			dfimLocalListItems.add(item);
		}
		
		// Tells the adapter about the refilled rows.
		adapter.notifyDataSetChanged();
	}
	
	private void loadData() {
		// Box mode needs both a box and its control service; with only a box, the search view is
		// shown.
		boolean isBoxMode = true;
		if (getDfimBox() != null && getDfimBox().getBoxControlService() != null) {
			if (localList == null) {
				localList = new ArrayList<Object>();
			} else {
				localList.clear();
				// Each box-mode load drops the cached playlists before asking the box for them
				// again.
				ResultManager.getInstance().getPlaylists().clear();
			}
			localList.add(ITEM_ALL_MUSIC);
			localList.add(ITEM_PLAYLIST_TITLE);
			localList.add(ITEM_FAVORITE);
			localList.add(ITEM_LISTEN_RECENTLY);
			localList.add(ITEM_LISTEN_SELDOM);
			
			localList.add(ITEM_BOX_TITLE);
			localList.add(ITEM_BOX_OFF);
			
			// The rows are rebuilt only when the reply reaches playlistHandler and updateItems
			// runs; an error reply is just logged and leaves the rows as they were.
			getDfimBox().getBoxControlService().browseBoxPlaylist(playlistHandler,
					0, 20, false);
		}else {
			isBoxMode = false;
			// Without a box, localList is not cleared, so rows are rebuilt from the names of the
			// last box-mode load, or none before the first one; the list itself is hidden by
			// switchToBoxMode(false).
			loadListItems("-");
		}
		
		// Runs at once in box mode too, so the list becomes visible before the box replies.
		switchToBoxMode(isBoxMode);
	}
	
	public class AboutBtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			UIHelper.showAboutDfim(getActivity());
		}
	}
	
	public class ConnectBtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			CommonUIHelper.startDfimboxlistActivity(getActivity());
		}
	}
}
