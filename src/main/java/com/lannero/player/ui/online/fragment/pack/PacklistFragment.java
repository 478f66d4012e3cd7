/*
 * Shows a list of packs that is loaded in pages of PAGE_SIZE. The first resume shows the progress
 * view and requests offset 0. Each response appends to the single packs list, advances startIndex
 * by the number of packs received, and refreshes the adapter. Stopping the scroll at the bottom
 * requests the next offset. browseRecord holds the offsets already requested, so a repeated scroll
 * does not ask for the same one; an error or onDestroyView takes the offset out again. Every
 * request carries REQUEST_TAG, so onDestroyView can cancel all of them at once.
 */
package com.lannero.player.ui.online.fragment.pack;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lannero.player.DfimLog;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.Packs;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.test.ListFooter;
import com.lannero.player.ui.online.adapter.PacklistAdapter;

import java.util.ArrayList;

public class PacklistFragment extends ListFragment {
	
	private static final String TAG = PacklistFragment.class.getSimpleName();
	private static final String REQUEST_TAG = "Packlist";
	private View rootView;
	private LinearLayout progressContainer;
	private ListView listView;

	private Packs packs = new Packs();
	private PacklistAdapter adapter = null;
	/**
	 * insertNewData sets this to finish, and isFinishLoading reads it.
	 */
	protected ListFooter.Status listStatus = ListFooter.Status.loading;
	/**
	 * Offset of the next page, equal to the total number of packs received so far.
	 */
	private int startIndex = 0;

	private boolean isFirstLoad = true;
	private final int PAGE_SIZE = 50;
	/**
	 * Offsets whose page has been asked for. Until startIndex moves, a repeat scroll to the
	 * bottom does not request that offset again; a failed or cancelled request is taken out.
	 */
	private ArrayList<Integer> browseRecord = new ArrayList<Integer>();

	public static PacklistFragment newInstance() {
		return new PacklistFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 避免rootView的重复添加
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_packlist, container,
					false);
			progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
			listView = (ListView) rootView.findViewById(android.R.id.list);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// State 0 is idle. For example, after a full first page startIndex is 50 and
					// not yet recorded, so offset 50 is requested and recorded at once.
					if (scrollState == SCROLL_STATE_IDLE && startIndex >= PAGE_SIZE
							&& listView.getLastVisiblePosition() == listView.getCount()-1
							&& !hasBrowseRecord(startIndex)) {
						// 防止重复加载数据
						// 超过一页的列表项才能加载最下方
						// 滚动到底部
						loadData();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}

			});
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before loading, so later resumes do not fetch again.
		if (isFirstLoad) {
			showProgress(true);
			isFirstLoad = false;
			loadData();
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
		// Cancels pending page requests and drops the current offset's record, so the offset can
		// be requested again once the view is recreated.
		RequestManager.getInstance().cancelRequest(REQUEST_TAG);
		removeBrowseRecord(startIndex);

	}

	/**
	 * Shows either the progress container or the list, never both.
	 */
	private void showProgress(boolean show) {
		int visibilityForProgress = View.GONE;
		int visibilityForList = View.VISIBLE;
		if (show) {
			visibilityForProgress = View.VISIBLE;
			visibilityForList = View.GONE;
		}

		progressContainer.setVisibility(visibilityForProgress);
		listView.setVisibility(visibilityForList);
	}

	protected boolean hasBrowseRecord(int start_index) {
		return browseRecord.contains(Integer.valueOf(start_index));
	}

	protected void removeBrowseRecord(int start_index) {
		Integer id = Integer.valueOf(start_index);
		if (browseRecord.contains(id)) {
			// id is a boxed Integer, so remove(Object) is called rather than remove(int index).
			browseRecord.remove(id);
		}
	}

	protected void addBrowseRecord(int start_index) {
		Integer id = Integer.valueOf(start_index);
		if (!browseRecord.contains(id)) {
			browseRecord.add(id);
		}
	}

	/**
	 * True only when the last page arrived short.
	 */
	protected boolean isFinishLoading() {
		boolean complete = false;
		if (listStatus.equals(ListFooter.Status.finish)) {
			complete = true;
		}
		return complete;
	}
	

	private void loadData() {
		// The offset is recorded before the request, so a scroll to the bottom while it is in
		// flight does not request it again.
		addBrowseRecord(startIndex);
		EntityRequest<Packs> request = new EntityRequest<Packs>(
				HttpHelper.getPackListUri(startIndex, PAGE_SIZE), new Packs(),
				new Response.Listener<Packs>() {

					@Override
					public void onResponse(Packs newPacks) {
						insertNewData(newPacks);
						displayData();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Drops the offset so that the next idle scroll at the bottom retries it.
						removeBrowseRecord(startIndex);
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

		// Sets up the adapter on the shared packs list right away; the response calls this again
		// to notify the list of new rows.
		displayData();
	}

	private void insertNewData(Packs newPacks) {
		try {
			// For example, a full page of 50 moves startIndex from 0 to 50 and keeps the status
			// loading, while a following page of 30 moves it to 80 and sets finish.
			startIndex += newPacks.size();
			if (newPacks.size() < PAGE_SIZE) {
				listStatus = ListFooter.Status.finish;
			}

			packs.addAll(newPacks);

		} catch (Exception e) {
			DfimLog.e(TAG, e.getMessage());
		}
	}

	protected void displayData() {
		if (adapter == null) {
			// The adapter holds the packs list itself, so packs.addAll followed by
			// notifyDataSetChanged shows the new rows.
			adapter = new PacklistAdapter(getActivity(), packs);
			setListAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		showProgress(false);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}
}
