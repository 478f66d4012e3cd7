/*
 * Payload of a browse response that holds one media array per type. getMediaList picks the array
 * for a DataType, walks it by index and turns each object into the matching Media subclass through
 * Media.createMedia. Lookup failures are logged and come back as null, which the callers check for
 * and skip.
 */
package com.lannero.player.bean.local;

import com.lannero.player.DfimLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data extends JSONObject
{
	public static final String TOTAL = "total";
	public static final String ALBUM = "album";
	public static final String THEME = "theme";
	public static final String MUSIC = "music";
	public static final String PLAYLIST = "playlist";
	public static final String STYLE = "style";
	public static final String ARTIST = "artist";

	public Data(String jsonString) throws JSONException
	{
		super(jsonString);
	}

	public String getTotal() throws JSONException
	{
		return getString(TOTAL);
	}

	/**
	 * Returns null when the array is missing or the element at pos is not an object. It fetches
	 * the array again on every call, once per element in getMediaList.
	 */
	private JSONObject getMediaJSONObject(Media.DataType type,int pos)
	{
		JSONArray jsonArray = getMediaJSONArray(type);
		JSONObject jsonObject = null;
		try
		{
			jsonObject = jsonArray.getJSONObject(pos);
		}
		catch (JSONException e)
		{
			DfimLog.e(this,"error in Data.getMediaJSONObject, msg=" + e.getMessage());
		}
		return jsonObject;
	}
	
	/**
	 * Maps a type to its array key. The album key is the starting value, so album needs no branch
	 * of its own.
	 */
	private JSONArray getMediaJSONArray(Media.DataType type) 
	{
		String tag = ALBUM;
		if(type.equals(Media.DataType.theme)){
			tag = THEME;
		}else if(type.equals(Media.DataType.music)){
			tag = MUSIC;
		}else if(type.equals(Media.DataType.playlist)){
			tag = PLAYLIST;
		}
		
		JSONArray array = null;
		try
		{
			// A missing key or a value that is not an array is logged and yields null.
			array = getJSONArray(tag);
		}
		catch (JSONException e)
		{
			DfimLog.e(this,"error in Data.getMediaJSONArray, msg=" + e.getMessage());
		}
		return array;
	}

	/**
	 * A missing array gives an empty list, never null. Entries keep the order of the JSON array
	 * and use the same type for every element; an element that is no object is skipped.
	 */
	public List<Media> getMediaList(Media.DataType type)
	{
		List<Media> list = new ArrayList<Media>();
		JSONArray jsonArray= getMediaJSONArray(type);
		if(jsonArray != null){
			for(int i=0; i<jsonArray.length(); i++)
			{
				JSONObject jo = getMediaJSONObject(type,i);
				if (jo == null) {
					continue;
				}
				Media media = Media.createMedia(type,jo);
				list.add(media);
			}
		}
		return list;
	}
}
