/*
 * Lists the boxes found by DfimBoxManager and starts a connection when one is tapped. onResume
 * refreshes the list and starts the search. List-update broadcasts reload the items and show the
 * footer only while the list is empty. A tap closes the screen if a box is already connected.
 * Otherwise it checks the device's version through a temporary DfimBox and closes at once, leaving
 * VersionHandler to connect the device, reject an old version or restart the search on error, with
 * each outcome shown as a toast.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannero.player.R;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.local.adapter.BoxlistAdapter;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.DfimBox;
import com.lannero.player.upnp.DfimBoxManager;

import java.util.ArrayList;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.json.JSONException;

public class DfimboxListActivity extends DfimFragmentActivity implements
		AdapterView.OnItemClickListener {

	public static final String TAG = DfimboxListActivity.class.getSimpleName();
	/**
	 * Broadcast actions handled by this screen; the show-footer and hide-footer actions are
	 * received but change nothing.
	 */
	public final static String FILTER_ACTION_UPT_LIST = "com.lannero.player.ui.DfimboxListActivity.UpdateList";
	public final static String FILTER_ACTION_FOOT_SHOW = "com.lannero.player.ui.DfimboxListActivity.ShowFoot";
	public final static String FILTER_ACTION_FOOT_HIDE = "com.lannero.player.ui.DfimboxListActivity.HideFoot";

	/**
	 * Starts as the class name and is replaced by intTitle before onCreate puts it on the action
	 * bar.
	 */
	private String title = TAG;
	private BoxlistAdapter boxListAdapter = null;
	private boolean isConnecting = false;
	private RemoteDevice selectedDevice = null;
	private DfimBoxManager dfimBoxManager = DfimBoxManager.getInstance();
	/**
	 * Replaced from the manager on each list update; used for tap lookups and to decide footer
	 * visibility.
	 */
	private ArrayList<RemoteDevice> items;
	private View footView;
	protected ListView myListView;
	
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getAction();

			if (type.equals("com.lannero.ui.sound.type.change")) {
			
				setMenuType(DfimBoxManager.getInstance()
						.getDfimSoundType());
			}else if (type.equals(FILTER_ACTION_UPT_LIST)) {

				items = dfimBoxManager.getBoxList();
				boxListAdapter.notifyDataSetChanged();
				
				// With zero boxes the footer row shows; with one or more it is hidden.
				if(items.size()>0){
					footView.setVisibility(View.GONE);
				}else{
					footView.setVisibility(View.VISIBLE);
				}
			} else if (type.equals(FILTER_ACTION_FOOT_SHOW)) {

			} else if (type.equals(FILTER_ACTION_FOOT_HIDE)) {

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_list);

		myListView = (ListView) findViewById(android.R.id.list);
		
		footView =getFootView();
		// Added before setAdapter, which older platform versions require for footer views.
		myListView.addFooterView(footView);
		
		items = dfimBoxManager.getBoxList();
		
		boxListAdapter = new BoxlistAdapter(DfimboxListActivity.this, items);
 		myListView.setAdapter(boxListAdapter);
 		
 		myListView.setOnItemClickListener(this);

		//注册监听，整个页面生命期一次，onDestroy注销
		registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.ui.sound.type.change"));
		registerReceiver(myBroadcastReceiver, new IntentFilter(FILTER_ACTION_UPT_LIST));
		registerReceiver(myBroadcastReceiver, new IntentFilter(FILTER_ACTION_FOOT_SHOW));
		registerReceiver(myBroadcastReceiver, new IntentFilter(FILTER_ACTION_FOOT_HIDE));
 		
		// Must run before the action bar title is set below, or the bar would show the class name.
		intTitle();
		
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setTitle(title);
		getActionBar().setHomeButtonEnabled(true); 
	}
	
	private View getFootView() {
		View moreView=null;
		moreView = LayoutInflater.from(this).inflate(
				R.layout.list_foot_moredata, null);
		
		return moreView;
	}

	
	/**
	 * Takes a String, so it overloads the platform setTitle and only stores the value; a call
	 * after onCreate does not change the bar.
	 */
	protected void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Each time the screen returns, the rows are redrawn and the box search is started.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		//更新ui--开始
		boxListAdapter.notifyDataSetChanged();
		//更新ui--结束
	
		//启动盒子的检测
		dfimBoxManager.startSearchBox();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	}
	
	protected void intTitle() {
		String title = "连接设备";
		setTitle(title);
	}
	
	
	/**
	 * A temporary DfimBox is created only to ask for the version; its subscriptions end with the
	 * reply. The device is connected only after VersionHandler accepts the reply.
	 */
	private void startConnectBoxThread(Device device) {
		// Built on the manager's UPnP service only to ask this device for its version.
		DfimBox box = new DfimBox(DfimBoxManager.getInstance()
				.getUpnpService(), device);
		VersionHandler checkVersionHandler = new VersionHandler(device, box);
		// Called from a tap on the main thread, so the handler's replies run there.
		box.getBoxControlService().getVersion(checkVersionHandler);
	}
	
	@SuppressLint("HandlerLeak")
	private class VersionHandler extends Handler {
		private Device device;
		private DfimBox box;

		public VersionHandler(Device device, DfimBox box) {
			this.device = device;
			this.box = box;
		}

		public void handleMessage(Message msg) {
			// the connected box subscribes for itself, so each box event reaches the app once
			box.endSubscriptions();

			String jsonStr;

			switch (msg.what) {
			case DfimActionCallback.RESULT_SUCCESS: // version received
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				ActionInvocation invocation = (ActionInvocation) map.get("ActionInvocation");
				// The version arrives as JSON in the "Json" output argument; malformed JSON is
				// handled the same way as a failed request.
				jsonStr = (String) invocation.getOutput("Json").getValue();
				try {
					DfimBox.BoxVersion ver = new DfimBox.BoxVersion(jsonStr);
					
					// 版本过低时提示用户升级，不允许连接
					if(ver.isValid()){
						DfimBoxManager.getInstance().connectDevice(device);
						// The version is stored on the box that getDfimBox() returns after
						// connectDevice, not on the temporary box.
						getDfimBox().setBoxVersion(ver);
					}else{
						showUnsupportMsg();
					}
					
				} catch (JSONException e1) {
					processError();
				}
				break;

			case DfimActionCallback.RESULT_ERROR: // request failed
				processError();
				break;
			}
		}
		
		private void processError() {

			// Restarting the search lets the device appear again so the user can retry.
			DfimBoxManager.getInstance().restartSearchBox();
			
			String content = "连接设备\"" + device.getDetails().getFriendlyName()
					+ "\"出现异常，请检查网络后重新连接。";
			
			ToastHelper.getInstance().showShortToast(content);
			
		}
		
		private void showUnsupportMsg() {
			
			String content = "设备\"" + device.getDetails().getFriendlyName()
					+ "\"软件版本过低，请升级后再使用。";
			ToastHelper.getInstance().showShortToast(content);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (!isConnecting) {
			// With a box already connected, a tap only closes the list.
			if(DfimBoxManager.getInstance().getDfimBox()!=null){
				this.finish();
			}else if (footView.getVisibility() != View.VISIBLE || items.size()> position ) {// 排除加载更多被点击的场景
				selectedDevice = items.get(position);
				
				displayLoading(selectedDevice.getDetails().getFriendlyName());
				startConnectBoxThread(selectedDevice);
				// The screen closes before the version reply arrives, so the result reaches the
				// user only through toasts.
				finish();
			}
		}else{
			displayLoading(selectedDevice.getDetails().getFriendlyName());
		}
	}
	private void displayLoading(String boxName){
		
		String text = "正在加载\"" + boxName + "\"";
		ToastHelper.getInstance().showShortToast(text);
	}
}
