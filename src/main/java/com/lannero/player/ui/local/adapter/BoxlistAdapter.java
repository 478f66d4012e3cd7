/*
 * Shows the friendly name of each UPnP RemoteDevice in a list row. The adapter keeps the caller's
 * list rather than a copy, so changes to that list appear after notifyDataSetChanged. A null list
 * shows as empty.
 */
package com.lannero.player.ui.local.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.player.R;

import java.util.ArrayList;

import org.fourthline.cling.model.meta.RemoteDevice;

/**
 * 功能描述：盒子列表适配器，每行显示设备名。点击由 DfimboxListActivity 处理。
 */
public class BoxlistAdapter extends BaseAdapter {

	private final Activity attachedActivity;
	// DfimBoxManager 的实时列表，刷新时只需 notifyDataSetChanged
	private final ArrayList<RemoteDevice> items;

	public BoxlistAdapter(Activity context, ArrayList<RemoteDevice> items) {
		this.attachedActivity = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public RemoteDevice getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; a recycled row just gets its
		// name reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(attachedActivity).inflate(
					R.layout.adapter_boxlist_item, parent, false);
		}
		TextView boxName = (TextView) convertView.findViewById(R.id.box_name);
		boxName.setText(items.get(position).getDetails().getFriendlyName());
		return convertView;
	}
}
