/*
 * Moves playback from the UPnP box to the phone's online player. It is run with the box player
 * activity as its first argument. In the background it pauses the box, reads the box's current
 * music id and fetches that track's details. On the UI thread it starts the online player with the
 * fetched track and album image, then closes the activity whether or not the fetch succeeded.
 */
package com.lannero.player.ui.player;

import android.os.AsyncTask;

import com.lannero.player.DfimLog;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.AlbumDetail;
import com.lannero.player.bean.online.MusicDetail;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.ui.local.activity.UpnpPlayerActivity;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.UpnpPlayer;

import org.json.JSONException;

public class SwitchToOnlinePlayerTask extends AsyncTask<UpnpPlayerActivity, Integer, MusicDetail> {
    public static final String TAG = SwitchToOnlinePlayerTask.class.getSimpleName();
    private UpnpPlayerActivity boxPlayer;
    private AlbumDetail albumDetail;

    @Override
    protected MusicDetail doInBackground(UpnpPlayerActivity... params) {
        // The activity is stored on the task because onPostExecute needs it both to start playback
        // and to finish it.
        boxPlayer = params[0];
        UpnpPlayer.getInstance().pause();
        String musicId = UpnpPlayer.getInstance().getPlayMusicId();

        MusicDetail musicDetail = null;
        try {
            musicDetail = HttpHelper.getMusicDetail(musicId);
        } catch (JSONException e) {
            DfimLog.e(TAG, "error in GetMusciDetailTask:" + e.getMessage());
        }

        return musicDetail;
    }

    @Override
    protected void onPostExecute(MusicDetail result) {
        super.onPostExecute(result);
        if (result != null) {
            OnlineMusic onlineMusic = new OnlineMusic();
            onlineMusic.setId(result.getId());
            onlineMusic.setAlbumimg(result.getAlbumimg());
            onlineMusic.setName(result.getName());
            onlineMusic.setArtistName(result.getArtistname());
            OnlinePlayer.getInstance().playOnlineMusic(boxPlayer, result.getAlbumimg(), onlineMusic);
        }
        boxPlayer.finish();
    }
}
