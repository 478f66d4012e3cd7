/*
 * Holds one song from a search result list. parse logs the raw object, then copies each field from
 * it, also storing the artist name as the item's second name.
 */
package com.lannero.player.ui.online.search;

import com.lannero.player.DfimLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个歌曲的内容
 */
public class SearchResultMusic extends SearchResultItem {
	/**
	 * Every field starts as an empty string and is set from a string value. Values such as price,
	 * playtime and isflac are therefore kept as text, not parsed into numbers or flags.
	 */
	private String testurl = "";
	private String price = "";
	private String artistname = "";
	private String state = "";
	private String albumname = "";
	private String playtime = "";
	private String albumid = "";
	private String artistid = "";
	private String kwid = "";
	private String isflac = "";

	public String getTesturl() {
		return testurl;
	}

	public void setTesturl(String testurl) {
		this.testurl = testurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getArtistname() {
		return artistname;
	}

	public void setArtistname(String artistname) {
		this.artistname = artistname;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAlbumname() {
		return albumname;
	}

	public void setAlbumname(String albumname) {
		this.albumname = albumname;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public String getArtistid() {
		return artistid;
	}

	public void setArtistid(String artistid) {
		this.artistid = artistid;
	}

	public String getKwid() {
		return kwid;
	}

	public void setKwid(String kwid) {
		this.kwid = kwid;
	}

	public String getIsflac() {
		return isflac;
	}

	public void setIsflac(String isflac) {
		this.isflac = isflac;
	}

	/**
	 * Every key is read with getString, so each one must be present. A missing key throws
	 * JSONException and no item is returned. A number in the JSON is returned by getString as its
	 * text form.
	 */
	public static SearchResultMusic parse(JSONObject jsonObject)
			throws JSONException {
		String TAG = SearchResultMusic.class.getSimpleName();
		DfimLog.d(TAG, jsonObject.toString());
		SearchResultMusic result = new SearchResultMusic();
		result.setTesturl(jsonObject.getString("testurl"));
		result.setPrice(jsonObject.getString("price"));
		String artistname = jsonObject.getString("artistname");
		result.setArtistname(artistname);
		result.setSecondName(artistname);
		result.setContentid(jsonObject.getString("contentid"));
		result.setName(jsonObject.getString("name"));
		result.setState(jsonObject.getString("state"));
		result.setAlbumname(jsonObject.getString("albumname"));
		result.setMediaType(jsonObject.getString("type"));
		result.setPlaytime(jsonObject.getString("playtime"));
		result.setImgurl(jsonObject.getString("imgurl"));
		result.setAlbumid(jsonObject.getString("albumid"));
		result.setArtistid(jsonObject.getString("artistid"));
		result.setKwid(jsonObject.getString("kwid"));
		result.setIsflac(jsonObject.getString("isflac"));
		return result;
	}
}
