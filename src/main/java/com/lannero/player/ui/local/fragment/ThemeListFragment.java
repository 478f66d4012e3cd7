/*
 * Shows the theme list browsed from the connected box, paging through it 20 items at a time and
 * storing the items in the shared ResultManager theme list. onCreateView builds the list and
 * handler and then loads from that cache, or asks the box for the first page. Results come back
 * through myHandler, which appends each page and updates the adapter. Scrolling to the bottom asks
 * for the next page at startIndex, and an update broadcast clears everything and starts again from
 * zero. browseRecord keeps the same page from being requested twice.
 */
package com.lannero.player.ui.local.fragment;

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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.player.DfimLog;
import com.lannero.player.R;
import com.lannero.player.bean.local.BrowseResult;
import com.lannero.player.bean.local.Data;
import com.lannero.player.bean.local.Media;
import com.lannero.player.test.ListFooter;
import com.lannero.player.ui.DfimFragment;
import com.lannero.player.ui.local.adapter.ThemeListAdapter;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.ResultManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

public class ThemeListFragment extends DfimFragment {

	public static final String TAG = ThemeListFragment.class.getSimpleName();

	/***record browse request action && result process**/
	private int startIndex = 0;
	/**
	 * A page with fewer than this many items is taken as the last one.
	 */
	private final int PAGE_SIZE = 20;

	protected ArrayList<Media> mediaList;
	protected ListView listView;
	protected ThemeListAdapter adapter;
	protected LinearLayout progressContainer;
	/**
	 * Set to finish once a short page arrives; it lives as long as the fragment instance, so a
	 * view rebuilt later skips the footer.
	 */
	protected ListFooter.Status listStatus = ListFooter.Status.loading;
	protected ListFooter footer;
	protected WeakReference<Activity> parent;

	// local broadcast and handler
	protected BroadcastReceiver myReceiver;
	protected Handler myHandler;
	/**
	 * Start offsets whose requests have been sent from scrolling; a page is asked for again only
	 * after an error removes its offset.
	 */
	private ArrayList<Integer> browseRecord = new ArrayList<Integer>();

	protected boolean isFinishLoading() {
		boolean result = false;
		if (this.listStatus.equals(ListFooter.Status.finish))
			result = true;
		return result;
	}

	protected boolean hasBroseRecord(int start_index) {
		return this.browseRecord.contains(start_index);
	}

	@SuppressLint("UseValueOf")
	protected void removeBrowseRecord(int start_index) {
		Integer object = new Integer(start_index);
		if (this.browseRecord.contains(object))
			this.browseRecord.remove(object);
	}

	protected void addBrowseRecord(int start_index) {
		Integer object = new Integer(start_index);
		if (!this.browseRecord.contains(object))
			this.browseRecord.add(object);
	}

	/**
	 * Shows either the progress container or the list, never both.
	 */
	protected void showProgress(boolean show) {
		int visibilityForProgress = View.GONE;
		int visibilityForTitle = View.VISIBLE;
		if (show) {
			visibilityForProgress = View.VISIBLE;
			visibilityForTitle = View.GONE;
		}
		this.progressContainer.setVisibility(visibilityForProgress);
		this.listView.setVisibility(visibilityForTitle);
	}

	public static ThemeListFragment newInstance() {
		ThemeListFragment fragment = new ThemeListFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = new WeakReference<Activity>(activity);
		// one registration for the fragment's life; onDetach unregisters it
		initMyBroadcastReceiver();
		DfimLog.d(TAG, "onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		parent.get().unregisterReceiver(myReceiver);
		DfimLog.d(TAG, "onDetach");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DfimLog.d(TAG, "onDestroy");
		listStatus = ListFooter.Status.loading;
	}

	@Override
	public void onResume() {
		super.onResume();
		DfimLog.d(TAG, "onResume");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_themelist, container,
				false);
		this.listView = (ListView) root.findViewById(android.R.id.list);
		// A list that was already fully loaded gets no loading footer.
		if (!isFinishLoading()) {
			footer = ListFooter.initListFooter(getActivity(), listView);
		}
		this.progressContainer = (LinearLayout) root
				.findViewById(R.id.progress_container);

		// The handler must exist before loadData, because the browse request hands it to the box
		// control service to receive the result.
		initMyHandler();
		initScrollListener();

		loadData();
		return root;
	}

