/*
 * A header layout for a content column whose label is fixed to the album title when it is created
 * from XML.
 */
package com.lannero.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.player.R;

/**
 * 
 * @title 专栏的标题（专辑、艺人...）
 * 
 */
public class ColumnTitle extends RelativeLayout {
    /** 专栏的标题（专辑、艺人...） */
    private TextView titleTextView;

    /**
     * This constructor skips inflation, so titleTextView stays null and no title is shown.
     */
    public ColumnTitle(Context context) {
        super(context);
    }

    public ColumnTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.column_title, this);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        // 设置专栏的标题，现在先只显示专辑
        titleTextView.setText("专辑");
    }

}
