/*
 * Fetches one track's details off the UI thread and, back on the UI thread, updates the online
 * track now playing with them. The caller passes the track id as the first execute argument, and
 * doInBackground asks HttpHelper for the detail. onPostExecute does nothing when the result is
 * null. Otherwise it updates the playing track only if that track's id still matches, then sends a
 * song-switch broadcast.
 */
package com.lannero.player.ui.player;

import android.os.AsyncTask;

import com.lannero.player.DfimLog;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.online.MusicDetail;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.core.MusicService;
import com.lannero.player.helper.BroadcastHelper;

import org.json.JSONException;

/**
 * @title 通过音乐的id获得音乐的详细信息
 */
public class GetOnlineMusicByIdTask extends AsyncTask<String, Integer, MusicDetail> {
    public static final String TAG = GetOnlineMusicByIdTask.class.getSimpleName();

    @Override
    protected MusicDetail doInBackground(String... params) {
        // Only the first argument is read; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String musicId = params[0];
        MusicDetail musicDetail = null;
        try {
            musicDetail = HttpHelper.getMusicDetail(musicId);
        } catch (JSONException e) {
            // A parse failure is logged and the task yields null, which onPostExecute treats as no
            // update.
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
            // The playing music takes the detail's name, artist and album image, only while it is
            // still the track asked about; the broadcast lets listeners redraw with them.
            OnlineMusic playingMusic = MusicService.getPlayingMusic();
            if (playingMusic != null && result.getId().equals(playingMusic.getId())) {
                playingMusic.setAlbumimg(result.getAlbumimg());
                playingMusic.setName(result.getName());
                playingMusic.setArtistName(result.getArtistname());
                BroadcastHelper.sendBroadcast("com.union.app.dfim.core.MusicService.switchSong");
            }
        }
    }
}