	protected void initMyBroadcastReceiver() {
		DfimLog.d(TAG, "initMyBroadcastReceiver");
		myReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Clears the shared cache, the paging offset, the finish state and the request
				// record, then reloads from index 0 as on a first start.
				if (intent.getAction().equals(
						"com.lannero.local.update.ThemeList")) {
					DfimLog.d(TAG,
							"onReceive,FILTER_ACTION_Update_ThemeList");
					ResultManager.getInstance().getThemeList().clear();
					startIndex = 0;
					listStatus = ListFooter.Status.loading;
					browseRecord.clear();
					footer.setLoadingMode();
					if(adapter!=null)
					{
						adapter.notifyDataSetChanged();
					}
					loadData();
				}
			}
		};
		parent.get().registerReceiver(myReceiver,
				new IntentFilter("com.lannero.local.update.ThemeList"));
	}

	@SuppressLint("HandlerLeak")
	protected void initMyHandler() {
		DfimLog.d(TAG, "initMyHandler");
		myHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {

				// msg.obj carries a map whose "ActionInvocation" entry holds the finished browse
				// call.
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				ActionInvocation invocation = (ActionInvocation) map
						.get("ActionInvocation");
				switch (msg.what) {
				case DfimActionCallback.RESULT_ERROR:
					// Dropping the record for the current offset lets the next idle scroll at the
					// bottom request that page again.
					removeBrowseRecord(startIndex);
					break;
				case DfimActionCallback.RESULT_SUCCESS:
					showProgress(false);
					// The page arrives as a JSON string in the invocation's "Json" output
					// argument.
					ActionArgumentValue outputArgValue = invocation
							.getOutput("Json");
					String resultJson = (String) outputArgValue.getValue();
					// An empty or null result switches the footer to finish mode and adds no
					// items.
					if (resultJson == null || resultJson.isEmpty()) {
						footer.setFinishMode();
					} else {
						insertNewData(resultJson);
					}
					break;
				}
			}
		};
	}

	protected void loadData() {
		DfimLog.d(TAG, "loadData1, getStatus=" + this.listStatus);
		// The progress view stays up until a success message arrives or the cache is shown below.
		showProgress(true);
		this.mediaList = ResultManager.getInstance().getThemeList();
			// load data from net
			if (this.mediaList.size() == 0) {
				DfimLog.d(TAG, "loadData2");
				processBrowseData();
			} else {
				DfimLog.d(TAG, "loadData3");
				// paging goes on after the cached themes
				startIndex = this.mediaList.size();
				showProgress(false);
				// load data from cache
				this.adapter = new ThemeListAdapter(getActivity(), this.mediaList);
				this.listView.setAdapter(adapter);
			}
	}

	protected void initScrollListener() {
		DfimLog.d(TAG, "initScrollListener");
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Requests the next page only when loading has not finished, the last row is
					// visible and no request for this offset was already sent.
					if (!isFinishLoading() && listView.getLastVisiblePosition() == listView.getCount()-1 && !hasBroseRecord(startIndex)) {
						addBrowseRecord(startIndex);
						processBrowseData();
					}
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Creates the adapter when the first page arrives and otherwise just tells the existing one
	 * that the data changed.
	 */
	protected void reLoadData() {
		DfimLog.d(TAG, "reLoadData");
		this.mediaList = ResultManager.getInstance().getThemeList();
		if (this.adapter == null) {
			this.adapter = new ThemeListAdapter(getActivity(), this.mediaList);
			this.listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	protected void insertNewData(String resultJson) {
		try {
			BrowseResult result = new BrowseResult(resultJson);
			Data data = result.getData();
			List<Media> list = data.getMediaList(Media.DataType.theme);
			ResultManager.getInstance().addThemeList(list);
			// For example, pages of 20 and then 7 move startIndex from 0 to 20 and then to 27, and
			// the short page of 7 marks the list finished.
			startIndex += list.size();
			if (list.size() < PAGE_SIZE) {
				footer.setFinishMode();
				listStatus = ListFooter.Status.finish;
			}
			reLoadData();
		} catch (JSONException e) {
			// Unparsable JSON is only logged: the footer and startIndex stay unchanged.
			DfimLog.e(this, e.getMessage());
		}

	}

	protected void processBrowseData() {
		// With no box connected no request is sent, and the progress view stays visible.
		if (getDfimBox() != null) {
			getDfimBox().getBoxControlService().browseBoxTheme(myHandler,
					startIndex, PAGE_SIZE);
		}
	}

}
