/*
 * Displays search results from a flat SearchResultItems list in which each section opens with a
 * row named "title" and ends with a load-more row named "end". Clicking a result row opens an
 * album, plays a track or opens an artist, depending on its media type. Clicking a load-more row
 * counts the section's rows to get the server offset and starts SearchMoreTask. The task inserts
 * the fetched rows before that row and repeats while full pages arrive, then removes the row. The
 * list is changed in place, so positions shift as pages come in.
 */
package com.lannero.player.ui.online.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.search.SearchResult;
import com.lannero.player.ui.online.search.SearchResultItem;
import com.lannero.player.ui.online.search.SearchResultItems;
import com.lannero.player.ui.online.search.SearchResultMusic;
import com.lannero.player.upnp.OnlinePlayer;

import org.json.JSONException;

/**
 * 用于展示搜索结果
 */
public class SearchResultListAdapter extends BaseAdapter {

    /**
     * Page size of each load-more request; a page with fewer rows ends loading for that section.
     */
    private static final int MAX_ITEMS = 3;
    private final Context mContext;
    private final SearchResultItems items;
    /**
     * Both texts are read once from resources in the constructor.
     */
    private String LoadingText;
    private String LoadMoreText;
    /**
     * Points at this adapter so the inner classes can call notifyDataSetChanged on it.
     */
    private SearchResultListAdapter myself;

    public SearchResultListAdapter(Context context, SearchResultItems items) {
        super();
        this.items = items;
        mContext = context;
        myself = this;
        LoadingText = mContext.getResources().getString(R.string.text_loading);
        LoadMoreText = mContext.getResources().getString(R.string.text_load_more);
    }

