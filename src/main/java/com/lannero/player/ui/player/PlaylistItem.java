/*
 * Plain bean for one playlist entry, holding the track id, track name and artist name as strings
 * read and written through accessors; unlike the search beans, each field starts as null until it
 * is set.
 */
package com.lannero.player.ui.player;

/**
 * 
 * @title 播放列表中的一项
 * 
 */
public class PlaylistItem {
	private String musicId;
	private String musicName;
	private String artistName;

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}
}
