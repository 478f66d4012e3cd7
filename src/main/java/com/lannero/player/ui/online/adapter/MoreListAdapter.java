/*
 * Backs the More screen list, whose entries are String keys compared with MoreFragment's ITEM_*
 * constants. getView inflates a dedicated layout for each key. The version row shows the app
 * version and the about row opens the about screen. The share row gets a ShareAppListener, whose
 * menu buttons call WxApiHelper.shareApp with type 0 or 1. The host Activity must be a
 * DfimFragmentActivity.
 */
package com.lannero.player.ui.online.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.ui.AppShareMenu;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.ShareMenu;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.fragment.MoreFragment;
import com.lannero.player.ui.share.WxApiHelper;

import java.util.ArrayList;

public class MoreListAdapter extends BaseAdapter {

    /**
     * The constructor casts the given Activity to this type, so passing any other Activity class
     * throws ClassCastException.
     */
    private DfimFragmentActivity context;
    /**
     * The initial empty list is replaced by the constructor argument; every element must be a
     * String because getView casts it.
     */
    private ArrayList<Object> columns = new ArrayList<>();

    public MoreListAdapter(Activity context, ArrayList<Object> list) {
        super();
        this.context = (DfimFragmentActivity) context;
        this.columns = list;
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public Object getItem(int i) {
        return columns.get(i);
    }

    @Override
    public long getItemId(int i) {
        return Long.valueOf(i);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String column = (String) columns.get(i);

        // Keys matching none of the three constants fall through, and the incoming view is
        // returned unchanged.
        if (column.equals(MoreFragment.ITEM_VERSION)) {
            //版本号
            view = LayoutInflater.from(context).inflate(R.layout.adapter_more_version_item, null);
            TextView versionNum = (TextView) view.findViewById(R.id.version_num);

            PackageManager packageManager = context.getPackageManager();

            try {
                // Flags 0 asks only for the basic PackageInfo; the label becomes "V" plus
                // versionName. If NameNotFoundException is thrown, the stack trace is printed and
                // the text keeps its layout value.
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                String version = packInfo.versionName;
                versionNum.setText("V" + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else if (column.equals(MoreFragment.ITEM_ABOUT)) {
            //关于我们
            view = LayoutInflater.from(context).inflate(R.layout.adapter_more_aboutus_item, null);
            view.setOnClickListener(new AboutItemOnClickListener());
        } else if (column.equals(MoreFragment.ITEM_SHARE)) {
            //分享应用
             view = LayoutInflater.from(context).inflate(R.layout.adapter_more_share_item, null);
             // The listener, and with it the share menu, is created at bind time with this row as
             // the menu's parent view.
             view.setOnClickListener(new ShareAppListener(view));
        }
        return view;
    }

    /**
     * Owns one AppShareMenu per share row: tapping the row shows it, and either menu button shares
     * and then dismisses it.
     */
    class ShareAppListener implements View.OnClickListener {
        private AppShareMenu shareMenu;

        public ShareAppListener(View parentView) {
            // The menu content comes from ShareMenu.getLayoutView, and the menu is tied to
            // parentView, the share row passed in.
            shareMenu = new AppShareMenu(context, ShareMenu.getLayoutView(context), parentView);
            shareMenu.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left button passes type 0 and the right button type 1; shareApp forwards
                    // the value unchanged to WxApiHelper.
                    int wxtype = 0;
                    shareApp(wxtype);
                }
            });
            shareMenu.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int wxtype = 1;
                    shareApp(wxtype);
                }
            });
        }

        private void shareApp(int wxtype) {
            WxApiHelper.shareApp(wxtype);
            // Dismissing after the share call closes the menu whichever button was used.
            shareMenu.dismiss();
        }

        @Override
        public void onClick(View view) {
            shareMenu.show();
        }
    }

    /**
     * item 监听
     */

    public class LogoItemKnowButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the company web page through CommonUIHelper, using the host Activity.
            CommonUIHelper.showCompanyWeb(context);
        }
    }
    public class AboutItemOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the about screen through UIHelper, using the host Activity as context.
            UIHelper.showAboutDfim(context);
        }
    }

}
