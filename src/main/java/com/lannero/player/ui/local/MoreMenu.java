/*
 * Bottom popup of per-track actions for local music. A caller inflates menu_local_more with
 * getLayoutView and passes the result to the constructor. It then attaches listeners for share,
 * delete, artist and album, optionally hides the artist or album row, and calls show. show dims
 * the parent activity's window to 40% opacity, and the overridden dismiss restores full opacity,
 * so the cancel row and any explicit dismiss undo the dimming.
 */
package com.lannero.player.ui.local;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lannero.player.R;

public class MoreMenu extends PopupWindow {
	private Activity parentActivity;
	private View parentView;
	private View cancel;
	private View artist;
	private View albume;
	private View share;
	private View delete;
	private boolean isShareViewClicked=false;
	
	/**
	 * Inflated without a parent container; the constructor then sizes the popup to full width and
	 * content height.
	 */
	public static View getLayoutView(Activity parentActivity) {
		return LayoutInflater.from(parentActivity).inflate(R.layout.menu_local_more, null);
	}
	
	/**
	 * contentView must contain share_layout, delete_layout, cancel_view, artist_view and
	 * albume_view, since each is looked up here and later used without a null check. Only cancel
	 * is wired here; the other rows get actions through the setters.
	 */
	public MoreMenu(Activity parentActivity, View contentView, View parentView) {
		
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.parentActivity = parentActivity;
		this.parentView = parentView;
		share = contentView.findViewById(R.id.share_layout);
		delete = contentView.findViewById(R.id.delete_layout);
		cancel = contentView.findViewById(R.id.cancel_view);
		artist = contentView.findViewById(R.id.artist_view);
		albume=contentView.findViewById(R.id.albume_view);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MoreMenu.this.dismiss();
			}
		});
		
	}

	public void setShareViewClicked(boolean flage){
		isShareViewClicked=flage;

	}
	public void hideArtist(){
		artist.setVisibility(View.GONE);
	}
	
	public void hideAlbume(){
		albume.setVisibility(View.GONE);
	}
	
	public void setShareAction(View.OnClickListener l) {
		share.setOnClickListener(l);
	}

	public void setDeleteAction(View.OnClickListener l) {
		delete.setOnClickListener(l);
	}
	
	public void setOnlineArtistAction(View.OnClickListener l){
		artist.setOnClickListener(l);
	}
	
	public void setOnlineAlbumeAction(View.OnClickListener l){
		albume.setOnClickListener(l);
	}

	public void show() {
		// Color 0 is a fully transparent drawable, so only the layout's own drawing shows.
		ColorDrawable cd = new ColorDrawable(0);
		this.setBackgroundDrawable(cd);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
		WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
		lp.alpha = 0.4f;
		parentActivity.getWindow().setAttributes(lp);

		this.setOutsideTouchable(true);
		// Focus lets the popup receive key events and take input away from the activity while it
		// is open.
		this.setFocusable(true);

		this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		this.update();
		
		
	}

	/**
	 * Restoring alpha inside dismiss ties it to every dismiss call on this menu, including the one
	 * from the cancel row.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
		lp.alpha = 1f;
		parentActivity.getWindow().setAttributes(lp);
	}
}
