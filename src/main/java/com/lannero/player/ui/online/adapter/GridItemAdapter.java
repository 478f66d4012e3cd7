/*
 * Feeds a grid of BoutiqueAlbumItems into focus_item_album cells that show a cover, the album name
 * and the artist. The adapter keeps a reference to the caller's list, so its size and content
 * follow that list after notifyDataSetChanged. Views are found on each bind rather than held, and
 * each bind sets a new click listener tied to that position's item.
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
import com.lannero.player.helper.StringUtils;
import com.lannero.player.ui.UIHelper;

/**
 * 精品栏目中的专辑格子：封面、专辑名、艺术家，点击打开专辑详情。
 * 加载中的占位项没有 id，点击不响应。
 */
public class GridItemAdapter extends BaseAdapter {
	private Context context;
	private BoutiqueAlbumItems items;

	public GridItemAdapter(Context context, BoutiqueAlbumItems items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BoutiqueAlbumItem item = items.get(position);
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the grid's layout params apply
			// to the cell.
			convertView = LayoutInflater.from(context).inflate(R.layout.focus_item_album, parent, false);
		}
		NetworkImageView albumCover = (NetworkImageView) convertView.findViewById(R.id.album_cover);
		// Set before setImageUrl so the placeholder shows at once, including while a recycled cell
		// loads a new cover.
		albumCover.setDefaultImageResId(R.drawable.album_cover_default);
		albumCover.setImageUrl(item.getSmallimg(), RequestManager.getInstance().getImageLoader());
		((TextView) convertView.findViewById(R.id.album_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.artist)).setText(item.getArtist());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id goes to the detail screen, so an item whose id StringUtils.isEmpty
				// reports as empty does nothing when tapped.
				if (!StringUtils.isEmpty(item.getId()))
					UIHelper.startAlbumDetailActivity(context, item.getId());
			}
		});
		return convertView;
	}
}
