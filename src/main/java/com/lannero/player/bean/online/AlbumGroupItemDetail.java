/*
 * Parses a JSON object into a total count string and a list of album items, one per entry of the
 * optional "list" array, each with its id, small image, name and artist.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumGroupItemDetail implements IParse<AlbumGroupItemDetail> {
    /**
     * Starts as an empty string; after parse it holds the "total" value as text, or "" when that
     * key is absent.
     */
    private String total="";
    /**
     * Starts as an empty list, so callers can iterate it before any parse without a null check.
     */
    private BoutiqueAlbumItems boutiqueAlbumItems = new BoutiqueAlbumItems();

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }


    public BoutiqueAlbumItems getBoutiqueAlbumItems() {
        return boutiqueAlbumItems;
    }

    public void setBoutiqueAlbumItems(BoutiqueAlbumItems boutiqueAlbumItems) {
        this.boutiqueAlbumItems = boutiqueAlbumItems;
    }



    public static AlbumGroupItemDetail parse(String json) throws JSONException {
        AlbumGroupItemDetail albumGroupItemDetail = new AlbumGroupItemDetail();

        JSONObject detailObject = new JSONObject(json);
        albumGroupItemDetail.setTotal(detailObject.optString("total"));

        BoutiqueAlbumItems boutiqueAlbumItems = new BoutiqueAlbumItems();

        // Reads the "list" array of the response. An empty or missing one gives an empty item list.
        JSONArray itemsJsonArray = detailObject.optJSONArray("list");

        // The null test sits in the loop condition, so a missing "list" skips the loop; an entry
        // that is not a JSON object makes getJSONObject throw.
        for(int i = 0; itemsJsonArray != null && i<itemsJsonArray.length() ; i++) {
            JSONObject itemJsonObject = itemsJsonArray.getJSONObject(i);
            BoutiqueAlbumItem boutiqueAlbumItem = new BoutiqueAlbumItem();
            boutiqueAlbumItem.setId(itemJsonObject.optString("id"));
            boutiqueAlbumItem.setSmallimg(itemJsonObject.optString("smallimg"));
            boutiqueAlbumItem.setName(itemJsonObject.optString("name"));
            boutiqueAlbumItem.setArtist(itemJsonObject.optString("artist"));
            boutiqueAlbumItems.add(boutiqueAlbumItem);

        }
        albumGroupItemDetail.setBoutiqueAlbumItems(boutiqueAlbumItems);


        return albumGroupItemDetail;
    }

    /**
     * Delegates to the static parse and returns a new instance, leaving this object's own fields
     * unchanged.
     */
    @Override
    public AlbumGroupItemDetail parseJson(String json) throws JSONException {
         return parse(json);
    }
}
