/*
 * Parses a top-level JSON array into a list of ArtistGroupItem entries, one per element, each
 * tagged with type 3, unlike the 10 that AlbumGroupList uses, and given the element's name and id.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistGroupList extends ArrayList<ArtistGroupItem> implements
		IParse<ArtistGroupList> {
	private static final long serialVersionUID = 7589961686972464083L;


    public static ArtistGroupList parse(String json) throws JSONException {
        ArtistGroupList artistGroupLists = new ArtistGroupList();
        JSONArray artistGroupArray = new JSONArray(json);

        for(int i = 0; i < artistGroupArray.length(); i++) {
            JSONObject groupJSONObject = artistGroupArray.getJSONObject(i);
            ArtistGroupItem artistGroup = new ArtistGroupItem();
            artistGroup.type = 3;
            // name and id are read with getString, so an element lacking either aborts the whole
            // parse with JSONException.
            artistGroup.setName(groupJSONObject.getString("name"));
            artistGroup.setId(groupJSONObject.getString("id"));
            artistGroupLists.add(artistGroup);
        }

        return artistGroupLists;
    }
    @Override
    public ArtistGroupList parseJson(String json) throws JSONException {
        return parse(json);
    }
}
