/*
 * Keeps one shared store of four media lists (albums, themes, tracks and playlists) that callers
 * fill in batches through the add methods and read back through the getters. Clearing is split:
 * clearAllMusicData empties the first three lists, and playlists are emptied only by
 * clearPlaylistsData.
 */
package com.lannero.player.upnp;

import com.lannero.player.DfimLog;
import com.lannero.player.bean.local.AlbumList;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.bean.local.PlaylistList;
import com.lannero.player.bean.local.ThemeList;

import java.util.List;

/**
 * 数据助手类
 */
public class ResultManager {
	private static ResultManager helper;
	private AlbumList albumList = new AlbumList();
	private ThemeList themeList = new ThemeList();
	private MusicList musicList = new MusicList();
	private PlaylistList playlists = new PlaylistList();
	

	public void clearAllMusicData(){
		DfimLog.i("MediaHelper clearTempData1");
		themeList.clear();
		albumList.clear();
		musicList.clear();
	}
	
	/**
	 * Creates the instance on first call, so every caller then shares the same lists.
	 */
	public static ResultManager getInstance() {
		if (helper == null){
			helper = new ResultManager();
		}
		return helper;
	}
	
	public void addAlbumList(List<Media> newAlbumList){
		albumList.addAll(newAlbumList);
	}
	/**
	 * Returns the held list itself rather than a copy, so a caller's changes alter the shared
	 * store.
	 */
	public AlbumList getAlbumList() {
		return albumList;
	}
	public ThemeList getThemeList() {
		return themeList;
	}
	public void addThemeList(List<Media> newThemeList) {
		themeList.addAll(newThemeList);
	}
	public MusicList getMusicList() {
		return musicList;
	}
	public void addMusicList(List<Media> newMusicList) {
		musicList.addAll(newMusicList);
	}
	
	public PlaylistList getPlaylists() {
		return playlists;
	}

	public void addPlaylists(List<Media> newPlaylists) {
		playlists.addAll(newPlaylists);
	}
	
	public void clearPlaylistsData() {
		playlists.clear();
	}
}
