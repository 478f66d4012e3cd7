/*
 * Binds track search results to list rows that show name, artist and cover, and turns a tap on a
 * row into playback. A tap calls initPlayData, which fetches that track's detail and wraps it in a
 * one-item OnlineMusics queue. The queue goes to the UPnP box player or the online player,
 * depending on the connected box and its sound type. Cover images load through the shared Volley
 * image loader from RequestManager.
 */
package com.lannero.player.ui.online.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.bean.online.SingleMusicDetail;
import com.lannero.player.bean.online.SingleSongDetail;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.UpnpPlayer;

public class MusicsAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The queue handed to a player; initPlayData replaces it with a new instance on each tap
     * instead of clearing it.
     */
    private OnlineMusics musicsForPlayer = new OnlineMusics();
    /**
     * Kept by reference as passed in, so rows follow later changes to this list once the adapter
     * is notified.
     */
    private Musics items;

    public MusicsAdapter(Context context, Musics items) {
        this.items = items;
        mContext = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change meaning when the list is cleared and refilled.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; the ViewHolder stored in the
        // tag spares the findViewById lookups on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_albumlist_item, parent, false);
            viewHolder.albumCover = (NetworkImageView) convertView.findViewById(R.id.album_cover);
            viewHolder.albumName = (TextView) convertView.findViewById(R.id.album_name);
            viewHolder.artist = (TextView) convertView.findViewById(R.id.artist);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Music item = items.get(position);
        viewHolder.albumName.setText(item.getName());
        viewHolder.artist.setText(item.getArtistname());
        // Set before the URL so the default cover shows while the image loads.
        viewHolder.albumCover.setDefaultImageResId(R.drawable.album_cover_default);
        viewHolder.albumCover.setImageUrl(item.getImgurl(), RequestManager.getInstance().getImageLoader());
        // The listener is set again on every bind, since a recycled row would otherwise still play
        // the track it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPlayData(item);
            }
        });

        return convertView;
    }

    private OnlineMusics initPlaylist(Music onClickMusic) {
        boolean toTransform = false;
        if (musicsForPlayer.size() != this.items.size()) {
            toTransform = true;
        } else {
            int position = this.items.indexOf(onClickMusic);
            if (!musicsForPlayer.get(position).getId().equals(onClickMusic.getContentid())) {
                toTransform = true;
            }
        }
        if (toTransform) {
            musicsForPlayer.clear();
            for (int j = 0; j < items.size(); j++) {
                OnlineMusic om = new OnlineMusic();
                Music m = items.get(j);
                om.setName(m.getName());
                om.setAlbumId(m.getAlbumid());
                om.setAlbumimg(m.getImgurl());
                om.setAlbumname(m.getAlbumname());
                om.setArtistId(m.getArtistid());
                om.setArtistName(m.getArtistname());
                om.setId(m.getContentid());
                om.setIsFlac(m.getIsflac());
                om.setKwId(m.getKwid());
                musicsForPlayer.add(om);
            }
        }
        return musicsForPlayer;
    }

    public void loadData(final Music onClickMusic) {
        final String contentid = onClickMusic.getContentid();
        String detailUri = HttpHelper.getMusicDetailUri(contentid);
        System.out.println(detailUri);
        StringRequest request = new StringRequest(detailUri, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("------ " + s);
                SingleSongDetail detail = JSON.parseObject(s, SingleSongDetail.class);
                System.out.println("------ detail" + detail);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        RequestManager.getInstance().addStringRequest(request);
    }

    /**
     * Every tap fetches the clicked track's detail and queues just that track.
     */
    public void initPlayData(final Music onClickMusic) {
        // A new queue, so the player keeps the one it plays; the response adds to the empty
        // list and the track plays at index 0.
        musicsForPlayer = new OnlineMusics();
        String contentid = onClickMusic.getContentid();
        String musicDetailUri = HttpHelper.getMusicDetailUri(contentid);
        // The request is queued at once, but the track plays only when the detail arrives; if the
        // request fails, a network error toast appears and nothing plays.
        StringRequest request = new StringRequest(musicDetailUri, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The queued track's fields come from the detail response, not from the tapped
                // row, and its listen URL is stored as testurl.
                SingleMusicDetail musicDetail = JSON.parseObject(s, SingleMusicDetail.class);
                OnlineMusic om = new OnlineMusic();
                om.setName(musicDetail.getName());
                om.setAlbumId(musicDetail.getAlbumid());
                om.setAlbumimg(musicDetail.getAlbumimg());
                om.setAlbumname(musicDetail.getAlbumname());
                om.setArtistId(musicDetail.getArtistid());
                om.setArtistName(musicDetail.getArtistname());
                om.setId(musicDetail.getId());
                om.setIsFlac(musicDetail.getFlacAvail());
                om.setKwId(musicDetail.getKwId());
                om.setTesturl(musicDetail.getListenurl());
                musicsForPlayer.add(om);
                // The box is used only when one is set and the sound type equals "BOX"; otherwise
                // the online player gets the queue under a fixed title. In both cases index 0 is
                // the one queued track.
                boolean isBoxSoundType = DfimBoxManager.getInstance().getDfimSoundType().equals("BOX");
                boolean playOnBox = DfimBoxManager.getInstance().getDfimBox() != null && isBoxSoundType;
                if (playOnBox) {
                    UpnpPlayer.getInstance().playListMusic(mContext, musicsForPlayer, 0);
                } else {
                    OnlinePlayer.getInstance().playListMusic(mContext, "单曲搜索结果", musicsForPlayer, 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastHelper.getInstance().showShortToast(R.string.text_network_error);
            }
        });
        RequestManager.getInstance().addStringRequest(request);
    }

    /**
     * Caches the three row views found in getView so a recycled row reuses them.
     */
    class ViewHolder {
        NetworkImageView albumCover;
        TextView albumName;
        TextView artist;
    }

}
