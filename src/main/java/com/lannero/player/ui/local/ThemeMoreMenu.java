/*
 * Bottom popup with delete, artist and album actions, built like the local more menu but with the
 * share row always hidden and no layout helper. The caller supplies a content view holding
 * share_layout, delete_layout, cancel_view, albume_view and artist_view; each is used without a
 * null check. show dims the parent window to 40% opacity, and a dismiss listener installed in show
 * restores it.
 */
package com.lannero.player.ui.local;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lannero.player.R;

public class ThemeMoreMenu extends PopupWindow {
	
	public ThemeMoreMenu(Activity parentActivity, View contentView, View parentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		this.parentActivity = parentActivity;
		this.popupWindowView = contentView;
		this.parentView = parentView;
		
		// share is looked up only to hide it; no setter gives it an action.
		View share = popupWindowView.findViewById(R.id.share_layout);
		delete = popupWindowView.findViewById(R.id.delete_layout);
		cancel = popupWindowView.findViewById(R.id.cancel_view);
		albume = popupWindowView.findViewById(R.id.albume_view);
		artist = popupWindowView.findViewById(R.id.artist_view);

		share.setVisibility(View.GONE);

		// Cancel is the only row wired here; delete, artist and album get actions through the
		// setters, before or after show.
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ThemeMoreMenu.this.dismiss();
			}
		});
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
	
	public void hideArtist(){
		artist.setVisibility(View.GONE);
	}
	
	public void hideAlbume(){
		albume.setVisibility(View.GONE);
	}
	
	
	public void show() {
		ColorDrawable cd = new ColorDrawable(0);
		this.setBackgroundDrawable(cd);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
		WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
		lp.alpha = 0.4f;
		parentActivity.getWindow().setAttributes(lp);
		
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		
		this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		this.update();
		
		
		// Installed on every show, so it replaces any OnDismissListener a caller set earlier; it
		// runs however the popup closes, including from the cancel row.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				parentActivity.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Set once by the constructor and held strongly for the popup's lifetime; show and the dismiss
	 * listener use it to change the window's alpha.
	 */
	private Activity parentActivity;
	
	private View parentView;
	private View popupWindowView;
	
	private View cancel;
	private View artist;
	private View albume;
	private View delete;
}
