/*
 * A layout that inflates a list and, when built from XML, fills it once with album items fetched
 * in the background. The task requests the column detail with an empty first argument and 0 and 3
 * for the others. On the UI thread it appends any returned items to the field list. It creates the
 * album adapter on first use and otherwise only notifies it.
 */
package com.lannero.player.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.BoutiqueAlbumItems;
import com.lannero.player.bean.online.BoutiqueColumnDetail;
import com.lannero.player.ui.online.adapter.AlbumlistAdapter;

import org.json.JSONException;

/**
 * 
 * @title 专栏的内容列表<br>
 *        TODO 显示列表，应该设置几项呢？
 * 
 */
public class ColumnList extends LinearLayout {
    /** 专栏的内容列表 */
    private ListView listView;
    /** 首页的专集列表适配器 */
    private AlbumlistAdapter albumlistAdapter;
    /** 专栏的内容列表 */
    private BoutiqueAlbumItems list = new BoutiqueAlbumItems();

    public ColumnList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.column_list, this);
        listView = (ListView) findViewById(R.id.column_list);
        // The fetch starts from the constructor, so every inflation of this view issues its own
        // request.
        new GetColumnDetailTask().execute();
    }

    private class GetColumnDetailTask extends AsyncTask<Void, Void, BoutiqueAlbumItems> {
        private String TAG = GetColumnDetailTask.class.getSimpleName();

        @Override
        protected BoutiqueAlbumItems doInBackground(Void... params) {
            // This starts empty, so a parse failure returns an empty list instead of null, and
            // onPostExecute can safely check its size.
            BoutiqueAlbumItems resultGridItems = new BoutiqueAlbumItems();

            try {
                BoutiqueColumnDetail boutiqueColumnDetail = HttpHelper.getBoutiqueColumnDetail("", 0, 3);
                resultGridItems = boutiqueColumnDetail.getBoutiqueGridItems();
            } catch (JSONException e) {
                Log.e(TAG, "error in GetColumnDetailTask:" + e.getMessage());
            }

            return resultGridItems;
        }

        @Override
        protected void onPostExecute(BoutiqueAlbumItems resultGridItems) {
            super.onPostExecute(resultGridItems);
            if (resultGridItems.size() > 0) {
                // Items are appended to the same list the adapter holds, which is why notifying an
                // existing adapter is enough to show them.
                list.addAll(resultGridItems);

                if (albumlistAdapter == null) {
                    albumlistAdapter = new AlbumlistAdapter(getContext(), list);
                    listView.setAdapter(albumlistAdapter);
                } else {
                    albumlistAdapter.notifyDataSetChanged();
                }
            }

        }

    }

}
