/*
 * Shows the current playlist in a list and refreshes it when the playing track changes.
 * onCreateView picks the source: for sound type "MOBILE" it converts the online player's playlist
 * into playlist items, and otherwise it takes the UPnP player's items. A receiver is registered in
 * onAttach and unregistered in onDetach. On the action "com.lannero.chang.playingMusic" it calls
 * notifyDataSetChanged, so the rows redraw their playing marks.
 */
package com.lannero.player.ui.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannero.player.R;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.UpnpPlayer;

/**
 * 
 * @title 播放列表fragment类
 * 
 */
public class PlayerPlaylistFragment extends ListFragment {
    private Context context;
    private ListView listView;
    private PlayerPlaylistAdapter adapter;
    private PlaylistItems items;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept so that onDetach can unregister from the same context the receiver
        // was registered with.
        context = activity;
        context.registerReceiver(myReceiver, new IntentFilter("com.lannero.chang.playingMusic"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player_playlist, container, false);
        // 初始化listView及adapter，将列表设置为listView的资源
        listView = (ListView) root.findViewById(android.R.id.list);
        if (DfimBoxManager.getInstance().getDfimSoundType().equals("MOBILE")) {
            OnlineMusics onlineMusics = OnlinePlayer.getInstance().getPlaylist();
            // The online list is copied into new items here, so later changes to the online
            // playlist are not seen until the view is recreated.
            items = transform(onlineMusics);
        } else {
            items = UpnpPlayer.getInstance().getPlaylistItems();
        }
        adapter = new PlayerPlaylistAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context.unregisterReceiver(myReceiver);
    }

    /**
     * 
     * @param onlineMusics
     * @return 转换playlistItems
     */
    private PlaylistItems transform(OnlineMusics onlineMusics) {
        PlaylistItems items;
        items = new PlaylistItems();
        // Only id, name and artist are carried over; an empty playlist gives an empty list.
        for (int i = 0; i < onlineMusics.size(); i++) {
            OnlineMusic onlineMusic = onlineMusics.get(i);
            PlaylistItem playlistItem = new PlaylistItem();
            playlistItem.setMusicId(onlineMusic.getId());
            playlistItem.setMusicName(onlineMusic.getName());
            playlistItem.setArtistName(onlineMusic.getArtistName());
            items.add(playlistItem);
        }
        return items;
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lannero.chang.playingMusic")) {
                // The adapter is null until onCreateView runs, but the receiver is live from
                // onAttach, so a broadcast in between is ignored.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

}
