/*
 * Parses an artist entry into a plain SearchResultItem, not a SearchResultArtist, and logs the raw
 * JSON first.
 */
package com.lannero.player.ui.online.search;

import com.lannero.player.DfimLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultArtist extends SearchResultItem {

	/**
	 * contentid, name, type and imgurl are required; a missing one throws JSONException.
	 */
	public static SearchResultItem parse(JSONObject jsonObject)
			throws JSONException {
		String TAG = SearchResultItem.class.getSimpleName();
		DfimLog.d(TAG, jsonObject.toString());
		SearchResultItem result = new SearchResultItem();
		result.setContentid(jsonObject.getString("contentid"));
		result.setName(jsonObject.getString("name"));
		result.setMediaType(jsonObject.getString("type"));
		result.setImgurl(jsonObject.getString("imgurl"));
		return result;

	}
}
