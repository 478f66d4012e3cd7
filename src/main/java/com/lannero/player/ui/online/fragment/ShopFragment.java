/*
 * Shows a two-tab pager and keeps one inflated root view across view recreations, so the tab setup
 * in initView runs only once. onCreateView inflates the layout, finds the ViewPager and
 * PagerSlidingTabStrip, and wires them together. The inner adapter takes its tab titles from a
 * string array resource and its pages from a fixed array holding a FocusFragment and a
 * PacklistFragment. onDestroyView detaches the cached root from its parent, so that the next
 * onCreateView can return the same view again.
 */
package com.lannero.player.ui.online.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.lannero.player.R;
import com.lannero.player.ui.online.fragment.pack.PacklistFragment;
import com.lannero.player.ui.online.fragment.shop.FocusFragment;

public class ShopFragment extends Fragment {

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;

	private ShopPagerAdapter adapter;
	/**
	 * Inflated once and reused; the views found in it and the adapter live as long as this
	 * fragment instance.
	 */
	private View rootView;

	static public ShopFragment newInstance(){
		return new ShopFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Log.e("ShopFragment", "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("ShopFragment", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {				
		// 避免rootView的重复添加
		if (rootView == null) {
			// attachToRoot is false because the framework adds the returned view to container
			// itself.
			rootView = inflater.inflate(R.layout.fragment_shop, container, false);
			tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
			pager = (ViewPager) rootView.findViewById(R.id.pager);
			initView();	
		}			
		Log.e("ShopFragment", "onCreateView");
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Log.e("ShopFragment", "onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();

		Log.e("ShopFragment", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Log.e("ShopFragment", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
				
		Log.e("ShopFragment", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.e("ShopFragment", "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	    // rootView is non-null here, since onCreateView sets it before any view can be destroyed.
	    ViewGroup parentViewGroup = (ViewGroup) rootView.getParent(); 	         	        
        // 把rootView从其父容器中移除，否则会产生“rootView”has already been a parent的bug， 导致崩溃   
        if (parentViewGroup != null) {   
        	parentViewGroup.removeView(rootView);   
        } 
        
		Log.e("ShopFragment", "onDestroyView");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		Log.e("ShopFragment", "onDetach");
	}

	private void initView() {
		// The pages are managed by the activity's fragment manager, not by this fragment's child
		// manager.
		adapter = new ShopPagerAdapter(getActivity().getSupportFragmentManager());

		pager.setAdapter(adapter);

		// Converts 10 dip to pixels for the current screen, so a density of 2.0 gives a 20 px gap
		// between pages.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// The strip reads titles and the page count from the pager's adapter, so setAdapter has to
		// come first.
		tabs.setViewPager(pager);
			
		tabs.setIndicatorColorResource(R.color.app_main_textview_selected_color);
		tabs.setTextColorResource(R.color.app_main_textview_default_color);
		tabs.setTextColorResourceSelected(R.color.app_main_textview_selected_color);
		// Called with position 0, the page the pager shows first.
		tabs.updateTabTextColor(0);
	}

	public class ShopPagerAdapter extends FragmentPagerAdapter {
		  
		/**
		 * Built when the adapter is constructed, using the enclosing fragment's resources.
		 * getCount follows this array's length while getItem indexes fms, which holds two pages,
		 * so the array must have at most two entries.
		 */
		private final String[] TITLES = getResources().getStringArray(R.array.shop_module_titles);		
		private Fragment[] fms = {FocusFragment.newInstance(), PacklistFragment.newInstance()};
		
		public ShopPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same two instances on every call rather than creating new ones.
			return fms[position];
		}

	}
}
