/*
 * Shows the artists of one artist group in a list that grows page by page as the user scrolls.
 * onCreate reads the group id and title from the intent extras and sets up the list, adapter and
 * footer. onResume registers the sound-type receiver and calls loadData, which requests the page
 * starting at startItem. Each answered page is appended to artistlistItems, the same object the
 * adapter was built on, and displayListView refreshes the adapter and finishes the footer once a
 * page comes back shorter than maxItem.
 */
package com.lannero.player.ui.online.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.Artists;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.test.ListFooter;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.online.adapter.ArtistlistAdapter;
import com.lannero.player.upnp.DfimBoxManager;

public class ArtistGroupDetailActivity extends DfimFragmentActivity {
    private LinearLayout progressContainer;
    private String artistGroupId;
    private String columnName;
    private ListView artistlistView;
    /**
     * Shared with the adapter from onCreate on; pages are appended in place and never replaced, so
     * the adapter shows them after notifyDataSetChanged.
     */
    private Artists artistlistItems = new Artists();
    private ArtistlistAdapter artistlistAdapter;

    protected ListFooter footer;

    private void showProgress(boolean show) {
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        artistlistView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Offset of the next page, equal to the number of artists received so far. maxItem is both the
     * page size sent with each request and the threshold that marks the last page.
     */
    private int startItem = 0;
    private int maxItem = 20;
    /**
     * True while a page request is on its way; loadData sends no other until it is answered.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumlist);
        // Both extras are read without a null check, so the activity must be started with an
        // extras bundle; groupId feeds every page request and barTitleId becomes the action bar
        // title.
        artistGroupId = getIntent().getExtras().getString("groupId");
        columnName = getIntent().getExtras().getString("barTitleId");
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);

        artistlistView = (ListView) findViewById(android.R.id.list);
        artistlistAdapter = new ArtistlistAdapter(this, artistlistItems);

        // footer
        footer = ListFooter.initListFooter(this, artistlistView);

        artistlistView.setAdapter(artistlistAdapter);
        artistlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int lastVisibleIndex = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling stops with the last visible position equal to the
                // adapter count, one past the last artist index (20 artists loaded means position
                // 20), and only while the footer reports loading status.
                if (scrollState == SCROLL_STATE_IDLE
                        && lastVisibleIndex == artistlistAdapter.getCount()) {
                    // Load more artists
                    if (footer.getStatus().equals(ListFooter.Status.loading)) {
                        loadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // The progress view stays up until the first answer reaches displayListView; that first
        // request is sent from onResume.
        showProgress(true);

        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(columnName);
        getActionBar().setHomeButtonEnabled(true);
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refreshes the menu from DfimBoxManager's current sound type when the sound-type
            // broadcast arrives.
            if (action.equals("com.lannero.ui.sound.type.change")) {
                setMenuType(DfimBoxManager.getInstance().getDfimSoundType());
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

        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.ui.sound.type.change"));
        // Runs on every resume and asks for the page at startItem, so returning to this activity
        // appends the next page rather than reloading the first, unless a page is still on its way.
        loadData();
    }

    private void loadData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        EntityRequest<Artists> artistsRequest = new EntityRequest<Artists>(
                HttpHelper.getArtistGroupDetailUri(artistGroupId, startItem, maxItem),
                new Artists(), new Response.Listener<Artists>() {
            @Override
            public void onResponse(Artists response) {
                isLoading = false;
                if (response.size() > 0) {
                    // startItem advances by the count actually received: pages of 20 and then 7
                    // leave it at 27, and an empty page leaves it unchanged.
                    startItem += response.size();
                    artistlistItems.addAll(response);
                }
                // Runs even for an empty page, so 0 artists still hides the progress and, being
                // below maxItem, finishes the footer.
                displayListView(response.size());
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clearing the flag lets a later scroll or resume retry the same offset,
                        // since startItem has not moved.
                        isLoading = false;
                        if (error instanceof TimeoutError) {
                            ToastHelper.getInstance().showShortToast(R.string.text_network_timeout);
                        } else {
                            ToastHelper.getInstance().showShortToast(R.string.text_network_error);
                        }
                    }
                });
        RequestManager.getInstance().addEntityRequest(artistsRequest);
    }

    private void displayListView(int receiveCount) {
        showProgress(false);
        // A short page marks the end: with maxItem 20, receiving 7 finishes the footer, while
        // exactly 20 leaves it open for one more load.
        if (receiveCount < maxItem) {
            footer.setFinishMode();
        }
        if (artistlistAdapter != null) {
            artistlistAdapter.notifyDataSetChanged();
        }
    }

}
