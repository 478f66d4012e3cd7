/*
 * Holds one disc's id, name and track list. musics starts as an empty OnlineMusics, so getMusics
 * returns a list even before parsing fills it.
 */
package com.lannero.player.bean.online;

/**
 * 专辑中的一张碟及其曲目，由 AlbumDetail.parseJson 填充
 */
public class Disk {
	private String id = "";
	private String name = "";
	private OnlineMusics musics = new OnlineMusics();

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OnlineMusics getMusics() {
		return musics;
	}

	public void setMusics(OnlineMusics musics) {
		this.musics = musics;
	}
}
