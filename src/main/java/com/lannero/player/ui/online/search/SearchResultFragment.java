/*
 * Base class for the tabs of search results. It inflates a list with a footer, a progress area and
 * a result count line, and loads the next page of MAX items when the list is scrolled to its end.
 * Subclasses send the requests in searchContent and loadData and draw the results in displayData.
 * The static currentKeyword and lastKeyword are shared by every tab, and destroying any tab clears
 * both. footerStatus outlives the views, so a recreated view gets the same footer mode.
 */
package com.lannero.player.ui.online.search;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.test.ListFooter;

import java.util.ArrayList;
import java.util.Map;

public abstract class SearchResultFragment extends Fragment {

	protected ListView listView;
	protected LinearLayout progressContainer;
	protected BaseAdapter adapter;
	protected ListFooter footer;
	protected TextView resultText;
	/**
	 * Total count reported by the server, shown in the result count line.
	 */
	protected int totalNum;
	protected String target;
	/**
	 * Cleared by the activity for a new keyword and set once a page has loaded. A tab that is not
	 * loaded searches when it is shown.
	 */
	protected boolean isLoaded = false;
	/**
	 * True when the next displayed page belongs to a new keyword, so the adapter is set on the
	 * list again. The scroll listener sets it false while paging.
	 */
	protected boolean isSearchKeyWord = true;
	protected ListFooter.Status footerStatus = ListFooter.Status.loading;
	/**
	 * Page size. In MusicsFragment a page with fewer items than this ends paging.
	 */
	protected final static int MAX = 20;

	protected static String lastKeyword = "";
	protected static String currentKeyword = "";
	/**
	 * Offset of the next page. A subclass advances it by MAX after each full page and resets it to
	 * 0 for a new keyword.
	 */
	protected int start = 0;

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public boolean isFooterStatusFinish() {
		return footerStatus.equals(ListFooter.Status.finish);
	}

	public void setFooterStatusLoading() {
		this.footerStatus = ListFooter.Status.loading;
		if (footer != null) {
			footer.setLoadingMode();
		}
	}

	public void setFooterStatusFinish() {
		this.footerStatus = ListFooter.Status.finish;
		if (footer != null) {
			footer.setFinishMode();
		}
	}

	public abstract void searchContent(String target);

	public abstract boolean isLoading();

	public abstract Map<String, String> getParams();

	protected abstract void displayData();

	protected abstract void loadData();

	protected abstract String getSearchContent();

	@Override
	public void onDestroy() {
		super.onDestroy();
		currentKeyword = "";
		lastKeyword = "";
	}

	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.fragment_search_result,
				container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		footer = ListFooter.initListFooter(getActivity(), listView);
		if (isFooterStatusFinish()) {
			setFooterStatusFinish();
		} else {
			setFooterStatusLoading();
		}
		progressContainer = (LinearLayout) rootView
				.findViewById(R.id.progress_container);
		resultText = (TextView) rootView.findViewById(R.id.result_text);
		return rootView;
	}

	/**
	 * Shifts the shared keywords, so lastKeyword keeps the keyword searched before target.
	 */
	protected void setSearchKeyword(String target) {
		lastKeyword = currentKeyword;
		currentKeyword = target;
	}

	/**
	 * For a new keyword the adapter is set on the list again. When paging, only the data change is
	 * signalled, so the list keeps its scroll position.
	 */
	protected void displayListView() {
		if (listView != null && isSearchKeyWord()) {
			listView.setAdapter(adapter);
		}
		// the next load is a new keyword's unless the scroll listener says paging again
		isSearchKeyWord = true;
		if (listView != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected void displayResultNum(String number) {
		if (resultText != null) {
			resultText.setText(number);
		}
	}

	/**
	 * Only switches the footer to finish mode; items is not read.
	 */
	protected void displayFooterView(ArrayList<?> items) {
		if (footer != null) {
			if (isFooterStatusFinish()) {
				footer.setFinishMode();
			}
		}
	}

	/**
	 * The next page is requested only when scrolling stops with the last row in view and paging
	 * has not finished. For example, if getCount() is 21, the last visible position must be 20.
	 */
	protected void initScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& listView.getLastVisiblePosition() == listView
								.getCount() - 1) {
					if (!isFooterStatusFinish()) {
						isSearchKeyWord = false;
						loadData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Shows either the progress area or the list with its count line, never both. Nothing changes
	 * before initView has run, since progressContainer is still null then.
	 */
	protected void showProgress(boolean show) {
		int progress = View.GONE;
		int list = View.VISIBLE;
		if (show) {
			progress = View.VISIBLE;
			list = View.GONE;
		}
		if (progressContainer != null) {
			progressContainer.setVisibility(progress);
			listView.setVisibility(list);
			resultText.setVisibility(list);
		}
	}

	protected boolean isSearchKeyWord() {
		return isSearchKeyWord;
	}
}
