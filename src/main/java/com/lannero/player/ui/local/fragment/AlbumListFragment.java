/*
 * Shows the box's albums in a paged list. loadData either shows the albums already cached in
 * ResultManager or asks the box for the first page. Each reply reaches myHandler, whose JSON is
 * parsed, appended to that cache and counted into startIndex, and then the adapter is refreshed.
 * Scrolling to the bottom asks for the page at startIndex until a short page sets listStatus to
 * finish, and browseRecord keeps a scroll from asking for one offset twice. A receiver registered
 * in onAttach and dropped in onDetach removes albums or restarts paging from 0 when sync or update
 * broadcasts arrive.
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
import android.support.v4.content.LocalBroadcastManager;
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
import com.lannero.player.ui.local.adapter.AlbumListAdapter;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.CacheHelper;
import com.lannero.player.upnp.ResultManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

public class AlbumListFragment extends DfimFragment {

	public static final String TAG = AlbumListFragment.class.getSimpleName();

	private LocalBroadcastManager mBroadcastManager;
	protected BroadcastReceiver myReceiver;
	protected ListView listView;
	/**
	 * Offset sent with the next request. It grows by each page's item count, or is set to the
	 * cache size when cached albums are shown.
	 */
	private int startIndex = 0;
	/**
	 * Item count asked for per request. A reply with fewer items than this is taken as the last
	 * page.
	 */
	private final int PAGE_SIZE = 20;
	protected Handler myHandler;
	protected ArrayList<Media> mediaList;
	protected AlbumListAdapter adapter;
	protected ListFooter footer;
	protected LinearLayout progressContainer;
	/**
	 * Only insertNewData sets this to finish. onDestroy, onDetach and a refetch from index 0 set
	 * it back to loading.
	 */
	protected ListFooter.Status listStatus = ListFooter.Status.loading;
	/**
	 * 记录已经请求数据的位置，防止相关位置数据的重复请求
	 */
	private ArrayList<Integer> browseRecord = new ArrayList<Integer>();
	protected WeakReference<Activity> parent;

	/**
	 * True only after insertNewData has received a page shorter than PAGE_SIZE.
	 */
	protected boolean isFinishLoading(){
		boolean complete = false;
		if (listStatus.equals(ListFooter.Status.finish)){
			complete = true;
		}
		return complete;
	}
	
	/**
	 * contains(int) autoboxes, and Integer.equals compares values, so any Integer equal to
	 * start_index matches.
	 */
	protected boolean hasBroseRecord(int start_index) {
		return browseRecord.contains(start_index);
	}

	@SuppressLint("UseValueOf")
	protected void removeBrowseRecord(int start_index) {
		// Passing an Integer selects remove(Object). A bare int would call remove(int index) and
		// drop whatever entry sits at that position.
		if (browseRecord.contains(new Integer(start_index))) {
			browseRecord.remove(new Integer(start_index));
		}
	}

	protected void addBrowseRecord(int start_index) {
		if (!browseRecord.contains(new Integer(start_index))) {
			browseRecord.add(new Integer(start_index));
		}
	}

	/**
	 * The progress view and the list are shown alternately, never both: show=true hides the list,
	 * false hides the progress view.
	 */
	protected void showProgress(boolean show){
		int visibilityForProgress = View.GONE;
		int visibilityForTitle = View.VISIBLE;

		if (show){
			visibilityForProgress = View.VISIBLE;
			visibilityForTitle = View.GONE;
		}

		progressContainer.setVisibility(visibilityForProgress);
		listView.setVisibility(visibilityForTitle);
	}
	
	public static AlbumListFragment newInstance(){
		AlbumListFragment f = new AlbumListFragment();
		return f;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DfimLog.d(TAG,"onDestroy");
		listStatus = ListFooter.Status.loading;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DfimLog.d(TAG,"onResume");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_medialist, container, false);
		
		listView = (ListView) root.findViewById(android.R.id.list);
		// The footer is added only while this instance has not yet reached the end of the list.
		if (!isFinishLoading()) {
			footer = ListFooter.initListFooter(getActivity(), listView);
		}
		progressContainer = (LinearLayout) root.findViewById(R.id.progress_container);

		// The handler and scroll listener must exist before loadData, because loadData may send a
		// request that replies through myHandler.
		initMyHandler();
		initScrollListener();
		
		loadData();
		
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DfimLog.d(TAG,"onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// One call drops the receiver under both filters it was registered with. Resetting
		// listStatus lets a later attach page again.
		parent.get().unregisterReceiver(myReceiver);
		listStatus = ListFooter.Status.loading;
		DfimLog.d(TAG,"onDetach");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		parent = new WeakReference<Activity>(activity);
		// one registration for the fragment's life; onDetach unregisters it
		initMyBroadcastReceiver();
	}
	protected void initMyBroadcastReceiver(){
		myReceiver = new BroadcastReceiver() {
	          @Override
	          public void onReceive(Context context, Intent intent) {
	            final String action = intent.getAction();
	            // Only sync broadcasts with mediaType "1" are handled. mediaIds is
	            // comma-separated, so "7,9" becomes the ids "7" and "9".
	            if (action.equals("com.lannero.control.box.synMedia")) {
	            	String mediaType = intent.getStringExtra("mediaType");
	            	if (mediaType != null && mediaType.equals("1")){
	            		int synType = intent.getIntExtra("synType", -1);
	            		String ids = intent.getStringExtra("mediaIds");
	            		if (ids != null){
	            			String[] idArray = ids.split(",");
	            			int length = idArray.length;
	            			if (length > 0){
	            				ArrayList<String> idList = new ArrayList<String>();
	                			for (int i = 0; i < length; i++){
	                				idList.add(idArray[i]);
	                			}
	                			// Deletion edits the cached list in place and redraws. startIndex
	                			// is left unchanged.
	                			if (synType == CacheHelper.SYN_TYPE_DEL){
	                				ResultManager.getInstance().getAlbumList().removeAlbumByIdList(idList);
	                				mediaList = ResultManager.getInstance().getAlbumList();
	                				if (adapter != null){
	                					adapter.notifyDataSetChanged();
	                				}
	                			}
	                			else if (synType == CacheHelper.SYN_TYPE_ADD){
	                				// 重新从头获取专辑列表
	                				startIndex = 0;
	                				// Clearing browseRecord and rewinding to 0 lets the first page
	                				// be requested again. mediaList is emptied and the adapter
	                				// notified before that request goes out.
	                				listStatus = ListFooter.Status.loading;
	                				browseRecord.clear();
	                				footer.setLoadingMode();
	                				mediaList.clear();
	                				if (adapter != null){
	                					adapter.notifyDataSetChanged();
	                				}
	                				processBrowseData();
	                			}
	            			}	
	            		}
	            	}
	            }
	            else if (action.equals("com.lannero.local.update.AlbumList")){
	            	DfimLog.d(TAG,"onReceive,action:FILTER_ACTION_DELETE_MUSIC");
					// Empties the shared cache and rewinds paging to 0, so loadData finds the list
					// empty and requests the first page.
					ResultManager.getInstance().getAlbumList().clear();
					startIndex = 0;
					listStatus = ListFooter.Status.loading;
					browseRecord.clear();
					footer.setLoadingMode();
					if (adapter != null){
						adapter.notifyDataSetChanged();
					}
					loadData();
				}
	          }
	        };
	        // onAttach sets parent just before it calls this.
	        mBroadcastManager = LocalBroadcastManager.getInstance(parent.get());
	        // One receiver is registered under two filters, which is why onReceive branches on the
	        // action string.
	        IntentFilter mFilter = new IntentFilter("com.lannero.control.box.synMedia");
	        parent.get().registerReceiver(myReceiver, mFilter);
			IntentFilter intentFilter = new IntentFilter("com.lannero.local.update.AlbumList");
			parent.get().registerReceiver(myReceiver, intentFilter);
	}
	
	@SuppressLint("HandlerLeak")
	protected void initMyHandler(){
		myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be a Map holding the invocation under "ActionInvocation", or the
                // cast fails.
                ActionInvocation invocation = (ActionInvocation) ((Map) msg.obj).get("ActionInvocation");
                switch (msg.what) {
                    case DfimActionCallback.RESULT_ERROR:
                        // Dropping the record for startIndex lets the next scroll to the bottom
                        // request the same page again. There is no immediate retry here.
                        removeBrowseRecord(startIndex);
                        break;
                    case DfimActionCallback.RESULT_SUCCESS:
                        showProgress(false);
                        String albumJson = (String) invocation.getOutput("Json").getValue();
                        DfimLog.d(TAG,"myHandler,Success:albumJson=" + albumJson);
                        // Non-empty JSON is parsed and shown. A null or empty output only switches
                        // the footer to finish mode.
                        if (albumJson != null && !albumJson.isEmpty()){
                        	insertNewData(albumJson);
                        }
                        else{
                        	footer.setFinishMode();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
	}

	/**
	 * Example: with startIndex 20 and a reply of 7 albums, startIndex becomes 27, and since 7 < 20
	 * the footer and listStatus switch to finish. On a JSONException the error is logged and the
	 * list is not refreshed.
	 */
	protected void insertNewData(String resultJson) {
        try {
            BrowseResult result = new BrowseResult(resultJson);
            Data data = result.getData();
            List<Media> newAlbumList = data.getMediaList(Media.DataType.album);
            ResultManager.getInstance().addAlbumList(newAlbumList);
            startIndex += newAlbumList.size();
            // 不足一页说明数据已全部获取
            if (newAlbumList.size() < PAGE_SIZE){
            	footer.setFinishMode();
            	listStatus = ListFooter.Status.finish;
            }
//            更新数据
            reLoadData();
        } catch (JSONException e) {
            DfimLog.e(this, e.getMessage());
        }
	}
	
	/**
     * 初次加载数据
     */
	protected void loadData(){
		// The progress view stays until a success reply arrives or the cache is shown.
		showProgress(true);
		mediaList = ResultManager.getInstance().getAlbumList();
		if (mediaList.size() == 0) {
            processBrowseData();
        } else {
            // paging goes on after the cached albums
            startIndex = mediaList.size();
            showProgress(false);
			adapter = new AlbumListAdapter(getActivity(), mediaList);
			listView.setAdapter(adapter);
		}
	}
	protected void initScrollListener(){
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE: {

						// 滚动到底部时请求下一页
						if (!isFinishLoading() && listView.getLastVisiblePosition() == listView.getCount() - 1) {
							// The record is added before the request is sent. Further idle events
							// at the bottom while the reply is pending therefore send nothing, and
							// the record stays until an error or a reset clears it.
							if (!hasBroseRecord(startIndex)) {
								addBrowseRecord(startIndex);
								processBrowseData();
							}
						}
					}
					break;

					default: {
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
	}
	/**
	 * The first reply creates the adapter and attaches it to the list. Later replies only notify
	 * it.
	 */
	protected void reLoadData(){

		mediaList = ResultManager.getInstance().getAlbumList();
		if (adapter == null) {
			adapter = new AlbumListAdapter(getActivity(), mediaList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	protected void processBrowseData(){
        // Without a box nothing is sent and the progress view stays shown. No browse record is
        // added here, so initial and restart requests are not tracked.
        if (getDfimBox() != null) {
            getDfimBox().getBoxControlService().browseBoxAlbum(myHandler, startIndex, PAGE_SIZE);
        }
	}

}
