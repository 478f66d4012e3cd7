package com.lannero.player.ui.online.search;

/**
 * 歌曲搜索结果的一项，由 Musics.parse 填充。
 */
public class Music extends SearchResultItem {
	private int type;
	private String kwid = "";
	private String artistname = "";
	private String isflac = "";
	private String artistid = "";
	private String state = "";
	private String albumname = "";
	private String testurl = "";
	private String playtime = "";
	private String albumid = "";

	public void setType(int type) {
		this.type = type;
	}

	public String getKwid() {
		return kwid;
	}

	public void setKwid(String kwid) {
		this.kwid = kwid;
	}

	public String getArtistname() {
		return artistname;
	}

	public void setArtistname(String artistname) {
		this.artistname = artistname;
	}

	public String getIsflac() {
		return isflac;
	}

	public void setIsflac(String isflac) {
		this.isflac = isflac;
	}

	public String getArtistid() {
		return artistid;
	}

	public void setArtistid(String artistid) {
		this.artistid = artistid;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAlbumname() {
		return albumname;
	}

	public void setAlbumname(String albumname) {
		this.albumname = albumname;
	}

	public void setTesturl(String testurl) {
		this.testurl = testurl;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}
}
