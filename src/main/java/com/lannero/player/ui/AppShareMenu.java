/*
 * Shows a bottom-anchored popup with two action areas and a cancel area over a parent activity,
 * and dims that activity's window while it is open. Callers inflate the content with
 * getLayoutView, pass it to the constructor, attach handlers to the two action areas and then call
 * show. Cancel only dismisses, and every dismissal restores full window opacity.
 */
package com.lannero.player.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lannero.player.R;

public class AppShareMenu extends PopupWindow{
    private Activity parentActivity;
    private View parentView;
    private View popupWindowView;
    
    private View left;
    private View right;
    private View cancel;
    
    /**
     * Inflates the share layout without a parent so the popup window can own it; the result is the
     * contentView the constructor expects.
     */
    public static View getLayoutView(Activity parentActivity) {
        return LayoutInflater.from(parentActivity).inflate(R.layout.menu_local_share, null);
    }

    public AppShareMenu(Activity parentActivity, View contentView, View parentView) {
        super(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.parentActivity = parentActivity;
        this.popupWindowView = contentView;
        this.parentView = parentView;    
        
        // The content view must contain these three ids; if cancel_view is absent, findViewById
        // returns null and the next call throws.
        left = this.popupWindowView.findViewById(R.id.left_layout);
        right = this.popupWindowView.findViewById(R.id.right_layout);
        cancel = this.popupWindowView.findViewById(R.id.cancel_view);
        
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppShareMenu.this.dismiss();
            }
        });
    }
    
    public void setLeftOnClickListener(View.OnClickListener l) {
        left.setOnClickListener(l);
    }
    
    public void setRightOnClickListener(View.OnClickListener l) {
        right.setOnClickListener(l);
    }

    public void show() {
        // A background drawable, even a fully transparent one, lets outside touches and the back
        // key close the popup.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(cd);
        this.setAnimationStyle(android.R.style.Animation_InputMethod);

        // Dims the whole activity window to 40% opacity; the dismiss listener below puts it back
        // to 1.0.
        WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        parentActivity.getWindow().setAttributes(lp);

        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        this.update();

        // Set on each show, replacing any earlier listener, so cancel, outside touch and back all
        // restore opacity.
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
