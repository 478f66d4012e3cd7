/*
 * Parses a JSON object holding a required "list" array into a list of Artist entries, copying each
 * element's id, name, small image and album count.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Artists extends ArrayList<Artist> implements IParse<Artists> {
	private static final long serialVersionUID = 3049038237807462148L;

    public static Artists parse(String json) throws JSONException {
        Artists artists = new Artists();
        JSONObject artistsJsonObject = new JSONObject(json);
        JSONArray artistsArray = artistsJsonObject.getJSONArray("list");

        for(int i = 0; i < artistsArray.length(); i++) {
            JSONObject artistJSONObject = artistsArray.getJSONObject(i);
            Artist artist = new Artist();
            // id, name and albumcount use getString, so a missing one throws JSONException and
            // discards the artists already read.
            artist.setId(artistJSONObject.getString("id"));
            artist.setName(artistJSONObject.getString("name"));

            String SmallImgString = "";
            // smallimg alone is optional: when it is absent the artist gets an empty string
            // instead of an exception.
            if (artistJSONObject.has("smallimg")) {
                SmallImgString = artistJSONObject.getString("smallimg");
            }

            artist.setSmallimg(SmallImgString);
            artist.setAlbumcount(artistJSONObject.getString("albumcount"));
            artists.add(artist);
        }

        return artists;
    }
    @Override
    public Artists parseJson(String json) throws JSONException {
        return parse(json);
    }
}
