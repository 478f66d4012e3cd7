/*
 * Top-level browse response parsed from JSON, exposing its string fields and the nested data
 * object. Unlike the Media getters, each getter here throws JSONException when its key is missing
 * instead of returning an empty string.
 */
package com.lannero.player.bean.local;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseResult extends JSONObject
{	
	public static final String NAME_RESOURCEURI = "resourceUri";
	public static final String NAME_UPDATEID = "updateID";
	public static final String NAME_DATATYPE = "dataType";
	public static final String NAME_TOTALMUSIC = "totalmusic";
	public static final String NAME_DATA = "data";
	
    public BrowseResult(String json) throws JSONException {
        super(json);
    }

    public String getResourceUri() throws JSONException
    {
    	return getString(NAME_RESOURCEURI);
    }
    
    public String getDataType() throws JSONException
    {
    	return getString(NAME_DATATYPE);
    }
    
    public String getUpdateID() throws JSONException
    {
    	return getString(NAME_UPDATEID);
    }
    
    public String getTotalmusic() throws JSONException
    {
    	return getString(NAME_TOTALMUSIC);
    }
    
    /**
     * Builds a new Data on every call by serialising the nested object and parsing it again, so
     * changes to one returned Data do not show up in the next.
     */
    public Data getData() throws JSONException
    {
    	return new Data(getJSONObject(NAME_DATA).toString());
    }
}
