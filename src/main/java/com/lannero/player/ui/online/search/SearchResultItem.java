/*
 * Base bean for the album, artist and music search results. It holds the name, second name,
 * content id, image URL and media type as strings, plus the search text and type that a load-more
 * row carries. Every string field starts empty, so its getter returns an empty string unless a
 * setter was given null, and searchType reads 0 until it is set.
 */
package com.lannero.player.ui.online.search;

/**
 * 搜索结果项的基类。mediaType: 1 专辑, 5 歌曲, 10 歌手。
 * 名字为"title"的项是分组标题，"end"的项是"加载更多"行(带 searchContent/searchType)。
 */
public class SearchResultItem {
	private String name = "";
	private String secondName = "";
	private String contentid = "";
	private String imgurl = "";
	private String mediaType = "";
	/** 加载更多时使用的搜索内容和类型 */
	private String searchContent = "";
	private int searchType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getSearchContent() {
		return searchContent;
	}

	public int getSearchType() {
		return searchType;
	}
}
