/*
 * Shows artist search results as a paged list, loading one page at a time by POST to the search
 * endpoint. searchContent clears the list and offset and calls loadData. The request callbacks
 * append the page, clear isLoading and, if target changed during the request, search again with
 * the newer keyword. The root view is built once and reused.
 */
package com.lannero.player.ui.online.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.helper.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class ArtistsFragment extends SearchResultFragment {

    public static final String TAG = ArtistsFragment.class.getSimpleName();

    protected Artists items = new Artists();
    /**
     * Guards against overlapping requests: it is set when loadData sends a request and cleared
     * only in the success or error callback.
     */
    protected boolean isLoading = false;
    private View rootView = null;

    public static ArtistsFragment newInstance() {
        return new ArtistsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view and binds the adapter to items; later calls return
        // the cached view.
        if (rootView == null) {
            rootView = initView(inflater, container);
            initScrollListener();
            adapter = new ArtistsAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        if (!isLoading()) {
            isLoading = true;
            // Captures the keyword this request was sent for, so the callbacks can compare it with
            // target when they finish.
            final String key = target;
            EntityRequest<Artists> artistsRequest = new EntityRequest<Artists>(
                    Request.Method.POST,
                    HttpHelper.getSearchUri(SearchResult.SEARCH_TYPE_ARTIST, start, MAX),
                    new Artists(),
                    new Response.Listener<Artists>() {
                        @Override
                        public void onResponse(Artists response) {
                            insertNewData(response);
                            displayData();
                            // Cleared before the keyword check so that searchContent below is not
                            // skipped as still loading.
                            isLoading = false;
                            setLoaded(true);
                            // Needed after displayData, which may have shown progress while
                            // isLoading was still true.
                            showProgress(false);
                            // A new keyword came while this page loaded, so it is searched now.
                            if (!key.equals(target)) {
                                searchContent(target);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Clearing isLoading lets a later search or a new visibility event try
                            // again; the tab is left unloaded.
                            isLoading = false;
                            showProgress(false);
                            if (error instanceof TimeoutError) {
                                ToastHelper.getInstance().showShortToast(R.string.text_network_timeout);
                            } else {
                                ToastHelper.getInstance().showShortToast(R.string.text_network_error);
                            }
                            // A new keyword came while this page loaded, so it is searched now.
                            if (!key.equals(target)) {
                                searchContent(target);
                            }
                        }
                    }
            );
            artistsRequest.setParams(getParams());
            RequestManager.getInstance().addEntityRequest(artistsRequest);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old parent so it can be attached again when
        // onCreateView returns it.
        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !isLoaded() && !currentKeyword.equals("")) {
            // Skips a new search only when a request is already running for the same keyword; a
            // different keyword goes to searchContent, which stores it for the running request to
            // pick up.
            if (!isLoading || !currentKeyword.equals(lastKeyword)) {
                searchContent(currentKeyword);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void insertNewData(Artists newArtists) {
        totalNum = newArtists.getTotal();
        items.addAll(newArtists);
        // A page shorter than MAX ends paging; for example, if MAX were 20, pages of 20 and 20
        // followed by 5 leave start at 40 and mark the list finished.
        if (newArtists.size() == MAX) {
            start += MAX;
        } else {
            setFooterStatusFinish();
        }
    }

    /**
     * Called from onResume to restore the adapter, progress or finished footer to match what was
     * already loaded.
     */
    private void initData() {
        showProgress(false);
        if (items.size() > 0) {
            if (!isFooterStatusFinish())
                adapter.notifyDataSetChanged();
        } else {
            if (!isFooterStatusFinish())
                showProgress(true);
        }
        if (isFooterStatusFinish())
            setFooterStatusFinish();
    }

    @Override
    protected void showProgress(boolean show) {
        super.showProgress(show);
        // The label uses totalNum, the server's total from the last page, and is set only once the
        // progress view exists.
        if (progressContainer != null) {
            displayResultNum("为您找到" + totalNum + "个演出者");
        }
    }

    @Override
    protected void displayData() {
        boolean show = false;
        if (start == 0 && isLoading()) {
            show = true;
        }
        showProgress(show);
        displayListView();
        displayFooterView(items);
    }

    @Override
    public void searchContent(String content) {
        // Always records the keyword, but resets and requests only when idle; otherwise the
        // running request's callback starts it.
        target = content;
        if (!isLoading()) {
            // Resetting start and clearing items makes the new keyword begin on the first page
            // with no rows left from the old one.
            start = 0;
            items.clear();
            setFooterStatusLoading();
            showProgress(true);
            loadData();
        }
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    protected String getSearchContent() {
        return target;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("key", target);
        return map;
    }
}
