/*
 * Supplies the player's two pages to a pager: the playlist at index 0 and the cover image at index
 * 1, matching the two page constants.
 */
package com.lannero.player.ui.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 
 * @title 播放器Fragment页面适配器
 * 
 */
public class PlayerPageAdapter extends FragmentPagerAdapter {
    /** 封面图片页面 */
    public static final int PLAYIMAGE_PAGER = 1;
    /** 播放列表页面 */
    public static final int PLAYLIST_PAGER = 0;

    public PlayerPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both fragments are created once per adapter, and every getItem call returns these same
     * instances.
     */
    private Fragment[] fms = { new PlayerPlaylistFragment(), new PlayerImageFragment() };

    @Override
    public Fragment getItem(int i) {
        return fms[i];
    }

    @Override
    public int getCount() {
        return fms.length;
    }

}
