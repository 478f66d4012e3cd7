/*
 * Holds one artist's id, name, small image URL and album count as strings. Each starts as an empty
 * string, so getters return non-null unless a setter stored null.
 */
package com.lannero.player.bean.online;

/**
 * 歌手，由 Artists.parse 填充
 */
public class Artist {
	private String id = "";
	private String name = "";
	private String smallimg = "";
	private String albumcount = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallimg() {
		return smallimg;
	}

	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}

	public void setAlbumcount(String albumcount) {
		this.albumcount = albumcount;
	}
}
