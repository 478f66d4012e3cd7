/*
 * Parses one album entry of a search result list. The artist name is stored both as artistname and
 * as the item's second name, and cn_name both as its own field and as the item's name.
 */
package com.lannero.player.ui.online.search;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑项类
 */
public class SearchResultAlbum extends SearchResultItem {
	private String artistname = "";
	private String cn_name = "";

	public String getArtistname() {
		return artistname;
	}

	public void setArtistname(String artistname) {
		this.artistname = artistname;
	}

	public String getCn_name() {
		return cn_name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	/**
	 * Every key read here is required; a missing one throws JSONException.
	 */
	public static SearchResultAlbum parse(JSONObject jsonObject)
			throws JSONException {
		SearchResultAlbum result = new SearchResultAlbum();
		String artistname = jsonObject.getString("artistname");
		result.setSecondName(artistname);
		result.setArtistname(artistname);
		result.setContentid(jsonObject.getString("contentid"));
		String cnName = jsonObject.getString("cn_name");
		result.setCn_name(cnName);
		result.setName(cnName);
		result.setMediaType(jsonObject.getString("type"));
		result.setImgurl(jsonObject.getString("imgurl"));
		return result;
	}
}
