/*
 * Only the nested Item is used: a record of id, artist, title, album and duration in milliseconds.
 * All fields are set in the constructor, and every field except id has a getter.
 */
package com.lannero.player.core;

/**
 * 歌曲信息，目前只用它的 Item 给远程控制界面提供元数据。
 */
public class MusicRetriever {

	/** 一首歌：id、艺术家、标题、专辑、时长(毫秒) */
	public static class Item {
		long id;
		String artist;
		String title;
		String album;
		long duration;

		public Item(long id, String artist, String title, String album, long duration) {
			this.id = id;
			this.artist = artist;
			this.title = title;
			this.album = album;
			this.duration = duration;
		}

		public String getArtist() {
			return artist;
		}

		public String getTitle() {
			return title;
		}

		public String getAlbum() {
			return album;
		}

		public long getDuration() {
			return duration;
		}
	}
}
