/*
 * Displays the entries of one artist category as grid cells, each showing a name in a custom font
 * from the app's assets. Backgrounds alternate between two colour resources in runs of ROW_NUM
 * cells. Each background is built by ImageSelector.drawSelector from the solid colour and a faint
 * version of it. Clicking a cell's text opens that category's detail screen through UIHelper.
 */
package com.lannero.player.ui.online.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.bean.online.ArtistGroupItem;
import com.lannero.player.bean.online.ArtistGroupList;
import com.lannero.player.helper.image.ImageSelector;
import com.lannero.player.ui.UIHelper;

/**
 * 歌手大分类下的具体项 adapter
 */
@SuppressWarnings("all")
public class ArstistGroupItemAdapter extends BaseAdapter {
    private final ArtistGroupList items;
    private final Context mContext;
    private Typeface typeface;
    /**
     * Number of consecutive cells that share one background colour.
     */
    private static final int ROW_NUM = 3;

    /**
     * Colour resource ids, resolved to ARGB values in getView.
     */
    private final int[] textColors = {
            R.color.text_color_1,
            R.color.text_color_2,
    };

    public ArstistGroupItemAdapter(Context context, ArtistGroupList items) {
        super();
        this.items = items;
        this.mContext = context;
        // The font is loaded once per adapter and then applied to every cell.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZLTCXHJW.TTF");
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid.
        return items != null ? items.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return items.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArtistGroupItem gridItem = items.get(position);
        // 背景颜色，每 ROW_NUM 项换一种
        int colorIndex = (position / ROW_NUM) % textColors.length;
        // For ROW_NUM 3 and two colours, positions 0 to 2 get index 0, 3 to 5 index 1, and 6 to 8
        // index 0 again.
        int color = textColors[colorIndex];
        int normalColor = mContext.getResources().getColor(color);
        Drawable drawable = new ColorDrawable(normalColor);
        // the same colour at alpha 51 (20%)
        int selectColor = (51 << 24) | (normalColor & 0xFFFFFF);
        // Both the solid colour and its 20% alpha copy are passed to drawSelector to build the
        // background.
        Drawable backgroundDrawable = ImageSelector.drawSelector
                (mContext, drawable, normalColor, selectColor);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_discover_gridview_layout, parent, false);
        }
        TextView artistName = (TextView) convertView.findViewById(
                R.id.artist_name);
        artistName.setBackgroundDrawable(backgroundDrawable);
        artistName.setTypeface(typeface);
        artistName.setText(gridItem.getName());
        // The click listener is on the text view rather than the whole cell, and it is replaced on
        // every bind, so a recycled cell opens the category it now shows.
        artistName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.startArtistGroupDetailActivity(mContext, gridItem);
            }
        });
        return convertView;
    }
}
