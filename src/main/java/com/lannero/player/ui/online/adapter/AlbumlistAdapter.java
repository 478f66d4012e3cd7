/*
 * Binds a BoutiqueAlbumItems list to adapter_albumlist_item rows, each showing a network-loaded
 * cover, the album name and the artist. The adapter keeps a reference to the caller's list rather
 * than its own copy, so count and rows follow that list once notifyDataSetChanged is called. Rows
 * are recycled through a Holder stored in each view's tag, and a tap on a row opens the album
 * detail through UIHelper with the item's id.
 */
package com.lannero.player.ui.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.bean.online.BoutiqueAlbumItem;
import com.lannero.player.bean.online.BoutiqueAlbumItems;
import com.lannero.player.ui.UIHelper;

/**
 * 专辑列表：封面、专辑名、艺术家，点击打开专辑详情
 */
public class AlbumlistAdapter extends BaseAdapter {
	private Context context;
	private BoutiqueAlbumItems items;

	public AlbumlistAdapter(Context context, BoutiqueAlbumItems items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BoutiqueAlbumItem item = items.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_albumlist_item, parent, false);
			holder.albumCover = (NetworkImageView) convertView.findViewById(R.id.album_cover);
			holder.albumName = (TextView) convertView.findViewById(R.id.album_name);
			holder.artist = (TextView) convertView.findViewById(R.id.artist);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The placeholder is set on every bind, so a recycled row shows it instead of the previous
		// album's cover while the new image loads.
		holder.albumCover.setDefaultImageResId(R.drawable.album_cover_default);
		holder.albumCover.setImageUrl(item.getSmallimg(), RequestManager.getInstance().getImageLoader());
		holder.albumName.setText(item.getName());
		holder.artist.setText(item.getArtist());
		// A new listener on each bind captures this position's item; keeping the old one would
		// open the album the recycled row showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startAlbumDetailActivity(context, item.getId());
			}
		});
		return convertView;
	}

	private class Holder {
		NetworkImageView albumCover;
		TextView albumName;
		TextView artist;
	}
}
