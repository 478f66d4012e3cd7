/*
 * Parses a top-level JSON array into a list of AlbumGroupItem entries, one per element, each
 * tagged with type 10 and given the element's name and id.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumGroupList extends ArrayList<AlbumGroupItem> implements
		IParse<AlbumGroupList> {
	private static final long serialVersionUID = 7589961686972464083L;


    public static AlbumGroupList parse(String json) throws JSONException {
        AlbumGroupList albumGroupLists = new AlbumGroupList();
        JSONArray albumGroupArray = new JSONArray(json);

        for(int i = 0; i < albumGroupArray.length(); i++) {
            JSONObject groupJSONObject = albumGroupArray.getJSONObject(i);
            AlbumGroupItem albumGroup = new AlbumGroupItem();
            albumGroup.type = 10;
            // getString makes name and id mandatory, so an element missing either throws
            // JSONException and no list is returned.
            albumGroup.setName(groupJSONObject.getString("name"));
            albumGroup.setId(groupJSONObject.getString("id"));
            albumGroupLists.add(albumGroup);
        }

        return albumGroupLists;
    }

    /**
     * Returns a new list; this list is not filled.
     */
    @Override
    public AlbumGroupList parseJson(String json) throws JSONException {
        return parse(json);
    }
}
