/*
 * A playlist backed by its JSON object. Its tracks are parsed from the nested music array on first
 * request and then cached. Unlike Album's tracks, they are not stamped with ids, so each keeps
 * only what its own JSON holds.
 */
package com.lannero.player.bean.local;

import com.lannero.player.DfimLog;

import org.json.JSONArray;
import org.json.JSONException;

public class Playlist extends Media
{
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String TOTALTRACKS = "totaltracks";
	public static final String FINISHTRACKS = "finishtracks";
	public static final String STATE = "state";
	public static final String MUSIC = "music";
	public static final String BIGIMG = "bigimg";
	public static final String PLAYCOUNT = "playcount";

	public static final String SPECIAL_ID_FAVORITE = "1";
	public static final String SPECIAL_ID_RECENTLY = "2";
	public static final String SPECIAL_ID_SELDOM = "4";

	private MusicList musicList = null;

	public Playlist(String jsonString) throws JSONException
	{
		super(jsonString);
	}

	public String getId()
	{
		return getStringValue(ID);
	}

	@Override
	public String getTitleA()
	{
		return getStringValue(NAME);
	}

	@Override
	public String getTitleB()
	{
		// Wraps the totaltracks value in a count phrase: "12" gives 共12首, and a missing key gives
		// 共首.
		return ("共" + getStringValue(TOTALTRACKS) + "首");
	}

	@Override
	public String getImage()
	{
		// Playlists supply no image, so callers get null here rather than an empty string.
		return null;
	}

	@Override
	public String getState()
	{
		return getStringValue(STATE);
	}

	public MusicList getMusicList()
	{
		if(musicList == null){
			parseMusicChild();
		}
		return musicList;
	}
	
	public void setMusicList(MusicList musicList)
	{
		this.musicList = musicList;
	}
	
	private void parseMusicChild(){
		// The list is assigned before parsing, so a failure still leaves an empty or partial list
		// and getMusicList never returns null.
		musicList = new MusicList();
		try
        {
	        JSONArray musicArray = getJSONArray(MUSIC);
	        for(int i=0;i<musicArray.length();i++){
	        	// Parsing stops at the first bad element and keeps the earlier tracks; a missing
	        	// music key leaves the list empty.
	        	Music m = new Music(musicArray.getString(i).toString());
	        	musicList.add(m);
	        }
	        
        }
        catch (JSONException e)
        {
        	DfimLog.e(e.getMessage());
        }
	}
}
