package com.lannero.player.ui.online.search;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of album search results. The list holds the items, and total is the server's overall
 * match count, which can be larger than the page.
 */
public class Albums extends ArrayList<com.lannero.player.ui.online.search.Album> implements IParse<com.lannero.player.ui.online.search.Albums> {

    private static final long serialVersionUID = -2190435461319672895L;

    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public static com.lannero.player.ui.online.search.Albums parse(String json) throws JSONException {
        com.lannero.player.ui.online.search.Albums list = new com.lannero.player.ui.online.search.Albums();

        JSONObject jsonObject = new JSONObject(json);
        // "total" and "list" are required, and a missing one throws and fails the whole parse.
        // Item fields use opt* and fall back to an empty string or 0.
        list.setTotal(jsonObject.getInt("total"));
        JSONArray artistsArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < artistsArray.length(); ++i) {
            JSONObject artistObject = artistsArray.getJSONObject(i);
            com.lannero.player.ui.online.search.Album item = new com.lannero.player.ui.online.search.Album();
            item.setContentid(artistObject.optString("contentid"));
            item.setImgurl(artistObject.optString("imgurl"));
            item.setName(artistObject.optString("name"));
            item.setType(artistObject.optInt("type"));
            item.setKwid(artistObject.optString("kwid"));
            item.setArtistid(artistObject.optString("artistid"));
            item.setArtistname(artistObject.optString("artistname"));
            item.setIsfullflac(artistObject.optString("isfullflac"));
            item.setCn_name(artistObject.optString("cn_name"));
            list.add(item);
        }
        return list;
    }

    @Override
    public com.lannero.player.ui.online.search.Albums parseJson(String json) throws JSONException {
        return parse(json);
    }
}
