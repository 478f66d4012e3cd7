/*
 * Bottom popup with two caller-supplied action handlers and a cancel area, which dims its parent
 * activity while visible. Unlike the other share menus, it restores opacity by overriding dismiss
 * rather than through a dismiss listener, so the restore runs whenever dismiss is called on this
 * object.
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

public class ShareMenu extends PopupWindow{
    private Activity parentActivity;
    private View parentView;
    private View popupWindowView;
    
    private View left;
    private View right;
    private View cancel;
    
    /**
     * Inflates the share layout with no parent; pass the result to the constructor as contentView.
     */
    public static View getLayoutView(Activity parentActivity) {
        return LayoutInflater.from(parentActivity).inflate(R.layout.menu_local_share, null);
    }

    public ShareMenu(Activity parentActivity, View contentView, View parentView) {
        super(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.parentActivity = parentActivity;
        this.popupWindowView = contentView;
        this.parentView = parentView;    
        
        // The content view must contain these three ids; otherwise findViewById returns null and
        // the cancel setup throws.
        left = this.popupWindowView.findViewById(R.id.left_layout);
        right = this.popupWindowView.findViewById(R.id.right_layout);
        cancel = this.popupWindowView.findViewById(R.id.cancel_view);
        
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareMenu.this.dismiss();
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
        ColorDrawable cd = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(cd);
        this.setAnimationStyle(android.R.style.Animation_InputMethod);

        // Dims the activity window to 40% opacity until dismiss restores it.
        WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        parentActivity.getWindow().setAttributes(lp);

        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        this.update();

    }
    
    @Override
    public void dismiss() {
        WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        parentActivity.getWindow().setAttributes(lp);
        super.dismiss();
    }

}
