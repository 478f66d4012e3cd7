/*
 * Shows the player's cover page and turns a tap anywhere on it into a more-options popup for the
 * track now playing. The track comes from the UPnP player when a box is connected, and from the
 * local music service otherwise. The popup hides its artist or album entries depending on where
 * the track came from and whether it has an album id.
 */
package com.lannero.player.ui.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.lannero.player.R;
import com.lannero.player.bean.common.IMusicInfo;
import com.lannero.player.core.MusicService;
import com.lannero.player.ui.widget.MoreOptionsPopup;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.UpnpPlayer;

/**
 * 
 * @title 播放器封面图片Fragment
 * 
 */
public class PlayerImageFragment extends Fragment implements OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_image, container, false);
        // The listener sits on the whole inflated root, so a tap anywhere on the page opens the
        // options.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * 显示选项面板
     * 
     * @see MoreOptionsPopup
     */
    @Override
    public void onClick(View v) {
        IMusicInfo music = null;
        boolean isBoxPlayer = false;
        // When a box exists but its player reports no track, the fallback below resets the flag,
        // so the artist entry stays visible for the local track.
        if (DfimBoxManager.getInstance().getDfimBox() != null) {
            music = UpnpPlayer.getInstance().getCurrentPlayingMusic();
            isBoxPlayer = true;
        }
        if (music == null) {
            music = MusicService.getPlayingMusic();
            isBoxPlayer = false;
        }
        if (music != null) {
            MoreOptionsPopup moreOptions = new MoreOptionsPopup(getActivity(), music);
            if (isBoxPlayer) {
                moreOptions.hideArtistView(true);
            }

            if (music.getAlbumId().equals("")) {
                moreOptions.hideAlbumView(true);
            }

            moreOptions.show(getActivity().getWindow().getDecorView().getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }
}
