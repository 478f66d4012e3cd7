/*
 * Shows three fixed item names through MoreListAdapter. The names are added and the adapter bound
 * only when the view is first inflated. The inflated view is kept and is detached from its
 * container in onDestroyView so it can be reused.
 */
package com.lannero.player.ui.online.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannero.player.R;
import com.lannero.player.ui.online.adapter.MoreListAdapter;

import java.util.ArrayList;

public class MoreFragment extends Fragment {
	public static String ITEM_LOGO ="item_logo";
	public static String ITEM_VERSION ="item_version";
	public static String ITEM_ABOUT ="item_about";
	public static String ITEM_SHARE ="item_share";
	
	private View rootView;
	
	private ListView moreListView;
	
	private MoreListAdapter adapter;
	
	private ArrayList<Object> moreList = new ArrayList<Object>();
	
	public static MoreFragment newInstance() {
		return new MoreFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Names are added only on the first inflation, so creating the view again does not
		// duplicate the rows.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_more, container, false);
			
			moreListView = (ListView) rootView.findViewById(android.R.id.list);
			moreList.add(ITEM_VERSION);
			moreList.add(ITEM_SHARE);
			moreList.add(ITEM_ABOUT);
			loadData();
			
		}

		return rootView;
	}
		
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
        
        // remove current view
		ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
		// Detaches the kept rootView so a later onCreateView can return it into a new container.
		if (parentViewGroup != null) {
			parentViewGroup.removeView(rootView);
		}
    }
    
    private void loadData() {
    	// The adapter is created and bound once; later calls do nothing.
    	if (adapter == null) {
    		adapter = new MoreListAdapter(getActivity(), moreList);
    		moreListView.setAdapter(adapter);
    	}
    }
 
}
