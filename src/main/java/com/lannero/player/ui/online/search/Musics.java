/*
 * Holds one page of track search results with the server's total match count and builds it from
 * JSON. Each entry field is copied only when its key is present, so an absent key leaves that
 * Music field as constructed instead of failing the parse. A missing "total" or "list" still makes
 * parse throw JSONException.
 */
package com.lannero.player.ui.online.search;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
        JSONArray musicsArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < musicsArray.length(); ++i) {
            JSONObject musicObject = musicsArray.getJSONObject(i);
            Music item = new Music();
            if (musicObject.has("contentid")) {
                item.setContentid(musicObject.getString("contentid"));
            }
            if (musicObject.has("imgurl")) {
                item.setImgurl(musicObject.getString("imgurl"));
            }
            // Runs after the imgurl check, so when an entry has both keys albumimg wins; imgurl
            // "a" with albumimg "b" leaves the image URL as "b".
            if (musicObject.has("albumimg")) {
                item.setImgurl(musicObject.getString("albumimg"));
            }
            if (musicObject.has("name")) {
                item.setName(musicObject.getString("name"));
            }
            // type is read with getInt, so a present but non-numeric value throws JSONException
            // and the whole page fails.
            if (musicObject.has("type")) {
                item.setType(musicObject.getInt("type"));
            }
            if (musicObject.has("kwid")) {
                item.setKwid(musicObject.getString("kwid"));
            }
            if (musicObject.has("artistname")) {
                item.setArtistname(musicObject.getString("artistname"));
            }
            if (musicObject.has("isflac")) {
                item.setIsflac(musicObject.getString("isflac"));
            }
            if (musicObject.has("artistid")) {
                item.setArtistid(musicObject.getString("artistid"));
            }
            if (musicObject.has("state")) {
                item.setState(musicObject.getString("state"));
            }
            if (musicObject.has("albumname")) {
                item.setAlbumname(musicObject.getString("albumname"));
            }
            if (musicObject.has("testurl")) {
                item.setTesturl(musicObject.getString("testurl"));
            }
            if (musicObject.has("playtime")) {
                item.setPlaytime(musicObject.getString("playtime"));
            }
            if (musicObject.has("albumid")) {
                item.setAlbumid(musicObject.getString("albumid"));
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
