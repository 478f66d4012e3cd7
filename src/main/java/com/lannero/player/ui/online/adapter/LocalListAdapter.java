/*
 * Renders the local-music list from LocalFragment's item collection, where each item is either a
 * group heading or a content entry. getView picks a layout from isTitle(). Content entries then
 * get click behaviour by comparing their item name with LocalFragment's ITEM_* constants. A match
 * opens the all-music screen or a playlist detail screen, or sends a box-off broadcast. Headings
 * and unmatched names get no listener.
 */
package com.lannero.player.ui.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannero.player.R;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.fragment.LocalFragment;

public class LocalListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Mixed heading and content items; the position is both the lookup index and the row id.
     */
    private LocalFragment.DfimLocalListItems columns;

    public LocalListAdapter(Context context, LocalFragment.DfimLocalListItems columns) {
        super();
        this.context = context;
        this.columns = columns;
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocalFragment.DfimLocalListItem item = columns.get(i);
        // Read for every item but compared only for content items, which need a non-null name
        // because equals is called on it.
        String titleName = item.getItemName();
        View convertView;

        // Heading rows show getTitleA in the title layout; content rows show the logo, getTitleA
        // and an optional getTitleB.
        if (item.isTitle()) {
            //title item
            convertView = initTitleItem(view, item.getTitleA(), viewGroup);
        } else {
            //content item
            convertView = initContentItem(view, item.getLogoRes(), item.getTitleA(), item.getTitleB(), viewGroup);
            // Looked up here so the box-off case can hide it; every row is freshly inflated, so a
            // hidden arrow never carries over to another row.
            ImageView arrowImage = (ImageView) convertView.findViewById(R.id.arrow_image);

            // Names are matched in this order; mobile music and box entries are matched only so
            // that they get no listener, and names outside all these constants also stay without
            // one.
            if (titleName.equals(LocalFragment.ITEM_ALL_MUSIC)) {
                // 点击全部音乐
                convertView.setOnClickListener(new AllMusicClickListener());
            } else if (titleName.equals(LocalFragment.ITEM_MOBILE_MUSIC) || titleName.equals(LocalFragment.ITEM_BOX)) {
                // 点击手机音乐、数字音箱，不响应
            } else if (titleName.equals(LocalFragment.ITEM_BOX_OFF)) {
                // 数字音箱未连接：隐藏箭头，点击时发送关闭连接广播
                arrowImage.setVisibility(View.INVISIBLE);
                // The broadcast is sent only when the row is tapped, not when it is bound.
                convertView.setOnClickListener(new BoxOffClickListener());
            } else if (titleName.equals(LocalFragment.ITEM_FAVORITE) ||
                    titleName.equals(LocalFragment.ITEM_LISTEN_RECENTLY) ||
                    titleName.equals(LocalFragment.ITEM_LISTEN_SELDOM)) {
                // 点击我喜爱的音乐、最近听、最少听
                convertView.setOnClickListener(new BoxPlaylistClickListener(item));
            }
        }

        return convertView;
    }

    /**
     * 初始化每个分组的第一个Item，包括标题
     *
     * @param view
     * @param titleName
     * @param viewGroup
     * @return
     */
    @SuppressLint("InflateParams")
    private View initTitleItem(View view, String titleName, ViewGroup viewGroup) {
        // Inflated with a null root, which is what the InflateParams lint suppression covers; the
        // list supplies layout params when it attaches the row.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_title_item, null);
        TextView title = (TextView) convertView.findViewById(R.id.title_name);
        title.setText(titleName);
        return convertView;
    }

    /**
     * 初始化每组除去标题剩余的普通Item
     *
     * @param logoRes
     * @param titleA
     * @param titleB
     * @param viewGroup
     * @return
     */
    @SuppressLint("InflateParams")
    private View initContentItem(View view, int logoRes, String titleA, String titleB, ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_content_item, null);
        ImageView itemLogo = (ImageView) convertView.findViewById(R.id.content_item_logo);
        itemLogo.setImageResource(logoRes);
        TextView fristNameView = (TextView) convertView.findViewById(R.id.first_name);
        fristNameView.setText(titleA);
        TextView secondNameView = (TextView) convertView.findViewById(R.id.second_name);
        // The second line is filled and made visible only for a non-null, non-empty titleB;
        // otherwise it keeps the visibility given in the layout and no text is set.
        if (titleB != null && !titleB.equals("")) {
            secondNameView.setVisibility(View.VISIBLE);
            secondNameView.setText(titleB);
        }
        return convertView;
    }

    /**
     * Item Onclick Handler
     **/
    public class AllMusicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            UIHelper.startAllMusicActivity(context);
        }
    }

    public class BoxPlaylistClickListener implements View.OnClickListener {
        private String playlistId;
        /**
         * Captures the item's id when the row is bound; the click passes that id to the playlist
         * detail screen.
         */
        public BoxPlaylistClickListener(LocalFragment.DfimLocalListItem localListItem) {
            playlistId = localListItem.getId();
        }

        @Override
        public void onClick(View view) {
            CommonUIHelper.startPlaylistDetailActivity(context, playlistId);
        }
    }

    /**
     * 发送Broadcast通知音箱连接服务关闭连接
     */
    public class BoxOffClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            BroadcastHelper.sendBroadcast("com.lannero.control.box.off");
        }
    }

    public class CreateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Shows a short toast with fixed text and takes no other action.
            Toast.makeText(context, "创建歌单", Toast.LENGTH_SHORT).show();
        }
    }

    public class USBClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same pattern as CreateClickListener: a short toast with fixed text only.
            Toast.makeText(context, "外联设备-USB1", Toast.LENGTH_SHORT).show();
        }
    }
}
