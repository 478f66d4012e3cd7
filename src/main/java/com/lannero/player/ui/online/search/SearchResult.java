/*
 * Holds one parsed search response: its total and itemnum strings and a list of result items, plus
 * the type codes that decide how each item is parsed. parse reads the JSON object, then parses
 * each element of its list array with the album, music or artist parser chosen by searchType.
 */
package com.lannero.player.ui.online.search;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果,包含搜索类型相关
 */
public class SearchResult {
	/** 所有 */
	public static final int SEARCH_TYPE_ALL = 0;
	/** 专辑 */
	public static final int SEARCH_TYPE_ALBUM = 1;
	/** 歌曲 */
	public static final int SEARCH_TYPE_MUSIC = 5;
	/** 歌手 */
	public static final int SEARCH_TYPE_ARTIST = 10;

	/** 相关总数 */
	private String total = "";
	/** 搜索的总数 */
	private String itemnum = "";
	/** 搜索的结果列表解析 */
	private SearchResultItems resultItems = new SearchResultItems();

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getItemnum() {
		return itemnum;
	}

	public void setItemnum(String itemnum) {
		this.itemnum = itemnum;
	}

	public SearchResultItems getResultItems() {
		return resultItems;
	}

	public void setResultItems(SearchResultItems resultItems) {
		this.resultItems = resultItems;
	}

	/**
	 * total, itemnum and list must all be present, or JSONException is thrown and no result is
	 * returned. For a searchType other than ALBUM, MUSIC or ARTIST, including SEARCH_TYPE_ALL,
	 * item stays null and the list gets one null entry per element.
	 */
	public static SearchResult parse(String data, int searchType)
			throws JSONException {
		SearchResult result = new SearchResult();
		JSONObject json = new JSONObject(data);
		result.setTotal(json.getString("total"));
		result.setItemnum(json.getString("itemnum"));

		JSONArray jsonArray = json.getJSONArray("list");
		SearchResultItems items = new SearchResultItems();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
            SearchResultItem item = null;
			switch (searchType) {
			case SearchResult.SEARCH_TYPE_ALBUM:
				item = SearchResultAlbum.parse(jsonObject);
				break;

			case SearchResult.SEARCH_TYPE_MUSIC:
				item = SearchResultMusic.parse(jsonObject);
				break;
			case SearchResult.SEARCH_TYPE_ARTIST:
				item = SearchResultArtist.parse(jsonObject);
				break;
			default:
				break;
			}
			items.add(item);
		}
		result.setResultItems(items);
		return result;
	}
}
