/*
 * Base for JSON-backed media items: each instance is the item's own JSON object. Subclasses expose
 * its fields through getStringValue and the abstract display getters. createMedia picks the
 * subclass from a DataType and copies the source by serialising it to text and parsing it again.
 */
package com.lannero.player.bean.local;

import com.lannero.player.DfimLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class Media extends JSONObject
{
	public enum State
	{
		cloud, unbuffered, pending, download, downloadpause, buffered, playing, pause
	}

	/**
	 * Chooses both the array key Data reads and the subclass createMedia builds.
	 */
	public enum DataType
	{
		music, album, theme, playlist
	}

	public Media()
	{
	}

	public Media(JSONObject copyFrom, String[] names) throws JSONException
	{
		super(copyFrom, names);
	}

	public Media(JSONTokener readFrom) throws JSONException
	{
		super(readFrom);
	}

	public Media(String json) throws JSONException
	{
		super(json);
	}

	/**
	 * Turns a missing key into an empty string after logging it, so callers never handle
	 * JSONException; for example, getStringValue("state") on {} returns "".
	 */
	public String getStringValue(String tag)
	{
		String result = "";
		try
		{
			result = getString(tag);
		}
		catch (JSONException e)
		{
			DfimLog.e(this,e.getMessage());
		}
		return result;

	}

	public abstract String getImage();

	public abstract String getState();

	public abstract String getTitleA();

	public abstract String getTitleB();
	
	public abstract String getId();

	/**
	 * Returns null when parsing fails; the exception is printed and logged, not rethrown.
	 */
	public static Media createMedia(DataType type, JSONObject jo)
	{
		Media media = null;
		try
		{
			if(type.equals(DataType.album)){
				media = new Album(jo.toString());
			}else if(type.equals(DataType.music)){
				media = new Music(jo.toString());
			}else if(type.equals(DataType.theme)){
				media = new Theme(jo.toString());
			}else if(type.equals(DataType.playlist)){
				media = new Playlist(jo.toString());
			}
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			DfimLog.e("Media", e.getMessage());
		}
		return media;
	}
}
