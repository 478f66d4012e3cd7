/*
 * Builds one list row per Column, with a clickable title bar and a GridView of album items.
 * getView reads the column's BoutiqueColumn for the title text and the click target. It reads the
 * column's BoutiqueColumnDetail for the grid contents, which go to a new GridItemAdapter on every
 * bind.
 */
package com.lannero.player.ui.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.bean.online.BoutiqueAlbumItems;
import com.lannero.player.bean.online.BoutiqueColumn;
import com.lannero.player.bean.online.BoutiqueColumnDetail;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.fragment.shop.Column;
import com.lannero.player.ui.online.fragment.shop.Columns;

/**
 * 发现（焦点关注栏目）
 * 单个Item
 * 1,含有标题栏，点击标题栏打开专辑列表
 * 2，含有一个GridView，对应BoutiqueAlbumItem列表
 */
public class FocusListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Source of all rows; getCount, getItem and getView all index into it, so positions must stay
     * within its size.
     */
    private Columns columns;

    public FocusListAdapter(Context context, Columns columns) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Column column = columns.get(i);
        // Declared final so the anonymous click listener can capture it; each row's listener opens
        // the album list of its own column.
        final BoutiqueColumn boutiqueColumn = column.getBoutiqueColumn();
        // A new row is inflated on every call, so the listener and grid adapter set below belong
        // only to this row.
        View convertView = LayoutInflater.from(context).inflate(R.layout.focus_list_adapter, null);
        TextView columnTitleView = (TextView) convertView.findViewById(R.id.column_title);
        columnTitleView.setText(boutiqueColumn.getName());
        columnTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动新的Activity，显示专辑列表
                UIHelper.startBotiqueAlbumlistActivity(context, boutiqueColumn);
            }
        });

        GridView columnGrid = (GridView) convertView.findViewById(R.id.column_grid);
        BoutiqueColumnDetail boutiqueColumnDetail = column.getBoutiqueColumnDetail();
        BoutiqueAlbumItems boutiqueAlbumItems = boutiqueColumnDetail.getBoutiqueGridItems();
        // A column with no album items is bound to the generated dummy list instead, so the grid
        // never gets the empty list; a size of 0 takes this branch.
        if (boutiqueAlbumItems.size() <= 0) {
            boutiqueAlbumItems = BoutiqueAlbumItems.generateDummyItems();
        }

        // A separate GridItemAdapter per bind ties each grid to its own column's items.
        GridItemAdapter gridItemAdapter = new GridItemAdapter(context, boutiqueAlbumItems);
        columnGrid.setAdapter(gridItemAdapter);

        return convertView;
    }
}
