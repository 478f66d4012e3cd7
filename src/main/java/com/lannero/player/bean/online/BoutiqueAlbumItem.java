/*
 * Plain holder for one album row with id, smallimg, name, cn_name and artist. Unlike Artist or
 * BoutiqueColumn, the fields start as null rather than empty, so getters can return null and
 * callers must check id and smallimg before using them.
 */
package com.lannero.player.bean.online;

/**
 * 专辑列表中的一项。占位项（加载中...）只有 name 和 artist，id 与 smallimg 为 null。
 */
public class BoutiqueAlbumItem {
	private String id;
	private String smallimg;
	private String name;
	private String cn_name;
	private String artist;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSmallimg() {
		return smallimg;
	}

	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}
}
