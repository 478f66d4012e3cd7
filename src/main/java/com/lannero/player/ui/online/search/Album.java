/*
 * Album search result that extends SearchResultAlbum with an integer type and three string fields,
 * each with its own setter; the strings start empty rather than null.
 */
package com.lannero.player.ui.online.search;

/**
 * 专辑搜索结果的一项，由 Albums.parse 填充。
 */
public class Album extends SearchResultAlbum {
	private int type;
	private String kwid = "";
	private String artistid = "";
	private String isfullflac = "";

	public void setType(int type) {
		this.type = type;
	}

	public void setKwid(String kwid) {
		this.kwid = kwid;
	}

	public void setArtistid(String artistid) {
		this.artistid = artistid;
	}

	public void setIsfullflac(String isfullflac) {
		this.isfullflac = isfullflac;
	}
}
