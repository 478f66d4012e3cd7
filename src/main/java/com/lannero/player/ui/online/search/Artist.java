/*
 * Artist search result: SearchResultItem's fields plus an integer type stored by setType.
 */
package com.lannero.player.ui.online.search;

/**
 * 歌手搜索结果的一项，由 Artists.parse 填充。
 */
public class Artist extends SearchResultItem {
	private int type;

	public void setType(int type) {
		this.type = type;
	}
}
