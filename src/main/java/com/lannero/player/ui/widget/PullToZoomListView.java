/*
 * A ListView whose single header, inflated in the constructor, holds a cover image, a badge image,
 * two title lines and a more button; getters expose them for the detail screens to fill. Touch
 * handling stretches the cover. The first touch after layout records the cover's height as the
 * base. Moves while the header is fully visible set the height to that base plus half the drag,
 * and release or cancel restores the base. Every event is still passed on to ListView, so
 * scrolling and item clicks keep working.
 */
package com.lannero.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.R;

/**
 * 详情页列表：唯一的表头（R.layout.header）含封面、技术标识、两行标题和"更多"按钮。
 * 列表在顶部时下拉，封面随之放大，松手还原。
 */
public class PullToZoomListView extends ListView {
	private View headerView;
	private NetworkImageView mediaCoverImageView;
	private NetworkImageView mediaTechImageView;
	private TextView titleA;
	private TextView titleB;
	private View moreImage;
	/**
	 * Base height of the cover: 0 until it is read on a touch after the cover has been laid out,
	 * then kept, so a stretched height never becomes the base.
	 */
	private int coverHeight;
	/**
	 * Y of the last ACTION_DOWN; the drag is measured from this point, not from the previous move.
	 */
	private float downY;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = LayoutInflater.from(context).inflate(R.layout.header, this, false);
		mediaCoverImageView = (NetworkImageView) headerView.findViewById(R.id.image_header);
		mediaTechImageView = (NetworkImageView) headerView.findViewById(R.id.nciv_pug);
		titleA = (TextView) headerView.findViewById(R.id.title_a);
		titleB = (TextView) headerView.findViewById(R.id.title_b);
		moreImage = headerView.findViewById(R.id.more_menu_btn);
		mediaCoverImageView.setDefaultImageResId(R.drawable.album_cover_default);
		// Added in the constructor, before any adapter can be set, which older ListView versions
		// require for header views.
		addHeaderView(headerView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// If the cover has not been laid out yet this reads 0, and the next touch tries again.
			if (coverHeight == 0)
				coverHeight = mediaCoverImageView.getHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			// 仅当表头完全可见时下拉放大
			if (coverHeight > 0 && getFirstVisiblePosition() == 0 && headerView.getTop() >= 0) {
				// Example: base 300, down at y 100, now at 260 gives 300 + 160 / 2 = 380. An
				// upward drag gives a negative value, which is clamped to 0, so the cover never
				// shrinks below its base.
				setCoverHeight(coverHeight + (int) Math.max(0, (ev.getY() - downY) / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Restores the base even if no stretch took place; nothing happens while the base is
			// still unknown.
			if (coverHeight > 0)
				setCoverHeight(coverHeight);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setCoverHeight(int height) {
		// Changes the existing layout params and sets them back, which requests a new layout at
		// the new height.
		ViewGroup.LayoutParams params = mediaCoverImageView.getLayoutParams();
		params.height = height;
		mediaCoverImageView.setLayoutParams(params);
	}

	public NetworkImageView getMediaCoverImageView() {
		return mediaCoverImageView;
	}

	public NetworkImageView getMediaTechImageView() {
		return mediaTechImageView;
	}

	public TextView getTitleA() {
		return titleA;
	}

	public TextView getTitleB() {
		return titleB;
	}

	public View getMoreImage() {
		return moreImage;
	}
}
