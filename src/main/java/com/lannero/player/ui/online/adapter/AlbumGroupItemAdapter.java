/*
 * Displays album groups as grid cells that show each group's name on a solid background colour
 * taken from a string array resource. getView picks a colour from that array by the row's
 * position, fills the cell's text view, and sets a click handler that opens the album list for
 * that group through UIHelper. A null group list is shown as an empty grid.
 */
package com.lannero.player.ui.online.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.bean.online.AlbumGroupItem;
import com.lannero.player.bean.online.AlbumGroupList;
import com.lannero.player.ui.UIHelper;

public class AlbumGroupItemAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private final AlbumGroupList items;
    private final Context mContext;
    private String[] textColors;

    public AlbumGroupItemAdapter(Context context, AlbumGroupList items) {
        super();
        this.items = items;
        this.mContext = context;
        // Each entry is passed to Color.parseColor, and getView reads indexes 0 to 11, so the
        // array needs at least twelve entries.
        textColors = context.getResources().getStringArray(R.array.album_group_textcolors);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public String getItem(int position) {
        // Returns the group's name rather than the group object.
        return items.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumGroupItem gridItem = items.get(position);
        // 背景颜色
        int colorIndex = position % 12;
        // The colour cycles every twelve rows, so position 13 uses index 1, the same as position
        // 1.
        String colorStr = textColors[colorIndex];
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        int color = Color.parseColor(colorStr);
        Drawable drawable = new ColorDrawable(color);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_discover_gridview_layout, parent, false);
        }
        TextView artistName = (TextView) convertView.findViewById(
                R.id.artist_name);
        artistName.setBackgroundDrawable(drawable);
        artistName.setText(gridItem.getName());
        // The listener is replaced on every bind, so a recycled cell opens the group of the row it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // jump to album group album list
                UIHelper.startAlbumGroupAlbumlistActivity(mContext, gridItem);
            }
        });
        return convertView;
    }

}
