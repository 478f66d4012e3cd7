/*
 * A named list of playlist items, used by the playlist adapter, the playlist fragment and the UPnP
 * player.
 */
package com.lannero.player.ui.player;

import java.util.ArrayList;

/**
 * 
 * @title 播放列表
 * 
 */
public class PlaylistItems extends ArrayList<PlaylistItem> {
    private static final long serialVersionUID = -396281503541417504L;
}
