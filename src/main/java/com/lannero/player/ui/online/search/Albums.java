/*
 * Holds one page of album search results along with the server's total match count, and builds
 * that page from a JSON response. The static parse reads the required top-level "total" and "list"
 * and turns each list entry into an Album. parseJson only delegates to parse, so an empty instance
 * can serve as the parser handed to a network request.
 */
package com.lannero.player.ui.online.search;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Albums extends ArrayList<com.lannero.player.ui.online.search.Album> implements IParse<com.lannero.player.ui.online.search.Albums> {

    private static final long serialVersionUID = -2190435461319672895L;

    /**
     * Total number of matches the server reports across all pages, not the size of this list.
     */
    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public static com.lannero.player.ui.online.search.Albums parse(String json) throws JSONException {
        com.lannero.player.ui.online.search.Albums list = new com.lannero.player.ui.online.search.Albums();

        // A missing "total" or "list", or a list entry that is not an object, throws JSONException
        // and returns no partial list; inside an entry, optString gives an empty string and optInt
        // gives 0 when a key is absent.
        JSONObject jsonObject = new JSONObject(json);
        list.setTotal(jsonObject.getInt("total"));
        JSONArray albumsArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < albumsArray.length(); ++i) {
            JSONObject albumObject = albumsArray.getJSONObject(i);
            com.lannero.player.ui.online.search.Album item = new com.lannero.player.ui.online.search.Album();
            item.setContentid(albumObject.optString("contentid"));
            item.setImgurl(albumObject.optString("imgurl"));
            item.setName(albumObject.optString("name"));
            item.setType(albumObject.optInt("type"));
            item.setKwid(albumObject.optString("kwid"));
            item.setArtistid(albumObject.optString("artistid"));
            item.setArtistname(albumObject.optString("artistname"));
            item.setIsfullflac(albumObject.optString("isfullflac"));
            item.setCn_name(albumObject.optString("cn_name"));
            list.add(item);
        }
        return list;
    }

    @Override
    public com.lannero.player.ui.online.search.Albums parseJson(String json) throws JSONException {
        return parse(json);
    }
}
