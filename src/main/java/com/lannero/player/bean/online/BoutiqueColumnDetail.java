/*
 * Parses a JSON object into three count strings and a grid of album items built from its "album"
 * array, each item copying id, small image, name, cn_name and artist.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueColumnDetail implements IParse<BoutiqueColumnDetail> {
    /**
     * All three counts start as empty strings and stay as text after parsing, since optString
     * leaves "" for any absent key.
     */
    private String gerentotal = "";
    private String total="";
    private String num="";
    /**
     * Starts as an empty list, so the getter is non-null before parsing.
     */
    private BoutiqueAlbumItems boutiqueGridItems = new BoutiqueAlbumItems();

    /**
     * Delegates to the static parse, returning a new object and leaving this one unchanged.
     */
    @Override
    public BoutiqueColumnDetail parseJson(String json) throws JSONException {
        return parse(json);
    }

    public static BoutiqueColumnDetail parse(String json) throws JSONException {
        BoutiqueColumnDetail boutiqueColumnDetail = new BoutiqueColumnDetail();

        JSONObject detailObject = new JSONObject(json);
        boutiqueColumnDetail.setGerentotal(detailObject.optString("gerentotal"));
        boutiqueColumnDetail.setTotal(detailObject.optString("total"));
        boutiqueColumnDetail.setNum(detailObject.optString("num"));
        BoutiqueAlbumItems boutiqueGridItems = new BoutiqueAlbumItems();

        // getJSONArray makes "album" mandatory, so a response without it throws JSONException,
        // whereas AlbumGroupItemDetail tolerates a missing "list".
        JSONArray itemsJsonArray = detailObject.getJSONArray("album");

        for(int i = 0; i<itemsJsonArray.length() ; i++) {
            // Fields inside each element use optString, so an element missing, say, cn_name still
            // yields an item with cn_name set to "".
            JSONObject itemJsonObject = itemsJsonArray.getJSONObject(i);
            BoutiqueAlbumItem boutiqueAlbumItem = new BoutiqueAlbumItem();
            boutiqueAlbumItem.setId(itemJsonObject.optString("id"));
            boutiqueAlbumItem.setSmallimg(itemJsonObject.optString("smallimg"));
            boutiqueAlbumItem.setName(itemJsonObject.optString("name"));
            boutiqueAlbumItem.setCn_name(itemJsonObject.optString("cn_name"));
            boutiqueAlbumItem.setArtist(itemJsonObject.optString("artist"));
            boutiqueGridItems.add(boutiqueAlbumItem);

        }

        boutiqueColumnDetail.setBoutiqueGridItems(boutiqueGridItems);

        return boutiqueColumnDetail;
    }

    public String getGerentotal() {
        return gerentotal;
    }

    public void setGerentotal(String gerentotal) {
        this.gerentotal = gerentotal;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public BoutiqueAlbumItems getBoutiqueGridItems() {
        return boutiqueGridItems;
    }

    public void setBoutiqueGridItems(BoutiqueAlbumItems boutiqueGridItems) {
        this.boutiqueGridItems = boutiqueGridItems;
    }
}
