/*
 * Lists the tracks of a pack, each row showing an index, the track name and the artist. A view
 * holder is kept in each row's tag, so a recycled row skips the findViewById lookups and only has
 * its text reset. Row ids are the track ids parsed as longs.
 */
package com.lannero.player.ui.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;

public class PackMusicsAdapter extends BaseAdapter {

    private static String TAG = PackMusicsAdapter.class.getSimpleName();

    private Context context;
    private OnlineMusics musics;

    public PackMusicsAdapter(Context context, OnlineMusics musicList) {
        this.context = context;
        this.musics = musicList;
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The track id must be a decimal numeric string, or Long.valueOf throws
        // NumberFormatException.
        String musicId = musics.get(position).getId();
        return Long.valueOf(musicId);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Log.i(TAG, "PackMusicList, position=" + position);
        OnlineMusic music = musics.get(position);
        Holder holder = null;
        // Reuse needs both a recycled view and a tag; a view without a tag is replaced by a fresh
        // inflation with a new Holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_packdetail_music, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        // The index shown is the zero-based adapter position, so the first row shows 0 and the
        // third shows 2.
        holder.musicIndex.setText(position+"");
        holder.musicName.setText(music.getName());
        holder.artistName.setText(music.getArtistName());

        return convertView;
    }

    /**
     * Caches one row's three TextViews so that rebinding only sets text.
     */
    private class Holder {
        private TextView musicIndex;
        private TextView musicName;
        private TextView artistName;

        public Holder(View view) {
            this.musicIndex = (TextView) view.findViewById(R.id.music_index);
            this.musicName = (TextView) view.findViewById(R.id.music_name);
            this.artistName = (TextView) view.findViewById(R.id.artist_name);
        }
    }
}
