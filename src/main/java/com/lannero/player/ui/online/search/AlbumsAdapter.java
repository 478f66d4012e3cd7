/*
 * Shows Album search results in adapter_albumlist_item rows, using a ViewHolder kept in each row's
 * tag. A null result set gives an empty list; otherwise the adapter reads the Albums it was given,
 * so changes to them need notifyDataSetChanged. Each bind fills in the name, the artist name and
 * the cover URL, and sets a click listener that opens the album detail by the result's content id.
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
 * Adapter for album search results. Tapping a row opens the album's detail page.
 */
public class AlbumsAdapter extends BaseAdapter {

	private final Context mContext;
	private Albums items;

	public AlbumsAdapter(Context context, Albums items) {
		this.items = items;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null result set counts as zero rows, so the list never asks getItem or getView for a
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
			// Uses the same row layout as the catalogue album list, so both lists look alike.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_albumlist_item, parent, false);
			viewHolder.albumCover = (NetworkImageView) convertView.findViewById(R.id.album_cover);
			viewHolder.albumName = (TextView) convertView.findViewById(R.id.album_name);
			viewHolder.artist = (TextView) convertView.findViewById(R.id.artist);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Read on every bind, after the holder is resolved, so a recycled row always takes this
		// position's album.
		final Album item = items.get(position);
		viewHolder.albumName.setText(item.getName());
		viewHolder.artist.setText(item.getArtistname());
		viewHolder.albumCover.setDefaultImageResId(R.drawable.album_cover_default);
		viewHolder.albumCover.setImageUrl(item.getImgurl(), RequestManager.getInstance().getImageLoader());
		// 回收的行也要换成当前位置的专辑
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search results carry the album's id in contentid.
				UIHelper.startAlbumDetailActivity(mContext, item.getContentid());
			}
		});
		return convertView;
	}

	class ViewHolder {
		NetworkImageView albumCover;
		TextView albumName;
		TextView artist;
	}
}
