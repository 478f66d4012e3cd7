/*
 * Binds an Artists list to adapter_artistlist_item rows that show a network-loaded head image and
 * the artist's name. The adapter keeps a reference to the caller's list, so changes to it need
 * notifyDataSetChanged. Rows are recycled, but their views are looked up with findViewById on
 * every bind, and a tap hands the whole Artist object to UIHelper.startArtistAlbumlistActivity.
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
import com.lannero.player.bean.online.Artist;
import com.lannero.player.bean.online.Artists;
import com.lannero.player.ui.UIHelper;

/**
 * 歌手列表：头像、名字，点击打开该歌手的专辑列表
 */
public class ArtistlistAdapter extends BaseAdapter {
	private Context context;
	private Artists artists;

	public ArtistlistAdapter(Context context, Artists artists) {
		this.context = context;
		this.artists = artists;
	}

	@Override
	public int getCount() {
		return artists.size();
	}

	@Override
	public Object getItem(int position) {
		return artists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Artist artist = artists.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_artistlist_item, parent, false);
		}
		NetworkImageView artistHead = (NetworkImageView) convertView.findViewById(R.id.artist_head);
		// The album cover placeholder is reused for heads; setting it on every bind keeps a
		// recycled row from showing the last artist while the new image loads.
		artistHead.setDefaultImageResId(R.drawable.album_cover_default);
		artistHead.setImageUrl(artist.getSmallimg(), RequestManager.getInstance().getImageLoader());
		((TextView) convertView.findViewById(R.id.artist_name)).setText(artist.getName());
		// Rebound on each call so the tap opens the artist this row shows now, not the one it was
		// first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startArtistAlbumlistActivity(context, artist);
			}
		});
		return convertView;
	}
}
