package com.lannero.player.ui.online.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.helper.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Search tab that lists songs. Results arrive in pages of MAX and each page is appended to items,
 * so scrolling down extends the list instead of replacing it.
 */
public class MusicsFragment extends SearchResultFragment {

	public static final String TAG = MusicsFragment.class.getSimpleName();

	protected Musics items = new Musics();

	private View rootView = null;

	private boolean isLoading = false;
	
	public static MusicsFragment newInstance() {
		return new MusicsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, so the adapter and the scroll listener are set up
		// only once per fragment instance.
		if (rootView == null) {
			rootView = initView(inflater, container);
			initScrollListener();
			adapter = new MusicsAdapter(getActivity(), items);
			listView.setAdapter(adapter);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached root is detached from its old parent. A view can have only one parent, so
		// returning it from onCreateView again would fail otherwise.
		ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeView(rootView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void loadData() {
		// At most one request runs at a time. A call made while loading sends nothing; if
		// searchContent changed the keyword meanwhile, the running request's answer searches it.
		if (!isLoading()) {
			isLoading = true;
			final String key = target;
			EntityRequest<Musics> musicRequest = new EntityRequest<Musics>(
					Request.Method.POST, HttpHelper.getSearchUri(
							SearchResult.SEARCH_TYPE_MUSIC, start, MAX),
					new Musics(), new Response.Listener<Musics>() {
						@Override
						public void onResponse(Musics response) {
							insertNewData(response);
							displayData();
							isLoading = false;
							setLoaded(true);
							// Progress is hidden last, so the list ends up visible whatever
							// displayData chose.
							showProgress(false);
							// A new keyword came while this page loaded, so it is searched now.
							if (!key.equals(target)) {
								searchContent(target);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isLoading = false;
							showProgress(false);
							if (error instanceof TimeoutError) {
								ToastHelper.getInstance().showShortToast(
										R.string.text_network_timeout);
							} else {
								ToastHelper.getInstance().showShortToast(
										R.string.text_network_error);
							}
							// A new keyword came while this page loaded, so it is searched now.
							if (!key.equals(target)) {
								searchContent(target);
							}
						}
					});
			musicRequest.setParams(getParams());
			RequestManager.getInstance().addEntityRequest(musicRequest);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Tabs load lazily. A tab searches only when it is shown, a keyword was typed and it has
		// not loaded since onClickSearch cleared isLoaded for a new keyword.
		if (isVisibleToUser && !isLoaded() && !currentKeyword.equals("")) {
			if (!isLoading() || !currentKeyword.equals(lastKeyword)) {
				searchContent(currentKeyword);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void insertNewData(Musics newMusics) {
		totalNum = newMusics.getTotal();
		items.addAll(newMusics);
		// A full page means more may follow, so the offset advances. A shorter or empty page ends
		// paging. Example: with 45 hits, pages start at 0, 20 and 40, and the third returns 5 and
		// finishes.
		if (newMusics.size() == MAX) {
			start += MAX;
		} else {
			setFooterStatusFinish();
		}
	}

	/**
	 * Restores the visible state on resume from items and the footer status, which outlive the
	 * view.
	 */
	private void initData() {
		showProgress(false);
		if (items.size() > 0) {
			if (!isFooterStatusFinish()) {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (!isFooterStatusFinish()) {
				showProgress(true);
			}
		}
		if (isFooterStatusFinish()) {
			setFooterStatusFinish();
		}
	}

	@Override
	protected void showProgress(boolean show) {
		super.showProgress(show);
		if (progressContainer != null) {
			// totalNum comes from the last response and stays 0 before any response arrives.
			String text = "为您找到" + totalNum + "首歌曲";
			displayResultNum(text);
		}
	}

	@Override
	protected void displayData() {
		boolean show = false;
		if (start == 0 && isLoading()) {
			show = true;
		}
		showProgress(show);
		displayListView();
		displayFooterView(items);
	}

	@Override
	public void searchContent(String target) {
		// target is stored even while a request is running. The reset and the new request happen
		// only when nothing is loading; the running request's answer then searches target.
		this.target = target;
		if (!isLoading()) {
			start = 0;
			items.clear();
			setFooterStatusLoading();
			showProgress(true);
			loadData();
		}
	}

	@Override
	public boolean isLoading() {
		return isLoading;
	}

	@Override
	protected String getSearchContent() {
		return target;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", target);
		return params;
	}
}
