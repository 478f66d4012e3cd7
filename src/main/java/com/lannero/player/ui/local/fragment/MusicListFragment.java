/*
 * Shows the box's music tracks in a paged list. loadData shows the tracks cached in ResultManager
 * or requests the first page. Replies reach myHandler, which parses them into the cache, advances
 * startIndex, and retries right away after an error up to a failure limit. Scrolling to the bottom
 * asks for the next page while the footer is in loading mode, because the footer status is the
 * only end-of-list flag. A receiver registered in onAttach and dropped in onDestroy redraws rows
 * when the playing track changes, and restarts paging from 0 on an update broadcast.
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
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.test.ListFooter;
import com.lannero.player.ui.DfimFragment;
import com.lannero.player.ui.local.adapter.MusicListAdapter;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.ResultManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

public class MusicListFragment extends DfimFragment {

    public static final String TAG = MusicListFragment.class.getSimpleName();
    private ListView listView;
    private int startIndex = 0;
    /**
     * Item count per request. A reply shorter than this puts the footer in finish mode.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Start indexes already requested by scrolling. An index leaves the list on an error reply or
     * when reLoadData clears it.
     */
    private ArrayList<Integer> browseRecord = new ArrayList<Integer>();
    /** Error replies in a row; a success sets it back to 0. */
    private int failures = 0;
    @SuppressLint("HandlerLeak")
	protected Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a Map with the invocation under "ActionInvocation".
            ActionInvocation invocation = (ActionInvocation) ((Map) msg.obj).get("ActionInvocation");
            switch (msg.what) {
                // On error, the record for startIndex is dropped and the same page is requested
                // again at once; after three errors in a row, the next scroll to the bottom asks.
                case DfimActionCallback.RESULT_ERROR:
                    DfimLog.e(TAG, "DfimActionCallback.RESULT_ERROR");
                    removeBrowseRecord(startIndex);
                    // Example: the first two errors raise failures to 1 and 2 and each resend at
                    // once. The third error makes it 3 and nothing is sent. processBrowseData adds
                    // no record, so the retried index stays unrecorded.
                    if (++failures < 3) {
                        processBrowseData();
                    }
                    break;
                case DfimActionCallback.RESULT_SUCCESS:
                    DfimLog.i(TAG, "DfimActionCallback.RESULT_SUCCESS");
                    // Resetting here gives each run of errors its own limit of three.
                    failures = 0;
                    showProgress(false);
                    String musicListJson = (String) invocation.getOutput("Json").getValue();
                    insertNewData(musicListJson);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Re-read from ResultManager before every display.
     */
    private MusicList mediaList;
    /**
     * Field initializer, so the receiver already exists when onAttach registers it.
     */
    protected BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DfimLog.i(TAG, "BroadcastReceiver,onReceive");
            final String action = intent.getAction();
            // A change of the playing track only redraws the existing rows. No data is requested.
            if (action.equals("com.lannero.chang.playingMusic")) {
            	if (adapter != null){
            		adapter.notifyDataSetChanged();
            	} 
            }
            else if (action.equals("com.lannero.local.update.MusicList")){
            	DfimLog.d(TAG,"onReceive,action:FILTER_ACTION_DELETE_MUSIC");
            	reLoadData();
            }
        }
    };
    private MusicListAdapter adapter;
    private ListFooter footer;
    private LinearLayout progressContainer;

    private void reLoadData() {
        // The cache is cleared before loadData runs. Otherwise loadData would see a non-empty list
        // and show it without requesting. Paging starts over too.
        ResultManager.getInstance().getMusicList().clear();
        startIndex = 0;
        browseRecord.clear();
        // The footer goes back to loading because the scroll listener requests pages only in that
        // mode.
        footer.setLoadingMode();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadData();
    }

    public static MusicListFragment newInstance() {
        DfimLog.i("MusicListFragment.newInstance");
        MusicListFragment f = new MusicListFragment();
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DfimLog.d(TAG, "MusicListFragment.onAttach");
        // Both filters use the same receiver, so the one unregisterReceiver in onDestroy drops
        // both.
        activity.registerReceiver(myReceiver, new IntentFilter("com.lannero.chang.playingMusic"));
        IntentFilter intentFilter = new IntentFilter("com.lannero.local.update.MusicList");
    	activity.registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_medialist, container, false);

        listView = (ListView) root.findViewById(android.R.id.list);
        // The footer is added for every new view, and its status decides whether scrolling
        // requests more pages.
        footer = ListFooter.initListFooter(getActivity(), listView);
        progressContainer = (LinearLayout) root.findViewById(R.id.progress_container);

        // The scroll listener is set before loadData, which may already send a request.
        initScrollListener();
        loadData();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myReceiver);
    }

    /**
     * Shows either the progress view or the list, never both at once.
     */
    protected void showProgress(boolean show) {
        DfimLog.i(TAG, "showProgress:" + show);
        int visibilityForProgress = View.GONE;
        int visibilityForTitle = View.VISIBLE;

        if (show) {
            visibilityForProgress = View.VISIBLE;
            visibilityForTitle = View.GONE;
        }

        progressContainer.setVisibility(visibilityForProgress);
        listView.setVisibility(visibilityForTitle);
    }

    /**
     * contains autoboxes start_index and compares Integers by value.
     */
    protected boolean hasBroseRecord(int start_index) {
        DfimLog.i(TAG, "hasBroseRecord,start_index:" + start_index);
        return browseRecord.contains(start_index);
    }

    protected void removeBrowseRecord(int start_index) {
        DfimLog.i(TAG, "hasBroseRecord,start_index:" + start_index);
        // The Integer argument selects remove(Object) rather than remove(int index).
        if (browseRecord.contains(new Integer(start_index))) {
            browseRecord.remove(new Integer(start_index));
        }
    }

    protected void addBrowseRecord(int start_index) {
        DfimLog.i(TAG, "hasBroseRecord,start_index:" + start_index);
        if (!browseRecord.contains(new Integer(start_index))) {
            browseRecord.add(new Integer(start_index));
        }
    }

    /**
     * 获取数据
     */
    private void processBrowseData() {
        if (getDfimBox() != null) {
            getDfimBox().getBoxControlService().browseBoxMusic(myHandler, startIndex, PAGE_SIZE);
        }
    }

    /**
     * 初次加载数据
     */
    private void loadData() {
        DfimLog.i(TAG, "loadData");
        showProgress(true);
        // Reuses the cached tracks when there are any, and pages on after them. Only an empty
        // cache starts a request from startIndex.
        mediaList = ResultManager.getInstance().getMusicList();
        if (mediaList.size() == 0) {
            processBrowseData();
        } else {
            // Example: with 45 cached tracks, the next scroll request starts at offset 45.
            startIndex = mediaList.size();
            showProgress(false);
            displayData();
        }
    }

    /**
     * The first call creates and attaches the adapter. Later calls only notify it.
     */
    private void displayData() {
        DfimLog.i(TAG, "displayData");
        mediaList = ResultManager.getInstance().getMusicList();
        if (adapter == null) {
            adapter = new MusicListAdapter(getActivity(), mediaList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Example: startIndex 40 with 20 new tracks becomes 60 and the footer stays loading. A further
     * page of 13 makes it 73, and since 13 < 20 the footer finishes. A JSONException is logged and
     * nothing is redrawn.
     */
    private void insertNewData(String resultJson) {
        DfimLog.i(TAG, "insertNewData");
        try {
            BrowseResult result = new BrowseResult(resultJson);
            Data data = result.getData();
            List<Media> newMusicList = data.getMediaList(Media.DataType.music);
            ResultManager.getInstance().addMusicList(newMusicList);
            startIndex += newMusicList.size();
//            不足一页说明数据已全部获取
            if (newMusicList.size() < PAGE_SIZE) {
                footer.setFinishMode();
            }
//            更新数据
            displayData();
        } catch (JSONException e) {
            DfimLog.e(this, e.getMessage());
        }
    }

    private void initScrollListener() {
        DfimLog.i(TAG, "initScrollListener");
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: {

                        // 滚动到底部时请求下一页
                        if (footer.getStatus().equals(ListFooter.Status.loading)) {
                            if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                                if (!hasBroseRecord(startIndex)) {
                                    addBrowseRecord(startIndex);
                                    if (getDfimBox() != null) {
                                        // Same request as processBrowseData, sent only after this
                                        // offset has been recorded.
                                        getDfimBox().getBoxControlService().browseBoxMusic(myHandler, startIndex, PAGE_SIZE);
                                    }
                                }
                            }
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        if (listView.getFirstVisiblePosition() == 0) {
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

}
