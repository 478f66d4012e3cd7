/*
 * Runs the online search screen: a text box and a search icon send a keyword to three tabs of
 * results shown in a ViewPager. doSearch reads the box. onClickSearch stores the keyword in
 * SearchResultFragment's shared static currentKeyword, marks every tab unloaded and asks only the
 * visible tab to search. The other tabs search when they become visible. The pager adapter hands
 * out the fragments in viewFragments by position, titled from TITLES. A receiver registered in
 * onResume updates the menu when the sound type broadcast arrives.
 */
package com.lannero.player.ui.online.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.lannero.player.DfimLog;
import com.lannero.player.R;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.upnp.DfimBoxManager;

public class SearchActvity extends DfimFragmentActivity {

	/**
	 * Tab titles from R.array.search_result_modules. Their count sets the pager's page count, so
	 * it must not exceed the length of viewFragments.
	 */
	private String TITLES[];
	private String searchContent = "";
	private EditText searchContentText;
	private ImageView searchImage;
	/**
	 * Created once per activity and handed out by index; a recreated activity takes the restored
	 * ones instead. The order must match
	 * R.array.search_result_modules, because getPageTitle and getItem use the same position.
	 */
	private SearchResultFragment viewFragments[] = {
			MusicsFragment.newInstance(), AlbumsFragment.newInstance(),
			ArtistsFragment.newInstance() };
	ViewPager resultPager;
	private ResultPagerAdapter resultPagerAdapter = null;
	private int focusIndex = 0;
	private View resultView = null;

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lannero.ui.sound.type.change")) {
				// 音效改变时，需要改变播放控制区按钮颜色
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
		// The filter admits only the sound type change action, so that is the only action
		// onReceive gets.
		this.registerReceiver(this.myBroadcastReceiver, new IntentFilter(
				"com.lannero.ui.sound.type.change"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		searchContentText = (EditText) findViewById(R.id.search_textview);
		resultView = findViewById(R.id.result_viewpage);
		searchContentText.setFocusable(true);
		searchContentText.setFocusableInTouchMode(true);
		// Focus goes to the search box so typing can start at once.
		searchContentText.requestFocus();

		searchImage = (ImageView) findViewById(R.id.search_image);
		initSearchArea();
		initResultView();
		getActionBar().setHomeButtonEnabled(true);
		// A keyword handed over by UIHelper.startSearchResultlistActivity is searched at once.
		String keyword = getIntent().getStringExtra(UIHelper.SEARCH_CONTENT_KEY);
		if (keyword != null) {
			searchContentText.setText(keyword);
			doSearch(searchContentText);
		}

	}

	/**
	 * Searches only when keyword differs from the shared currentKeyword, so searching the same
	 * text twice sends nothing. Clearing isLoaded on every tab lets each other tab start its own
	 * search the first time it is shown. Only the tab on screen searches here. An exception from
	 * that search is logged, not thrown.
	 */
	private void onClickSearch(String keyword) {
		if (!keyword.equals(SearchResultFragment.currentKeyword)) {
			SearchResultFragment.currentKeyword = keyword;
			resultView.setVisibility(View.VISIBLE);
			for (SearchResultFragment searchResultFragment : viewFragments) {
				searchResultFragment.setLoaded(false);
			}
			try {
				viewFragments[resultPager.getCurrentItem()]
						.searchContent(keyword);
			} catch (Exception e) {
				DfimLog.e(e.getMessage());
			}
		}
	}

	private void initResultView() {
		// A non-null resultPagerAdapter marks the tabs as already built.
		if (resultPagerAdapter == null) {
			TITLES = getResources().getStringArray(
					R.array.search_result_modules);
			PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			resultPager = (ViewPager) findViewById(R.id.pager);
			// A recreated screen keeps the tabs its fragment manager restored; the pager shows those.
			for (int i = 0; i < viewFragments.length; i++) {
				// FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager
				// id>:<item id>, and the default item id is the position. This lookup therefore
				// finds the fragment restored at position i.
				Fragment restored = getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + R.id.pager + ":" + i);
				if (restored != null) {
					viewFragments[i] = (SearchResultFragment) restored;
				}
			}
			resultPagerAdapter = new ResultPagerAdapter(
					getSupportFragmentManager());
			resultPager.setAdapter(resultPagerAdapter);
			// 4 dp converted to pixels for the current screen, e.g. 8 px at density 2.0.
			final int pageMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
							.getDisplayMetrics());
			resultPager.setPageMargin(pageMargin);
			tabs.setViewPager(resultPager);
			tabs.setIndicatorColorResource(R.color.app_main_textview_selected_color);
			tabs.setTextColorResource(R.color.app_main_textview_default_color);
			tabs.setTextColorResourceSelected(R.color.app_main_textview_selected_color);
			tabs.updateTabTextColor(0);
		}
	}

	/**
	 * The keyboard's search action and a tap on the search icon both lead to doSearch.
	 */
	private void initSearchArea() {
		searchContentText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							setSoftInputVisible(v, false);
							doSearch(v);
						}
						// Returning true consumes every editor action, not only search.
						return true;
					}
				});
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(v);
			}
		});
	}

	/**
	 * An empty box shows a toast and searches nothing. Only the exact empty string is rejected, so
	 * text made only of spaces is still searched.
	 */
	private void doSearch(View v) {
		searchContent = searchContentText.getText().toString();
		if (!searchContent.equals("")) {
			setSoftInputVisible(v, false);
			onClickSearch(searchContent);
		} else {
			ToastHelper.getInstance().showLongToast("请输入搜索内容");
		}
	}

	/**
	 * Returns the fixed fragments in viewFragments rather than creating new ones, so getItem(i)
	 * always yields the same instance.
	 */
	private class ResultPagerAdapter extends FragmentPagerAdapter {
		public ResultPagerAdapter(FragmentManager fm) {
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
			return viewFragments[position];
		}
	}

	/**
	 * Hiding needs the view's window token; showing passes the view itself to the input method.
	 */
	private void setSoftInputVisible(View view, boolean visiable) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visiable) {
			imm.showSoftInput(view, 0);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
