/*
 * A bottom popup menu for online items with download, share, artist and album rows and a cancel
 * row that closes it. The caller inflates the layout with getLayoutView, passes it to the
 * constructor, hides the rows it doesn't need, sets click listeners and then calls show. show dims
 * the parent activity's window, and dismiss brings it back unless the share flag is set.
 */
package com.lannero.player.ui.online;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lannero.player.R;

public class OMoreMenu extends PopupWindow {

	private Activity parentActivity;
	private View parentView;
	private View cancel,downloadView,shareView,artistView,albumeView;
	private boolean isShareViewClicked = false;
	
	/**
	 * The view must contain the row ids looked up here, and parent is the view the popup is
	 * anchored to at the bottom of the screen.
	 */
	public OMoreMenu(Activity activity, View view, View parent){
		super(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		this.parentActivity = activity;
		this.parentView = parent;
		downloadView = view.findViewById(R.id.download_layout);
		shareView = view.findViewById(R.id.share_layout);
		cancel = view.findViewById(R.id.cancel_view);
		artistView = view.findViewById(R.id.artist_layout);
		albumeView = view.findViewById(R.id.albume_layout);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public static View getLayoutView(Activity parent){
		return LayoutInflater.from(parent).inflate(R.layout.menu_online_more, null);
	}
	
	/**
	 * While this is true, dismiss leaves the activity window dimmed.
	 */
	public void setShareViewClicked(boolean flage){
		this.isShareViewClicked = flage;
	}
	
	public void disableAlbume(){
		albumeView.setVisibility(View.GONE);
	}
	
	public void disableArtist(){
		artistView.setVisibility(View.GONE);
	}
	
	public void disableShare(){
		shareView.setVisibility(View.GONE);
	}
	
	public void setDownloadAction(View.OnClickListener listener){
		// A null listener is ignored, so any listener already set on the row stays in place.
		if(listener!=null){
			downloadView.setOnClickListener(listener);
		}
	}
	
	public void setShareAction(View.OnClickListener listener){
		if(listener!=null){
			shareView.setOnClickListener(listener);
		}
	}
	
	public void setArtistAction(View.OnClickListener listener){
		if(listener!=null){
			artistView.setOnClickListener(listener);
		}
	}
	
	public void setAlbumeAction(View.OnClickListener listener){
		if(listener!=null){
			albumeView.setOnClickListener(listener);
		}
	}
	
	public void show(){
		// A transparent background drawable lets touches outside the popup close it, together with
		// the outside-touchable and focusable flags below.
		ColorDrawable cd = new ColorDrawable(0);
		setBackgroundDrawable(cd);
    	
		setAnimationStyle(android.R.style.Animation_InputMethod);
		
        WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity behind the popup.
        lp.alpha = 0.4f;
        parentActivity.getWindow().setAttributes(lp);
        
        setOutsideTouchable(true);
        setFocusable(true);
        
        showAtLocation(this.parentView, Gravity.BOTTOM, 0, 0);
        update();
	}
	
	@Override
	public void dismiss(){
		// Puts the window back to full opacity before closing, unless a share click asked for it
		// to stay dimmed.
		if(!isShareViewClicked){
			WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
			lp.alpha = 1f;
			parentActivity.getWindow().setAttributes(lp);
		}
		super.dismiss();
	}
}
