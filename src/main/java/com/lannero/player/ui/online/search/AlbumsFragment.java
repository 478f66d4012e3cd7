/*
 * Shows album search results as a paged list and fetches each page from the search endpoint by
 * POST. searchContent resets the offset and the list, then calls loadData, which sends one request
 * at a time; on success insertNewData appends the page and the list is redrawn. Three pieces of
 * state are shared: isLoading, the offset start and the keyword target. A keyword that arrives
 * during a request only updates target, and that request's callbacks start the new search once
 * they finish.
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

public class AlbumsFragment extends SearchResultFragment {

    public static final String TAG = AlbumsFragment.class.getSimpleName();

    protected Albums items = new Albums();
    /**
     * True from the moment a request is sent until its success or error callback runs; while it is
     * true, loadData and searchContent start no new request.
     */
    private boolean isLoading = false;
    private View rootView = null;

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, the adapter and the scroll listener are created only on the first call; later
        // calls return the same view, so rows already loaded survive when the view is recreated.
        if (rootView == null) {
            rootView = initView(inflater, container);
            initScrollListener();
            adapter = new AlbumsAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the cached root is detached here, and onCreateView
        // can hand it back to a new container.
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
    protected void loadData() {
        if (!isLoading()) {
            isLoading = true;
            final String key = target;
            EntityRequest<Albums> albumeRequest = new EntityRequest<Albums>(
                    Request.Method.POST,
                    HttpHelper.getSearchUri(SearchResult.SEARCH_TYPE_ALBUM, start, MAX),
                    new Albums(),
                    new Response.Listener<Albums>() {
                        @Override
                        public void onResponse(Albums response) {
                            insertNewData(response);
                            displayData();
                            // isLoading has to be false before the keyword check below, because
                            // searchContent starts a request only when nothing is loading.
                            isLoading = false;
                            setLoaded(true);
                            // Hides any progress that displayData showed: displayData runs while
                            // isLoading is still true, so after a short first page, with start
                            // still 0, it asks for progress.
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
                            // setLoaded is not called on failure, so the tab stays unloaded and
                            // will search again when it is next shown.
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
            albumeRequest.setParams(getParams());
            RequestManager.getInstance().addEntityRequest(albumeRequest);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !isLoaded() && !currentKeyword.equals("")) {
            // Starts the search when the tab becomes visible and has not loaded yet. While a request
            // is running, searchContent keeps the keyword, and the request's answer searches it.
            if (!isLoading || !currentKeyword.equals(lastKeyword)) {
                searchContent(currentKeyword);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void insertNewData(Albums newAlbums) {
        totalNum = newAlbums.getTotal();
        items.addAll(newAlbums);
        // A full page means more results may follow, so the offset moves on; with MAX at 20, a
        // page of 20 moves start from 0 to 20, while a page of 7, or an empty one, marks the list
        // finished and leaves start where it is.
        if (newAlbums.size() == MAX) {
            start += MAX;
        } else {
            setFooterStatusFinish();
        }
    }

    /**
     * Restores the screen on resume. If there are items and more to load, it refreshes the
     * adapter; if there are no items and more to load, it shows progress; once the list is
     * finished, it sets the finished footer again.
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
        // The count label is refreshed only once the progress view exists, and it shows totalNum
        // from the latest page.
        if (progressContainer != null) {
            displayResultNum("为您找到" + totalNum + "个专辑");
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
        // target is updated even while a request runs; that request's callback then sees the
        // change and restarts the search.
        target = content;
        if (!isLoading()) {
            start = 0;
            showProgress(true);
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