    @Override
    public int getCount() {
        // A null list counts as having no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return items.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SearchResultItem searchResultItem = items.get(position);
        // The row kind depends only on the item name ("title", "end" or anything else), so an end
        // row that has been renamed is bound as an ordinary result.
        if (searchResultItem.getName().equals("title")) {
            // Inflated against parent without attaching, so the row takes layout params from the
            // list; a new view is made on every call.
            view = LayoutInflater.from(mContext).inflate(R.layout.search_result_title, parent, false);
            loadTitleInfo(view, searchResultItem);
        } else if (searchResultItem.getName().equals("end")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_result_end, parent, false);
            loadEndInfo(view, searchResultItem, position);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_result_list_item, parent, false);
            loadItemInfo(view, searchResultItem);
        }
        return view;
    }

    private void loadTitleInfo(View convertView, SearchResultItem searchResultItem) {
        // Title rows keep their heading text in secondName, because name holds the "title" marker.
        String title = searchResultItem.getSecondName();
        TextView titleTextView = (TextView) convertView.findViewById(R.id.title_text);
        titleTextView.setText(title);
    }

    private void loadEndInfo(View convertView, SearchResultItem searchResultItem, int position) {
        TextView endTextView = (TextView) convertView.findViewById(R.id.end_text);
        endTextView.setText(LoadMoreText);
        // Bound with the current position, which LoadMoreItemListener uses as the starting point
        // for its offset count.
        convertView.setOnClickListener(new LoadMoreItemListener(searchResultItem, position));
    }

    private void loadItemInfo(View convertView, SearchResultItem searchResultItem) {
        NetworkImageView itemImage = (NetworkImageView) convertView.findViewById(R.id.item_image);
        TextView itemFirstName = (TextView) convertView.findViewById(R.id.first_name);
        TextView itemSecondName = (TextView) convertView.findViewById(R.id.second_name);

        String imageUrl = searchResultItem.getImgurl();
        String firstName = searchResultItem.getName();
        String secondName = searchResultItem.getSecondName();

        itemImage.setDefaultImageResId(R.drawable.album_cover_default);
        // The placeholder is set first and shows until Volley's shared ImageLoader returns the
        // image.
        itemImage.setImageUrl(imageUrl, RequestManager.getInstance().getImageLoader());
        itemFirstName.setText(firstName);
        itemSecondName.setText(secondName);
        convertView.setOnClickListener(new ItemOnClickListener(searchResultItem));
    }

    class ItemOnClickListener implements View.OnClickListener {

        private SearchResultItem searchResultItem;

        public ItemOnClickListener(SearchResultItem searchResultItem) {
            this.searchResultItem = searchResultItem;
        }

        @Override
        public void onClick(View view) {
            // Items without a media type ignore clicks; a non-numeric value makes Integer.valueOf
            // throw NumberFormatException.
            if (searchResultItem.getMediaType() == null || searchResultItem.getMediaType().equals("")){
                return;
            }
            int mediaType = Integer.valueOf(searchResultItem.getMediaType());
            String contentId = searchResultItem.getContentid();
            String firstName = searchResultItem.getName();
            // Types other than 1, 5 and 10 do nothing, and type 5 plays only when the item is a
            // SearchResultMusic.
            switch (mediaType) {
                case 1: // online album content
                    UIHelper.startAlbumDetailActivity(mContext, contentId);
                    break;
                case 5: // music
                    if (searchResultItem instanceof SearchResultMusic) {
                        SearchResultMusic srm = (SearchResultMusic) searchResultItem;
                        OnlinePlayer.getInstance().playSearchResultMusic(mContext, srm);
                    }
                    break;
                case 10: // singer
                    UIHelper.startArtistAlbumlistActivity(mContext, contentId, firstName);
                    break;
            }
        }
    }

    /**
     * Search more items asynchronously.
     */
    private class SearchMoreTask extends AsyncTask<Void, Void, SearchResultItems> {

        private int searchType;
        private String inputStr;
        private int startPos;
        private SearchResultItem endItem;

        public SearchMoreTask(int typeCode, String input, int start, SearchResultItem end) {
            searchType = typeCode;
            inputStr = input;
            startPos = start;
            endItem = end;
        }

        @Override
        protected SearchResultItems doInBackground(Void... params) {
            SearchResult sr;
            try {
                // Requests up to MAX_ITEMS rows starting at startPos for this search type and
                // input.
                sr = HttpHelper.search(searchType, inputStr, startPos, MAX_ITEMS);
            } catch (JSONException e) {
                // On a JSON parse failure, a new SearchResult is used, and its result items go to
                // onPostExecute in place of the failed page.
                sr = new SearchResult();
            }
            return sr.getResultItems();
        }

        @Override
        protected void onPostExecute(SearchResultItems result) {
            super.onPostExecute(result);
            int size = result.size();
            // The load-more row is looked up now, as loads of other sections may have moved it.
            int endPos = items.indexOf(endItem);
            if (size > 0) {
                // Inserting at endPos puts the new rows directly before the load-more row, which
                // stays last in its section.
                items.addAll(endPos, result);
            }
            myself.notifyDataSetChanged();
            // A full page starts the next page at startPos + 3, so a type keeps loading in threes
            // until a short page arrives. A short page means the type is exhausted, and the
            // load-more row, now at endPos + size, is removed by index. For example, endPos 4
            // with two results removes index 6.
            if (size >= MAX_ITEMS) {
                (new SearchMoreTask(searchType, inputStr, startPos + MAX_ITEMS, endItem)).execute();
            } else {
                items.remove(endPos + size);
                myself.notifyDataSetChanged();
            }
        }
    }

    /**
     * Load more items when we click the item of the last of one type.
     */
    class LoadMoreItemListener implements View.OnClickListener {

        /**
         * The row object itself goes to SearchMoreTask, so the task can find this row's current
         * position after other insertions.
         */
        private SearchResultItem loadMoreItem;
        private int index;

        public LoadMoreItemListener(SearchResultItem searchResultItem, int position) {
            loadMoreItem = searchResultItem;
            // The position this row had when it was bound.
            index = position;
        }

        @Override
        public void onClick(View view) {
            String searchContent = loadMoreItem.getSearchContent();
            int searchType = loadMoreItem.getSearchType();
            // Renaming the row makes getView bind it with the ordinary result layout, showing the
            // loading text, until SearchMoreTask removes it.
            loadMoreItem.setName(LoadingText);
            myself.notifyDataSetChanged();
            // The server offset is the number of the section's rows between its title and this row.
            int first = index;
            while (!items.get(first - 1).getName().equals("title")) {
                first--;
            }
            (new SearchMoreTask(searchType, searchContent, index - first, loadMoreItem)).execute();
        }
    }
}
