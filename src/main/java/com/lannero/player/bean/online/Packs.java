/*
 * Parses a JSON object describing a page of packs into a list of Pack. The object also carries the
 * total and itemnum strings. Every key is read with a strict getter, so a single missing key in
 * the outer object or in any pack throws JSONException and no partial list is returned. parseJson
 * delegates to the static parse for IParse callers.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Packs extends ArrayList<Pack> implements IParse<Packs> {

   private static final long serialVersionUID = -8995256264613246258L;
   /**
    * total and itemnum have no initializer, so they are null until parse or a setter assigns them.
    */
   private String total;
   private String itemnum;

   public String getTotal() {
      return total;
   }

   public void setTotal(String total) {
      this.total = total;
   }

   public String getItemnum() {
      return itemnum;
   }

   public void setItemnum(String itemnum) {
      this.itemnum = itemnum;
   }

   public static Packs parse(String jsonStr) throws JSONException {
       JSONObject packListObject = new JSONObject(jsonStr);
       Packs packs=new Packs();
       packs.setTotal(packListObject.getString("total"));
       packs.setItemnum(packListObject.getString("itemnum"));
       // getJSONArray throws if "packs" is absent or not an array; an empty array gives an empty
       // list.
       JSONArray array = packListObject.getJSONArray("packs");
       for(int i=0;i<array.length();i++){
          // The cast throws ClassCastException, not JSONException, if an element is not an object.
          JSONObject object = (JSONObject) array.get(i);
          Pack pack=new Pack();
          pack.setId(object.getString("id"));
          pack.setSmallimg(object.getString("smallimg"));
          pack.setName(object.getString("name"));
          pack.setBigimg(object.getString("bigimg"));
          pack.setTrackstotal(object.getString("trackstotal"));
          packs.add(pack);
       }
       return packs;
   }

   @Override
   public Packs parseJson(String json) throws JSONException {
      return parse(json);
   }
}
