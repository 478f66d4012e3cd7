/*
 * Builds the discover screen's list. Positions inside the category string array become large
 * titled tiles whose pressed-state background comes from imgArray. A later position holding an
 * ArtistGroupList becomes a grid backed by ArstistGroupItemAdapter. Tapping a tile opens an artist
 * group screen for group ids 127 to 130 and an album list for any other id, in both cases given
 * the GroupItem at that position.
 */
package com.lannero.player.ui.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lannero.player.DfimLog;
import com.lannero.player.R;
import com.lannero.player.bean.online.ArtistGroupList;
import com.lannero.player.bean.online.GroupItem;
import com.lannero.player.helper.image.ImageSelector;
import com.lannero.player.ui.UIHelper;

import java.util.ArrayList;

public class DiscoverListAdapter extends BaseAdapter{
		
	/**
	 * Indexed by the same position as musicArray, so the category string array must hold no more
	 * than these 9 entries.
	 */
	private int[] imgArray = {R.drawable.discover_category_hifi,
			R.drawable.discover_category_classical,
			R.drawable.discover_category_jazz,
			R.drawable.discover_category_pop,
			R.drawable.discover_category_folk,
			R.drawable.discover_category_composer,
			R.drawable.discover_category_conductor,
			R.drawable.discover_category_instrumentalist,
			R.drawable.discover_catogary_orchestra};
	
	/**
	 * Loaded from resources in the constructor; its length sets how many leading positions are
	 * title tiles.
	 */
	private String[] musicArray;
	
	private static final int ARTIST_GROUP_INDEX = 9;

	private Context context = null;
	private Typeface typeface = null;
	private ArrayList<Object> columns = null;
	/**
	 * ARGB values with only alpha set, passed to ImageSelector.drawSelector along with the tile
	 * image; the alpha bytes are 0x7f (127 of 255) and 0x33 (51).
	 */
	private static final int NORMAL_ALPHA = 0x7f000000;
	private static final int SELECTED_ALPHA = 0x33000000;
	private static final float TEXT_SIZE = 30f;
	
	private static final String TAG = "DiscoverListAdapter";
	
	public DiscoverListAdapter( Context context, ArrayList<Object> columns) {
		this.context = context;
		this.columns = columns;
		// A Resources.NotFoundException is logged and construction continues.
		try{
			musicArray = context.getResources().getStringArray(R.array.discover_category_music);
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadSetPro-Ultralight.ttf");
		}catch( Resources.NotFoundException re){
			DfimLog.e(TAG,  re.getMessage());
		}		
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
		// The position doubles as the id.
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder viewHolder = null;
		final Object column = columns.get(position);
		
		if( convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_discover_list_item, null);
			viewHolder.columnGrid = (GridView)convertView.findViewById(R.id.artist_gridview);
			viewHolder.titleTextView = (TextView)convertView.findViewById( R.id.discover_catogary );
			convertView.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder)convertView.getTag();
		
		// With 9 categories, positions 0 to 8 are tiles. Position 9 and beyond take the grid
		// branch only when the item is an ArtistGroupList; otherwise the row keeps whatever the
		// recycled view last showed.
		if( position <= musicArray.length -1){
			
			viewHolder.columnGrid.setVisibility(View.GONE);
			viewHolder.titleTextView.setVisibility(View.VISIBLE);
			
			viewHolder.titleTextView.setTypeface(typeface);
			viewHolder.titleTextView.setTextSize(TEXT_SIZE);
			
			viewHolder.titleTextView.setText(musicArray[position]);
			Drawable drawable = ImageSelector.drawSelector(convertView.getContext(), 
					imgArray[position],
					NORMAL_ALPHA,
					SELECTED_ALPHA);
			
			int bottom = viewHolder.titleTextView.getPaddingBottom();
			int top = viewHolder.titleTextView.getPaddingTop();
			int right = viewHolder.titleTextView.getPaddingRight();
			int left = viewHolder.titleTextView.getPaddingLeft();
			
			viewHolder.titleTextView.setBackgroundDrawable(drawable);
			
			// Setting the background can reset the padding, so restore the previous values
			viewHolder.titleTextView. setPadding(left, top, right, bottom);
			
			viewHolder.titleTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Items at tile positions must be GroupItem objects with a numeric id, since
					// the item is cast and the id parsed here.
					GroupItem item = (GroupItem)column;
					
					if(Integer.valueOf(item.getId()) == 127 ||
							Integer.valueOf(item.getId()) == 128 ||
							Integer.valueOf(item.getId()) == 129 ||
							Integer.valueOf(item.getId()) == 130 )
						UIHelper.startArtistGroupDetailActivity(v.getContext(), item);
					else
						UIHelper.startAlbumGroupAlbumlistActivity(v.getContext(), item);
				}
			});
		}else if( column instanceof ArtistGroupList){
			// A new grid adapter is made on every bind, so the grid always shows this row's group
			// list.
			ArstistGroupItemAdapter adapter = new ArstistGroupItemAdapter( context, (ArtistGroupList)column );
			
			viewHolder.titleTextView.setVisibility(View.GONE);
			viewHolder.columnGrid.setVisibility(View.VISIBLE);
			viewHolder.columnGrid.setAdapter(adapter);
		}
				
		return convertView;
	}

	public static class ViewHolder{
		TextView titleTextView;
		GridView columnGrid;
	}
}
