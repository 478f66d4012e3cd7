/*
 * Shows Artist search results in adapter_artistlist_item rows, using a ViewHolder kept in each
 * row's tag. A null result set gives an empty list; otherwise rows read the Artists the adapter
 * was given. Each bind sets the name, the head image from the result's image URL and a click
 * listener that opens that artist's album list.
 */
package com.lannero.player.ui.online.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.ui.UIHelper;

/**
 * Adapter for artist search results. Tapping a row opens the artist's album list.
 */
public class ArtistsAdapter extends BaseAdapter {

	private final Context mContext;
	private Artists items;

	public ArtistsAdapter(Context context, Artists items) {
		this.items = items;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null result set counts as zero rows, so getItem and getView are never asked for a
		// position.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Uses the same row layout as the catalogue artist list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_artistlist_item, parent, false);
			viewHolder.artistHead = (NetworkImageView) convertView.findViewById(R.id.artist_head);
			viewHolder.artistName = (TextView) convertView.findViewById(R.id.artist_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Artist item = items.get(position);
		viewHolder.artistName.setText(item.getName());
		viewHolder.artistHead.setDefaultImageResId(R.drawable.album_cover_default);
		viewHolder.artistHead.setImageUrl(item.getImgurl(), RequestManager.getInstance().getImageLoader());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the catalogue artist list, this passes the content id and the name as
				// separate values, through a different UIHelper overload.
				UIHelper.startArtistAlbumlistActivity(mContext, item.getContentid(), item.getName());
			}
		});
		return convertView;
	}

	class ViewHolder {
		NetworkImageView artistHead;
		TextView artistName;
	}
}
