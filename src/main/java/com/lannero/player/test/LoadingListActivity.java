/*
 * Test screen that shows an artist group as a list loaded in pages. onCreate shows a progress view
 * and starts the first page. A scroll listener starts the next page once the footer row is reached
 * and no task is running. Each task fetches maxItem artists from startItem on a background thread,
 * then appends them to the shared list, creates or refreshes the adapter, and hides the footer
 * when the end is reached.
 */
package com.lannero.player.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.Artists;
import com.lannero.player.ui.online.adapter.ArtistlistAdapter;

import org.json.JSONException;

public class LoadingListActivity extends FragmentActivity {
	private ListView artistlistView;
	private LinearLayout progressContainer;
	private ArtistlistAdapter artistlistAdapter;
	/**
	 * An AsyncTask can run only once, so a new instance replaces this one for each later page.
	 */
	private GetArtistlistTask getArtistlistTask = new GetArtistlistTask();

	private Artists artistlistItems = new Artists();
	private ListFooter footer;
	/**
	 * Offset of the next page. It advances by maxItem only after a successful fetch, giving 0, 20,
	 * 40 and so on.
	 */
	private int startItem = 0;
	private int maxItem = 20;

	private String artistGroupId;
	private String columnName;

	private void showProgress(boolean show) {

		int visibilityForProgress = show ? View.VISIBLE : View.GONE;
		int visibilityForList = show ? View.GONE : View.VISIBLE;

		progressContainer.setVisibility(visibilityForProgress);
		artistlistView.setVisibility(visibilityForList);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumlist);

		artistGroupId = "1341366667673";
		columnName = "Test-华语男声-列表";

		progressContainer = ((LinearLayout) findViewById(R.id.progress_container));

		artistlistView = (ListView) findViewById(android.R.id.list);

		footer = ListFooter.initListFooter(this,
				artistlistView);
		artistlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int lastVisibleIndex = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer sits just past the items, so with 20 artists loaded its position is
				// 20. When it is the last visible row and scrolling stops, the next page is
				// requested.
				if (scrollState == SCROLL_STATE_IDLE
						&& lastVisibleIndex == artistlistItems.size()
						&& !getArtistlistTask.getStatus().equals(
								AsyncTask.Status.RUNNING)) {
					getArtistlistTask = new GetArtistlistTask();
					getArtistlistTask.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		showProgress(true);
		getArtistlistTask.execute();

		// setActionBar
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setTitle(columnName);

		getActionBar().setHomeButtonEnabled(true); // back Home

	}

	private class GetArtistlistTask extends AsyncTask<Void, Void, Artists> {
		private String TAG = GetArtistlistTask.class.getSimpleName();

		@Override
		protected Artists doInBackground(Void... params) {

			Artists items = new Artists();
			try {
				// On a JSON error, startItem is left unchanged and an empty result is returned,
				// which switches the footer to finish mode.
				items = HttpHelper.getArtistGroupDetail(artistGroupId,
						startItem, maxItem);
				startItem += maxItem;
			} catch (JSONException e) {
				Log.e(TAG, "error in GetColumnDetailTask:" + e.getMessage());
			}
			return items;
		}

		@Override
		protected void onPostExecute(Artists newArtists) {
			super.onPostExecute(newArtists);

			showProgress(false);
			if (newArtists.size() > 0) {
				artistlistItems.addAll(newArtists);

				if (artistlistAdapter == null) {
					artistlistAdapter = new ArtistlistAdapter(
							LoadingListActivity.this, artistlistItems);
					artistlistView.setAdapter(artistlistAdapter);
				} else {
					artistlistAdapter.notifyDataSetChanged();
				}

				// A short page, such as 13 of 20, means there is no more data.
				if (newArtists.size() < maxItem) {
					footer.setFinishMode();
				}

			} else {
				footer.setFinishMode();
			}

		}
	}

}
