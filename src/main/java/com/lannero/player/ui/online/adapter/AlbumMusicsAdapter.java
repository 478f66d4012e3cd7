/*
 * Lists an album's contents as a single list that mixes String disk labels with OnlineMusic
 * tracks, using a separate layout for each kind. getView decides the row kind by the element's
 * class, inflates or reuses a view whose Holder records that kind, and then fills either the track
 * fields or the label field. getItemId returns tracks' parsed ids and labels' positions.
 */
package com.lannero.player.ui.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.bean.online.OnlineMusic;

import java.util.ArrayList;

public class AlbumMusicsAdapter extends BaseAdapter {
    /**
     * Row-kind values stored in each Holder and compared when reusing a view.
     */
    private static int ITEM_TYPE_LABEL = 0;
    private static int ITEM_TYPE_MUSIC = 1;
    /**
     * Each element must be an OnlineMusic or a String, since any other object is treated as a
     * label and cast to String.
     */
    private ArrayList<Object> listItems;
    private Context context;

    public AlbumMusicsAdapter(Context context, ArrayList<Object> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {

        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A label row's id is its position. A track row needs a decimal id; Long.valueOf throws
        // NumberFormatException for any other id.
        if (!(listItems.get(position) instanceof OnlineMusic)) {
            return position;
        }
        String musicId = ((OnlineMusic) listItems.get(position)).getId();
        return Long.valueOf(musicId);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        Object listItem = listItems.get(position);
        // Any element that is not an OnlineMusic is handled as a label row.
        int itemType = listItem instanceof OnlineMusic ? ITEM_TYPE_MUSIC : ITEM_TYPE_LABEL;

        // only reuse a view that was inflated for the same kind of row
        if (convertView != null && convertView.getTag() != null
                && ((Holder) convertView.getTag()).itemType == itemType) {
            holder = (Holder) convertView.getTag();
        } else {
            if (itemType == ITEM_TYPE_MUSIC) {
                // Inflated without a parent, which the InflateParams suppression covers.
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_album_music, null);
                holder = new Holder(convertView, ITEM_TYPE_MUSIC);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_album_disklabel, null);
                holder = new Holder(convertView, ITEM_TYPE_LABEL);
            }
            // The tag links the view to its Holder so later calls can check the row kind and skip
            // findViewById.
            convertView.setTag(holder);
        }

        if (itemType == ITEM_TYPE_MUSIC) {
            OnlineMusic music = (OnlineMusic) listItems.get(position);
            // The number is the list position, which also counts label rows, so with a label at 0
            // the first track shows "1".
            holder.musicIndex.setText("" + position);
            holder.musicName.setText(music.getName());
            holder.artistName.setText(music.getArtistName());
        } else {
            // Throws ClassCastException if the element is neither an OnlineMusic nor a String.
            String label = (String) listItems.get(position);
            holder.diskLable.setText(label);
        }

        return convertView;

    }

    /**
     * Only the fields for its own row kind are looked up; the others stay null and are never read
     * for that kind.
     */
    private class Holder {
        private TextView musicIndex;
        private TextView musicName;
        private TextView artistName;
        private TextView diskLable;

        /**
         * Compared in getView so that a label view is never reused for a track, or a track view
         * for a label.
         */
        private int itemType;

        public Holder(View convertView, int listItemType) {
            this.itemType = listItemType;
            if (itemType == ITEM_TYPE_MUSIC) {
                musicIndex = (TextView) convertView.findViewById(R.id.music_index);
                musicName = (TextView) convertView.findViewById(R.id.music_name);
                artistName = (TextView) convertView.findViewById(R.id.artist_name);
            } else {
                diskLable = (TextView) convertView.findViewById(R.id.disk_label);
            }
        }

    }

}
