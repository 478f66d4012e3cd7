package com.lannero.player.ui.online.search;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of artist search results plus the server's total match count.
 */
public class Artists extends ArrayList<com.lannero.player.ui.online.search.Artist> implements IParse<com.lannero.player.ui.online.search.Artists> {

    private static final long serialVersionUID = 2679794039218241457L;

    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public static com.lannero.player.ui.online.search.Artists parse(String json) throws JSONException {
        com.lannero.player.ui.online.search.Artists list = new com.lannero.player.ui.online.search.Artists();

        JSONObject jsonObject = new JSONObject(json);
        list.setTotal(jsonObject.getInt("total"));
        JSONArray artistsArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < artistsArray.length(); ++i) {
            JSONObject artistObject = artistsArray.getJSONObject(i);
            com.lannero.player.ui.online.search.Artist item = new com.lannero.player.ui.online.search.Artist();
            // Every field is read with get*, so one item missing contentid, imgurl, name or type
            // throws and the whole page is lost.
            item.setContentid(artistObject.getString("contentid"));
            item.setImgurl(artistObject.getString("imgurl"));
            item.setName(artistObject.getString("name"));
            item.setType(artistObject.getInt("type"));
            list.add(item);
        }
        return list;
    }

    @Override
    public com.lannero.player.ui.online.search.Artists parseJson(String json) throws JSONException {
        return parse(json);
    }
}
