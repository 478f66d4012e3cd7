/*
 * Song search result: the SearchResultMusic fields plus an integer type stored by setType.
 */
package com.lannero.player.ui.online.search;

/**
 * 歌曲搜索结果的一项，由 Musics.parse 填充。
 */
public class Music extends SearchResultMusic {
	private int type;

	public void setType(int type) {
		this.type = type;
	}
}
