package com.lannero.player.ui.online.search;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of track search results plus the server's total match count.
 */
public class Musics extends ArrayList<Music> implements IParse<Musics> {

    private static final long serialVersionUID = -3725108882144337932L;

    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public static Musics parse(String json) throws JSONException {
        Musics list = new Musics();
        JSONObject jsonObject = new JSONObject(json);
        list.setTotal(jsonObject.getInt("total"));
        // "total" and "list" are still required. Without either the parse throws.
        JSONArray artistsArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < artistsArray.length(); ++i) {
            JSONObject artistObject = artistsArray.getJSONObject(i);
            Music item = new Music();
            // Each key is read only if present, so a missing one leaves the Music default instead
            // of throwing. A "type" that is not numeric still throws.
            if (artistObject.has("contentid")) {
                item.setContentid(artistObject.getString("contentid"));
            }
            if (artistObject.has("imgurl")) {
                item.setImgurl(artistObject.getString("imgurl"));
            }
            // This runs after imgurl, so when both keys exist, albumimg is kept as the image URL.
            if (artistObject.has("albumimg")) {
                item.setImgurl(artistObject.getString("albumimg"));
            }
            if (artistObject.has("name")) {
                item.setName(artistObject.getString("name"));
            }
            if (artistObject.has("type")) {
                item.setType(artistObject.getInt("type"));
            }
            if (artistObject.has("kwid")) {
                item.setKwid(artistObject.getString("kwid"));
            }
            if (artistObject.has("artistname")) {
                item.setArtistname(artistObject.getString("artistname"));
            }
            if (artistObject.has("isflac")) {
                item.setIsflac(artistObject.getString("isflac"));
            }
            if (artistObject.has("artistid")) {
                item.setArtistid(artistObject.getString("artistid"));
            }
            if (artistObject.has("state")) {
                item.setState(artistObject.getString("state"));
            }
            if (artistObject.has("albumname")) {
                item.setAlbumname(artistObject.getString("albumname"));
            }
            if (artistObject.has("testurl")) {
                item.setTesturl(artistObject.getString("testurl"));
            }
            if (artistObject.has("playtime")) {
                item.setPlaytime(artistObject.getString("playtime"));
            }
            if (artistObject.has("albumid")) {
                item.setAlbumid(artistObject.getString("albumid"));
            }
            list.add(item);
        }
        return list;
    }

    @Override
    public Musics parseJson(String json) throws JSONException {
        return parse(json);
    }
}
