/*
 * Fetches the focus columns, then one detail request per column, and shows them in a list. The
 * first resume shows progress and requests the column list. The response wraps each BoutiqueColumn
 * in a Column, sets a new adapter, and starts all detail requests; each detail response fills its
 * own Column and refreshes the list. When the properties config enables it, a title bar above the
 * list follows the first visible row and opens that column's album list on click. All requests
 * share one tag, so onDestroyView cancels them together.
 */
package com.lannero.player.ui.online.fragment.shop;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lannero.player.DfimLog;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.BoutiqueColumn;
import com.lannero.player.bean.online.BoutiqueColumnDetail;
import com.lannero.player.bean.online.BoutiqueColumns;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.helper.properties.PropertiesHelper;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.adapter.FocusListAdapter;

public class FocusFragment extends ListFragment {
    public static final String TAG = FocusFragment.class.getSimpleName();
    private static final String REQUEST_TAG = "Focus";

    private View rootView;

    private RelativeLayout firstVisableItem;
    private TextView firstVisableTitle;
    /**
     * Set only by the scroll listener, so a click before the first qualifying scroll passes null.
     */
    private BoutiqueColumn firstVisibleColumn;

    private LinearLayout progressContainer;

    private BoutiqueColumns boutiqueColumns;   // Boutique columns shell
    /**
     * Entry i wraps boutiqueColumns.get(i); both lists keep that index order.
     */
    private Columns columns;            // columns with their loaded details

    private boolean isFirstLoad = true;

    private FocusListAdapter adapter;
    private ListView listView;

    public static FocusFragment newInstance(){
        return new FocusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 避免rootView的重复添加
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.focus_fragment, container, false);
            progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);

            // 实现简单的StickListView
            firstVisableItem = (RelativeLayout) rootView.findViewById(R.id.column_title_area);
            firstVisableItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startBotiqueAlbumlistActivity(getActivity(), firstVisibleColumn);
                }
            });
            firstVisableTitle = (TextView) rootView.findViewById(R.id.column_title);
            listView = (ListView) rootView.findViewById(android.R.id.list);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Read once, when the listener is created, so config changes made later are not
                // seen by this view.
                private boolean isShowStickyTitle = PropertiesHelper.getInstance()
                        .getFunctionsConfig().isShowStickyTitle();

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    if (isShowStickyTitle) {
                        // At least two rows must be visible; with zero or one visible row the
                        // title bar is hidden.
                        if (0 < totalItemCount && 1 < visibleItemCount) {
                            // Uses the row position as an index into boutiqueColumns, the order in
                            // which columns was built for the adapter.
                            firstVisibleColumn = boutiqueColumns.get(firstVisibleItem);
                            firstVisableItem.setVisibility(View.VISIBLE);
                            firstVisableTitle.setText(firstVisibleColumn.getName());
                        } else {
                            firstVisableItem.setVisibility(View.GONE);
                        }
                    } else {
                        firstVisableItem.setVisibility(View.GONE);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        DfimLog.d(TAG, "onResume");
        // The flag clears after the load starts, so only the first resume fetches, or the next one
        // after the load failed.
        if (isFirstLoad) {
            loadColumns();
            isFirstLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
        // 把rootView从其父容器中移除，否则会产生“rootView”has already been a parent的bug，
        // 导致崩溃
        if (parentViewGroup != null) {
            parentViewGroup.removeView(rootView);
        }
        // Cancels the column list request and every detail request, since they all share this tag.
        RequestManager.getInstance().cancelRequest(REQUEST_TAG);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    private void showProgress(boolean show) {
        int visibilityForProgress = View.GONE;
        // Applies to both the title bar and the list.
        int visibilityForTitle = View.VISIBLE;
        if (show) {
            visibilityForProgress = View.VISIBLE;
            visibilityForTitle = View.GONE;
        }

        progressContainer.setVisibility(visibilityForProgress);
        firstVisableItem.setVisibility(visibilityForTitle);
        listView.setVisibility(visibilityForTitle);
    }

    private void loadColumns() {
        // Progress stays visible until a non-empty column list arrives.
        showProgress(true);
        EntityRequest<BoutiqueColumns> request = new EntityRequest<BoutiqueColumns>(HttpHelper.getFocusColumsUri(),
                new BoutiqueColumns(), new Response.Listener<BoutiqueColumns>() {

                    @Override
                    public void onResponse(BoutiqueColumns boutiqueColumns) {
                        displayFocusColumns(boutiqueColumns);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isFirstLoad = true;
                        if (error instanceof TimeoutError) {
                            ToastHelper.getInstance().showShortToast(R.string.text_network_timeout);
                        } else {
                            ToastHelper.getInstance().showShortToast(R.string.text_network_error);
                        }
                    }

                });
        request.setTag(REQUEST_TAG);
        RequestManager.getInstance().addEntityRequest(request);
    }

    private void displayFocusColumns(BoutiqueColumns colums) {
        // Stored before the check, so a null or empty response leaves the field null or empty,
        // keeps the progress showing, and sets no adapter.
        boutiqueColumns = colums;
        if (null == boutiqueColumns || boutiqueColumns.size() <= 0)
            return;

        showProgress(false);

        columns = new Columns();
        for (int i = 0; i < boutiqueColumns.size(); i++) {
            BoutiqueColumn boutiqueColumn = boutiqueColumns.get(i);
            Column column = new Column();
            column.setBoutiqueColumn(boutiqueColumn);
            columns.add(column);
        }

        // A new adapter is created for each column list response.
        adapter = new FocusListAdapter(getActivity(), columns);
        setListAdapter(adapter);

        // Starting at 0 requests the details of every column.
        loadColumnDetail(0);
    }

    private void loadColumnDetail(final int columnIndex) {
        // Sends one request per column from columnIndex to the end, all at once, so five columns
        // give five requests whose responses can arrive in any order.
        for (int i = columnIndex; i < columns.size(); i++) {

            // A fresh final copy for each iteration, so each response writes to its own column.
            final int index = i;

            EntityRequest<BoutiqueColumnDetail> request = new EntityRequest<BoutiqueColumnDetail>(
                    HttpHelper.getFocusColumDetailUri(boutiqueColumns.get(i).getId()),
                    new BoutiqueColumnDetail(), new Response.Listener<BoutiqueColumnDetail>() {

                        @Override
                        public void onResponse(BoutiqueColumnDetail boutiqueColumnDetail) {
                            // On a null detail the column keeps its empty default detail.
                            if (boutiqueColumnDetail != null) {
                                columns.get(index).setBoutiqueColumnDetail(boutiqueColumnDetail);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Each failing column shows its own toast and keeps its empty detail.
                            if (error instanceof TimeoutError) {
                                ToastHelper.getInstance().showShortToast(
                                        R.string.text_network_timeout);
                            } else {
                                ToastHelper.getInstance().showShortToast(
                                        R.string.text_network_error);
                            }
                        }

                    });
            request.setTag(REQUEST_TAG);
            RequestManager.getInstance().addEntityRequest(request);
        }
    }
}
