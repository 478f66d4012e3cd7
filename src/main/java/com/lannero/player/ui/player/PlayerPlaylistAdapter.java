/*
 * Renders playlist rows and starts playback of a row when it is tapped. Each row shows the item's
 * name and artist, and CommonUIHelper marks the index view according to the item's music id. When
 * the sound type is "MOBILE", a tap goes to the online player; otherwise it goes to the UPnP
 * player. Either way the row position and this adapter are passed along.
 */
package com.lannero.player.ui.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimBaseAdapter;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.UpnpPlayer;

/**
 * 
 * @title 播放列表Adapter类，负责播放列表的显示。
 * 
 */
public class PlayerPlaylistAdapter extends DfimBaseAdapter {
    public static final String TAG = PlayerPlaylistAdapter.class.getSimpleName();

    private final PlaylistItems items;
    private final DfimFragmentActivity attachedActivity;

    public PlayerPlaylistAdapter(Activity context, PlaylistItems items) {
        this.items = items;
        // The cast means the adapter can only be built with a DfimFragmentActivity; any other
        // Activity throws ClassCastException here.
        this.attachedActivity = (DfimFragmentActivity) context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView for a
        // position.
        return items != null ? items.size() : 0;
    }

    @Override
    public String getItem(int position) {
        // Returns the row's music id rather than the item itself.
        return items.get(position).getMusicId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlaylistItem playListItem = items.get(position);
        String musicId = playListItem.getMusicId();
        String musicName = playListItem.getMusicName();
        String artistName = playListItem.getArtistName();

        ViewHolder viewHolder;
        // New rows store their holder as the tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(attachedActivity).inflate(R.layout.adapter_player_playlist_item, parent, false);
            viewHolder.musicIndexView = (TextView) convertView.findViewById(R.id.music_index);
            viewHolder.musicNameView = (TextView) convertView.findViewById(R.id.title_a);
            viewHolder.artistNameView = (TextView) convertView.findViewById(R.id.title_b);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.musicNameView.setText(musicName);
        viewHolder.artistNameView.setText(artistName);
        CommonUIHelper.showPlayingMusicUI(musicId, viewHolder.musicIndexView);
        // A fresh listener is attached on every bind, so a recycled row plays its current
        // position, not the one it was first built for.
        convertView.setOnClickListener(new PlayMusicClick(position, this));

        return convertView;
    }

    /**
     * 
     * @title 点击列表播放待播项
     * 
     */
    class PlayMusicClick implements OnClickListener {
        private int position;
        private PlayerPlaylistAdapter adapter;

        public PlayMusicClick(int position, PlayerPlaylistAdapter playlistAdapter) {
            this.position = position;
            this.adapter = playlistAdapter;
        }

        @Override
        public void onClick(View v) {
            // The sound type is read at tap time, so a switch between phone and box output takes
            // effect without rebuilding the list.
            if (DfimBoxManager.getInstance().getDfimSoundType().equals("MOBILE")) {
                OnlinePlayer.getInstance().playPlaylistMusic(position, adapter);
            } else {
                UpnpPlayer.getInstance().playPlaylistItem(attachedActivity, position, adapter);
            }
        }
    }

    class ViewHolder {
        private TextView musicIndexView;
        private TextView musicNameView;
        private TextView artistNameView;
    }

}
