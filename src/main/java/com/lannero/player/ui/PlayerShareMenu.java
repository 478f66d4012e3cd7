/*
 * Bottom popup offering two share targets and a cancel area for a track, with the parent
 * activity's window dimmed while it shows. After construction, a caller binds the track details
 * through one of the two initShareAction overloads. The left area passes share type 0 and the
 * right area type 1 to WxApiHelper, and then the popup closes. A cover bitmap given through
 * setMusicImage is recycled and cleared after a share click or on cancel.
 */
package com.lannero.player.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lannero.player.R;
import com.lannero.player.ui.share.WxApiHelper;

public class PlayerShareMenu extends PopupWindow{
    private Activity parentActivity;
    private View parentView;
    private View popupWindowView;
    
    private View left;
    private View right;
    private View cancel;
    
    /**
     * Cover image handed over by setMusicImage; because it is recycled after a single share or
     * cancel, the caller must not draw it again afterwards.
     */
    private Bitmap musicImage;
    
    public static View getLayoutView(Activity parentActivity) {
        return LayoutInflater.from(parentActivity).inflate(R.layout.menu_local_share, null);
    }

    public PlayerShareMenu(Activity parentActivity, View contentView, View parentView) {
        super(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.parentActivity = parentActivity;
        this.popupWindowView = contentView;
        this.parentView = parentView;    
        
        left = this.popupWindowView.findViewById(R.id.left_layout);
        right = this.popupWindowView.findViewById(R.id.right_layout);
        cancel = this.popupWindowView.findViewById(R.id.cancel_view);
        
        // Cancel frees the cover bitmap as well as closing the popup.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlayerShareMenu.this.dismiss();
                if (musicImage != null) {
                	musicImage.recycle();
                	musicImage = null;
                }
            }
        });
    }
    
    /**
     * URL variant: WxApiHelper receives the image address, yet a cover bitmap set earlier is still
     * recycled after the click.
     */
    public void initShareAction(final String musicId, final String playurl, final String title, final String description, final String albumId, final String imageUrl) {
    	left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int shareType = 0;
            	shareMusic(shareType, musicId, playurl, title, description, albumId, imageUrl);
            	if (musicImage != null) {
                	musicImage.recycle();
                	musicImage = null;
                }
            }
        });
    	
    	right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int shareType = 1;
            	shareMusic(shareType, musicId, playurl, title, description, albumId, imageUrl);
            	if (musicImage != null) {
                	musicImage.recycle();
                	musicImage = null;
                }
            }
        });
    }
    
    /**
     * Bitmap variant: the cover should be set with setMusicImage before the click. The field is
     * read at click time, so a later setMusicImage call still takes effect, and null is passed if
     * none was set.
     */
    public void initShareAction(final String musicId, final String playurl, final String title, final String description, final String albumId) {
    	left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int shareType = 0;
            	// Recycling follows this call, so WxApiHelper.shareMusic has to be done with the
            	// bitmap by the time it returns.
            	shareMusic(shareType, musicId, playurl, title, description, albumId, PlayerShareMenu.this.musicImage);
            	if (musicImage != null) {
                	musicImage.recycle();
                	musicImage = null;
                }
            }
        });
    	
    	right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int shareType = 1;
            	shareMusic(shareType, musicId, playurl, title, description, albumId, PlayerShareMenu.this.musicImage);
            	if (musicImage != null) {
                	musicImage.recycle();
                	musicImage = null;
                }
            }
        });
    }
    
    public void setMusicImage(Bitmap image) {
    	musicImage = image;
    }
    
    /**
     * Both shareMusic overloads delegate to WxApiHelper and then dismiss, which triggers the
     * opacity restore that show registers.
     */
    private void shareMusic(int shareType, String musicId, String palyurl, String title, String description, String albumId, String imageUrl) {
    	WxApiHelper.shareMusic(shareType, musicId, palyurl, title, description, albumId, imageUrl);
    	dismiss();
    }
    
    private void shareMusic(int shareType, String musicId, String palyurl, String title, String description, String albumId, Bitmap bitmap) {
    	WxApiHelper.shareMusic(shareType, musicId, palyurl, title, description, albumId, bitmap);
    	dismiss();
    }

    /**
     * Uses a transparent background so outside touches and back can close the popup, dims the
     * parent window to 40%, and has the dismiss listener restore full opacity.
     */
    public void show() {
        ColorDrawable cd = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(cd);
        this.setAnimationStyle(android.R.style.Animation_InputMethod);

        WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        parentActivity.getWindow().setAttributes(lp);

        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        this.update();

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                parentActivity.getWindow().setAttributes(lp);
            }
        });
    }

}
