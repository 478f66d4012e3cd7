/*
 * Wraps one album's JSON object and reads its fields by key; a missing key reads as an empty
 * string. The track list is built from the nested music array on first request and then cached.
 * Each parsed Music is stamped with this album's id, artist ids and artist name, so tracks carry
 * them even when their own JSON lacks them. A list passed to setMusicList replaces the cache, and
 * the array is then not parsed.
 */
package com.lannero.player.bean.local;

import com.lannero.player.DfimLog;

import org.json.JSONArray;
import org.json.JSONException;

public class Album extends Media
{
	public static final String ALBUMNAME = "albumname";
	public static final String STATE = "state";
	public static final String TOTALTRACKS = "totaltracks";
	public static final String FINISHTRACKS = "finishtracks";
	public static final String ALBUMCOVERURL = "albumcovers";
	public static final String ARTISIDS = "artistids";
	public static final String ARTISTNAME = "artistname";
	public static final String ALBUMID = "id";	
	public static final String TYPEID = "typeid";
	public static final String MUSIC = "music";
	
	private MusicList musicList = null;
	
	public Album(String jsonString) throws JSONException
	{
		super(jsonString);
	}
	
	public String getId()
	{
		return getStringValue(ALBUMID);
	}

	@Override
	public String getImage()
	{
		return getStringValue(ALBUMCOVERURL);
	}

	@Override
	public String getState()
	{
		return getStringValue(STATE);
	}

	@Override
	public String getTitleA()
	{
		return getStringValue(ALBUMNAME);
	}

	@Override
	public String getTitleB()
	{
		return getStringValue(ARTISTNAME);
	}
	
	/**
	 * Parsing runs once. After that this never returns null, because parseMusicChild assigns an
	 * empty list before anything can fail.
	 */
	public MusicList getMusicList()
	{
		if(musicList == null){
			parseMusicChild();
		}
		return musicList;
	}
	
	public String getArtistIds(){
		return getStringValue(ARTISIDS);
	}
	
	public String getArtistName(){
		return getStringValue(ARTISTNAME);
	}
	
	public void setMusicList(MusicList musicList)
	{
		this.musicList = musicList;
	}
	
	private void parseMusicChild(){
		musicList = new MusicList();
		try
        {
	        // A missing music key throws here, which leaves the track list empty.
	        JSONArray musicArray = getJSONArray(MUSIC);
	        String albumId = getId();
	        String ids = getArtistIds();
	        String artistName = getArtistName();
	        for(int i=0;i<musicArray.length();i++){
	        	// Each array element is read as a string and parsed as its own JSON object. A
	        	// failure stops the loop and keeps the tracks added so far; the error is only
	        	// logged.
	        	Music m = new Music(musicArray.getString(i).toString());
	        	m.setAlbumId(albumId);
	        	m.setArtistId(ids);
	        	m.setArtistName(artistName);
	        	musicList.add(m);
	        }
	        
        }
        catch (JSONException e)
        {
        	DfimLog.e(e.getMessage());
        }
	}
}
