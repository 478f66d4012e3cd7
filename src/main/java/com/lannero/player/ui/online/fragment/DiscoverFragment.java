/*
 * Shows a discover list built from two network lists, one of artist groups and one of album
 * groups. loadData shows a progress view and queues both requests on RequestManager under one tag.
 * Each success listener stores its list and bumps loadingStatus, and the second success hides the
 * progress view. showProgress then calls RearrageDiscoverList, which acts only once both lists are
 * stored and discoverList is still empty, so the adapter's list is filled a single time. A request
 * error sets isFirstLoad again, so the next onResume sends both requests anew.
 */
package com.lannero.player.ui.online.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.AlbumGroupItem;
import com.lannero.player.bean.online.AlbumGroupList;
import com.lannero.player.bean.online.ArtistGroupItem;
import com.lannero.player.bean.online.ArtistGroupList;
import com.lannero.player.bean.online.GroupItem;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.online.adapter.DiscoverListAdapter;
import com.lannero.player.ui.online.search.SearchActvity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class DiscoverFragment extends Fragment {
	private static final String TAG = DiscoverFragment.class.getSimpleName();
	
	/**
	 * Tag put on both requests, marking them as this screen's requests in the queue.
	 */
	private static final String REQUEST_TAG = "Discover";
	
	private View rootView;
	private ListView discoverListView;
	private LinearLayout progressContainer;
	
	private DiscoverListAdapter adapter;
	private ArrayList<Object> discoverList;
	/**
	 * True until a round of requests has been sent; each error listener sets it back to true.
	 */
	private boolean isFirstLoad = true;
	
	/**
	 * Holds the picked groups while they are sorted; filled only during the single build, since
	 * that build runs only while discoverList is empty.
	 */
	private ArrayList<GroupItem> arrageList;
	/**
	 * Held weakly so the fragment does not keep the activity alive; onAttach sets it, and onAttach
	 * runs before onCreate reads it.
	 */
	private WeakReference<Activity> parent;
	private ArtistGroupList artistList;
	private AlbumGroupList albumList;
	
	/**
	 * Count of successful responses since the last send; 2 means both lists have arrived.
	 */
	private AtomicInteger loadingStatus = new AtomicInteger(0);
	
	public static DiscoverFragment newInstance() {
		return new DiscoverFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		parent = new WeakReference<Activity>(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		discoverList = new ArrayList<Object>();
		// parent is set in onAttach, which the framework calls before onCreate, so get() returns
		// the attached activity here. The adapter wraps discoverList itself, so items later added
		// to that list are what it shows.
		adapter = new DiscoverListAdapter(parent.get(),discoverList);
		arrageList = new ArrayList<GroupItem>();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated once and reused whenever the fragment's view is created again;
		// onDestroyView detaches it from its old container so it can be attached to a new one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_discover, container, false);
			
			TextView searchTextView = (TextView) rootView.findViewById(R.id.search_textview);
			searchTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(DiscoverFragment.this.getActivity(),SearchActvity.class);
					startActivity(intent);
				}
			});
			
			discoverListView = (ListView) rootView.findViewById(android.R.id.list);
			
			progressContainer = (LinearLayout)rootView.findViewById(R.id.progress_container);
			
			discoverListView.setAdapter(adapter);
		}

		return rootView;
	}
	
	@Override
	public void onResume() {
        super.onResume();
        
        // The counter restarts with the requests, which are sent on the first resume, and again on
        // the next one after a request failed.
        if (isFirstLoad) {
        	loadingStatus.set(0);
        	loadData();
        	isFirstLoad = false;
        }
    }
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
        
        // remove current view
		ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
		// A View can have only one parent, and adding a view that still has one throws
		// IllegalStateException, so the kept rootView is removed here before onCreateView hands it
		// out again.
		if (parentViewGroup != null) {
			parentViewGroup.removeView(rootView);
		}
    }
    
    /**
     * Switches between the progress view and the list, then tries the one-time build; the build
     * has no effect while either list is still null, as when loadData calls this with true before
     * any reply.
     */
    private void showProgress(boolean show) {
    	
    	int visibilityForProgress = View.GONE;
    	int visibilityForList = View.VISIBLE;
    	if (show) {
    		visibilityForProgress = View.VISIBLE;
            visibilityForList = View.GONE;
    	}
    	
    	progressContainer.setVisibility(visibilityForProgress);
    	discoverListView.setVisibility(visibilityForList);
    	RearrageDiscoverList(albumList,artistList);
    }
    
    public void loadData() {
    	showProgress(true);
    	
    	EntityRequest<ArtistGroupList> artistRequest = new EntityRequest<ArtistGroupList>(HttpHelper.getArtistGroupListUri(),
    			new ArtistGroupList(), new Response.Listener<ArtistGroupList>() {

					@Override
					public void onResponse(ArtistGroupList response) {
						artistList = response;
						// incrementAndGet returns the new count, so whichever response arrives
						// first sees 1 and the other sees 2. The progress view is hidden once per
						// round in which both requests succeed.
						if (loadingStatus.incrementAndGet() == 2) {
							// 2 because of there are 2 processes.
							showProgress(false);
						}
					}

		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				// The next onResume then resets the counter and sends both requests again; a list
				// stored by a request that did succeed stays in its field.
				isFirstLoad = true;
				if (error instanceof TimeoutError) {
					ToastHelper.getInstance().showShortToast(R.string.text_network_timeout);
				}else {
					ToastHelper.getInstance().showShortToast(R.string.text_network_error);
				}
			}

		});
    	artistRequest.setTag(REQUEST_TAG);
    	
    	EntityRequest<AlbumGroupList> albumListRequest= new EntityRequest<AlbumGroupList>(HttpHelper.getAlbumGroupListUri(),
    			new AlbumGroupList(), new Response.Listener<AlbumGroupList>() {

					@Override
					public void onResponse(AlbumGroupList response) {
						albumList = response;
						
						if (loadingStatus.incrementAndGet() == 2) {
							// 2 because of there are 2 processes.
							showProgress(false);
						}
					}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				isFirstLoad = true;
				if (error instanceof TimeoutError) {
					ToastHelper.getInstance().showShortToast(R.string.text_network_timeout);
				}else {
					ToastHelper.getInstance().showShortToast(R.string.text_network_error);
				}
			}
		});
    	
    	albumListRequest.setTag(REQUEST_TAG);
    	
    	// Both requests go out together, and their success listeners may run in either order.
    	RequestManager.getInstance().addEntityRequest(artistRequest);
    	RequestManager.getInstance().addEntityRequest(albumListRequest);
    }
    
    
    /*
     *  Picks the known groups out of both lists, orders them and builds the discover list once.
     */
    private void RearrageDiscoverList(AlbumGroupList albumList, ArtistGroupList artistList) {
    	// Nothing can be built until both lists are stored.
    	if (albumList == null || artistList == null)
    		return;
    	
    	// Builds only while discoverList is empty, so later calls, such as on a later round of
    	// responses, leave it unchanged.
    	if (discoverList.size() <= 0) {
	    	// Walks backwards because remove(i) shifts later elements down. With size 5, removing
	    	// index 3 leaves indices 0..2, still to be visited, unchanged.
	    	for (int i = artistList.size() - 1; i >= 0; --i) {
	    		ArtistGroupItem item = artistList.get(i);
	    		// Integer.valueOf parses the id string; an id that is not a decimal integer throws
	    		// NumberFormatException. Each matched artist group gets an order index and is
	    		// moved out of artistList into arrageList, and unmatched ones stay in artistList.
	    		switch(Integer.valueOf(item.getId())) {
	    		case 127:
	    			item.setOrderIndex(8);
	    			arrageList.add(artistList.remove(i));
	    			break;
	    		case 128:
	    			item.setOrderIndex(7);
	    			arrageList.add(artistList.remove(i));
	    			break;
	    		case 129:
	    			item.setOrderIndex(6);
	    			arrageList.add(artistList.remove(i));
	    			break;
	    		case 130:
	    			item.setOrderIndex(9);
	    			arrageList.add(artistList.remove(i));
	    			break;
	    		}
	    	}
	    	
	    	// Matched album groups get an order index and are added to arrageList, but unlike
	    	// artist groups they are not removed from albumList.
	    	for (int i = albumList.size() - 1; i >= 0; --i) {
	    		AlbumGroupItem item = albumList.get(i);
	    		
	    		switch(Integer.valueOf(item.getId())) {
	    		case 131:
	    			item.setOrderIndex(4);
	    			arrageList.add(item);
	    			break;
	    		case 132:
	    			item.setOrderIndex(1);
	    			arrageList.add(item);
	    			break;
	    		case 133:
	    			item.setOrderIndex(5);
	    			arrageList.add(item);
	    			break;
	    		case 134:
	    			item.setOrderIndex(2);
	    			arrageList.add(item);
	    			break;
	    		case 135:
	    			item.setOrderIndex(3);
	    			arrageList.add(item);
	    			break;
	    		}
	    	}
	    	
    		// Orders the picked groups with the comparator that a GroupItem instance supplies,
    		// using the indexes set above. For example, album id 132 carries index 1 and artist id
    		// 130 carries index 9.
    		Collections.sort(arrageList, new GroupItem());
    		discoverList.addAll(arrageList);
	    	// What is left of artistList after the picked groups were removed is appended as one
	    	// element after the sorted groups, which is why discoverList holds Object.
	    	discoverList.add(artistList);
    	}
    }
 
}
