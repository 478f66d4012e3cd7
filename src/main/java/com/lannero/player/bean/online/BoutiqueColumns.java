/*
 * Parses a top-level JSON array into a list of BoutiqueColumn entries, one per element in array
 * order, each with its id, name and type strings.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueColumns extends ArrayList<BoutiqueColumn> implements IParse<BoutiqueColumns>{
    private static final long serialVersionUID = 1116219527919147292L;

    /**
     * Returns a new list and leaves this one unchanged.
     */
    @Override
    public BoutiqueColumns parseJson(String json) throws JSONException {
        return parse(json);
    }


    public static BoutiqueColumns parse(String json) throws JSONException {
        BoutiqueColumns boutiqueColumnGroups = new BoutiqueColumns();

        JSONArray boutiqueColumnsArray = new JSONArray(json);

        for(int i = 0; i < boutiqueColumnsArray.length(); i++) {
            BoutiqueColumn boutiqueColumnGroup = new BoutiqueColumn();
            // The element is cast to JSONObject, so a non-object element throws ClassCastException
            // rather than JSONException; id, name and type are required through getString.
            JSONObject boutiqueColumnGroupJsonObject = (JSONObject) boutiqueColumnsArray.get(i);
            boutiqueColumnGroup.setId(boutiqueColumnGroupJsonObject.getString("id"));
            boutiqueColumnGroup.setName(boutiqueColumnGroupJsonObject.getString("name"));
            boutiqueColumnGroup.setType(boutiqueColumnGroupJsonObject.getString("type"));
            boutiqueColumnGroups.add(boutiqueColumnGroup);
        }

        return boutiqueColumnGroups;
    }
}
