/*
 * Binds a list of CommonListItem entries to rows that show a network-loaded image, a first title
 * and an optional second title. Recycled row views are reused, and every field is reset on each
 * bind so a reused row never shows the previous entry.
 */
package com.lannero.player.ui.local.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;

import java.util.ArrayList;

public class CommonListAdapter extends BaseAdapter{
	/**
	 * Holds the caller's list itself, so changes to it appear after notifyDataSetChanged.
	 */
	private ArrayList<CommonListItem> columns = null;
	private Context context;
	
	public CommonListAdapter(Context context,ArrayList<CommonListItem> columns){
		this.context = context;
		this.columns = columns;
	}
	
	@Override
	public int getCount() {
		
		return columns.size();
	}

	@Override
	public Object getItem(int position) {
		
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id; for example, row 5 has id 5.
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonListItem column = columns.get(position);

		// Inflated with no parent, and only when there is no view to recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_list_content_item, null);
		} 	
		
		NetworkImageView networkImageView = (NetworkImageView) convertView.findViewById(R.id.content_item_logo);
		
		TextView firstName = (TextView)convertView.findViewById(R.id.first_name);
		TextView secondName = (TextView)convertView.findViewById(R.id.second_name);
		// Shown until the image from the URL loads.
		networkImageView.setDefaultImageResId(R.drawable.download_status_pending);
		networkImageView.setImageUrl(column.getImage(), RequestManager.getInstance().getImageLoader());
		firstName.setText(column.getTitleA());
		String secondNameTitle = column.getTitleB();
		// The second line is visible only when its title is non-empty.
		if(secondNameTitle != null && !secondNameTitle.equals("")){
			secondName.setVisibility(View.VISIBLE);
			secondName.setText(secondNameTitle);
		} else {
			// GONE collapses the second line, and setting the visibility in both branches keeps
			// recycled rows correct.
			secondName.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	
}
