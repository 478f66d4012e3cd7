package com.lannero.player.ui.online.search;

/**
 * 专辑搜索结果的一项，由 Albums.parse 填充。
 */
public class Album extends SearchResultItem {
	private int type;
	private String kwid = "";
	private String artistid = "";
	private String artistname = "";
	private String isfullflac = "";
	private String cn_name = "";

	public void setType(int type) {
		this.type = type;
	}

	public void setKwid(String kwid) {
		this.kwid = kwid;
	}

	public void setArtistid(String artistid) {
		this.artistid = artistid;
	}

	public String getArtistname() {
		return artistname;
	}

	public void setArtistname(String artistname) {
		this.artistname = artistname;
	}

	public void setIsfullflac(String isfullflac) {
		this.isfullflac = isfullflac;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}
}
