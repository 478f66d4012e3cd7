/*
 * Shows a paged list of albums for the group passed in the starting intent, loading 20 at a time
 * as the user scrolls to the end. The group's type picks both the endpoint and the reply type: 1
 * or 3 load a column detail, 10 a group detail, and any other type builds no request. loadData
 * sends the request for the page at startItem. Each reply appends its albums to the list the
 * adapter shares, advances startItem, and lets displayListView decide whether to mark the footer
 * as finished. isLoading stops a second request from going out before the first is answered.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.AlbumGroupItemDetail;
import com.lannero.player.bean.online.BoutiqueAlbumItems;
import com.lannero.player.bean.online.BoutiqueColumnDetail;
import com.lannero.player.bean.online.GroupItem;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.test.ListFooter;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.online.adapter.AlbumlistAdapter;
import com.lannero.player.upnp.DfimBoxManager;

/***
 * 精品列表页
 * 
 */
public class AlbumListActivity extends DfimFragmentActivity
{
    private LinearLayout progressContainer;
    private ListView listView;
    /**
     * Shared with the adapter. Pages are appended to this same instance.
     */
    private BoutiqueAlbumItems albumlistItems = new BoutiqueAlbumItems();
    private GroupItem item;
    /**
     * Offset of the next page to request. It grows by PageSize after each successful reply, even a
     * short or empty one.
     */
    private int startItem = 0;
    private final int PageSize = 20;
    /**
     * True while a page request is on its way; loadData sends no other until it is answered.
     */
    private boolean isLoading = false;
    private AlbumlistAdapter albumlistAdapter;
    private ListFooter footer;

    private static String TAG=AlbumListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumlist);
        // The extra must hold a GroupItem. Its name sets the title, and its type and id choose the
        // requests.
        item = (GroupItem) getIntent().getParcelableExtra("albumAttrs");
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        listView = (ListView) findViewById(android.R.id.list);
        albumlistAdapter = new AlbumlistAdapter(AlbumListActivity.this, albumlistItems);
        footer = ListFooter.initListFooter(this, listView);
        listView.setAdapter(albumlistAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            int lastVisibleIndex = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Loads more only when scrolling stops, the footer is still loading, and the last
                // visible position equals the item count. That happens when the row just past the
                // last item is visible: with 20 items, position 20.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex == albumlistAdapter.getCount() && footer.getStatus().equals(ListFooter.Status.loading))
                {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Updated only after the list has scrolled past the top, so at position 0 the old
                // value stays. Example: first visible 12 with 9 rows visible gives 20.
                if (firstVisibleItem > 0)
                    lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(item.getName());
        getActionBar().setHomeButtonEnabled(true);
    }

    private void showProgress(boolean show)
    {
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.ui.sound.type.change"));
        // Every resume requests the page at startItem, so each return to this screen appends the
        // next page, unless a page is still on its way.
        showProgress(true);
        loadData();
    }
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("com.lannero.ui.sound.type.change")){
                setMenuType(DfimBoxManager.getInstance().getDfimSoundType());
            }else if (action.equals("com.lannero.ui.sound.type.change")){
                setMenuType(DfimBoxManager.getInstance().getDfimSoundType());
            }
        }
    };

    private String getUriByType(int type, int startIndex, int pageSize)
    {
        // Stays empty for types other than 1, 3 and 10.
        String uri = "";
        if (type == 10)
        {
            uri = HttpHelper.getAlbumGroupDetailUri(item.getId(), startIndex, pageSize);
        } else if (type == 3 || type == 1)
        {
            uri = HttpHelper.getAlbumListUri(type, item.getId(), startItem, PageSize);
        }
        return uri;
    }

    private void loadData()
    {
        Request request = createRequestByType(item.getType());
        // The request is built before the isLoading check, so a call made while loading just drops
        // it.
        if (request != null && !isLoading)
        {
            isLoading = true;
            RequestManager.getInstance().addEntityRequest(request);
        }
    }

    private Request createRequestByType(int type)
    {
        Request request = null;
        if (type == 3 || type == 1)
        {
            request = new EntityRequest<BoutiqueColumnDetail>(getUriByType(type, startItem, PageSize),
                    new BoutiqueColumnDetail(), new Response.Listener<BoutiqueColumnDetail>()
                    {

                        @Override
                        public void onResponse(BoutiqueColumnDetail response)
                        {
                            isLoading = false;
                            BoutiqueAlbumItems items = response.getBoutiqueGridItems();
                            startItem += PageSize;
                            if (items != null)
                            {
                                albumlistItems.addAll(items);
                            }
                            // The footer decision uses the count from this page, not the running
                            // total.
                            displayListView(items != null ? items.size() : 0);
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            isLoading = false;
                            // Errors only show a toast. startItem stays put, so the next call asks
                            // for the same page again.
                            if(error instanceof TimeoutError){
                                ToastHelper.getInstance().showShortToast(R.string.text_network_timeout);
                            }else{
                                ToastHelper.getInstance().showShortToast(R.string.text_network_error);
                            }
                        }
                    });
        } else if (type == 10)
        {
            request = new EntityRequest<AlbumGroupItemDetail>(getUriByType(type, startItem, PageSize),
                    new AlbumGroupItemDetail(), new Response.Listener<AlbumGroupItemDetail>()
                    {
                        @Override
                        public void onResponse(AlbumGroupItemDetail response)
                        {
                            isLoading = false;
                            BoutiqueAlbumItems items = response.getBoutiqueAlbumItems();
                            startItem += PageSize;
                            if (items != null)
                            {
                                albumlistItems.addAll(items);
                            }
                            displayListView(items != null ? items.size() : 0);
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            isLoading = false;
                            if(error instanceof TimeoutError){
                                ToastHelper.getInstance().showShortToast(R.string.text_network_timeout);
                            }else{
                                ToastHelper.getInstance().showShortToast(R.string.text_network_error);
                            }
                        }
                    });
        }
        return request;
    }

    private void displayListView(int receiveCount)
    {
        showProgress(false);
        // A page shorter than PageSize counts as the last one. Asking for 20 and receiving 7 sets
        // finish mode, and scrolling to the end then stops loading. A full page of 20 leaves the
        // footer loading.
        if (receiveCount < PageSize)
        {
            footer.setFinishMode();
        }
        // The adapter is not notified while nothing has been loaded.
        if (albumlistItems.size() != 0 && albumlistAdapter != null)
        {
            albumlistAdapter.notifyDataSetChanged();
        }
    }
}
