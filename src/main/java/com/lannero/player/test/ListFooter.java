/*
 * Wraps a "load more" footer row attached to a list: the factory inflates the footer layout, adds
 * it to the list and keeps its text and progress views. Callers switch between loading mode, which
 * shows the footer, and finish mode, which hides it, and can read the current status back.
 */
package com.lannero.player.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannero.player.R;

public class ListFooter {

	/**
	 * Starts as loading, which matches the footer being visible when it is first added.
	 */
	private Status listStatus = Status.loading;

	private View footerView;
	private TextView moreViewText;
	private ProgressBar moreViewProgress;

	private ListFooter(ListView parentView, View moreView,
			TextView moreViewText, ProgressBar moreViewProgress) {

		this.footerView = moreView;
		this.moreViewText = moreViewText;
		this.moreViewProgress = moreViewProgress;

	}

	public static ListFooter initListFooter(Context context,
			ListView prarentListView) {
		ListFooter listFooter = null;

		View moreView = LayoutInflater.from(context).inflate(
				R.layout.list_foot_moredata, null);
		ProgressBar moreViewProgress = ((ProgressBar) moreView
				.findViewById(R.id.more_view_progress));
		TextView moreViewText = ((TextView) moreView
				.findViewById(R.id.more_view_text));
		prarentListView.addFooterView(moreView);
		listFooter = new ListFooter(prarentListView, moreView, moreViewText,
				moreViewProgress);

		return listFooter;
	}


	public void setLoadingMode() {
		// If the layout lacks the text view, both mode changes do nothing and the status is never
		// updated.
		if (moreViewText != null) {
			listStatus = Status.loading;
			moreViewText.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			moreViewProgress.setVisibility(View.VISIBLE);
		}
	}

	public void setFinishMode() {
		if (moreViewText != null) {
			listStatus = Status.finish;
			moreViewText.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			moreViewProgress.setVisibility(View.GONE);
		}
	}

	public Status getStatus() {
		return listStatus;
	}

	public enum Status {
		finish, loading
	}
}
