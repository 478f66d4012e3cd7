/*
 * One track backed by its JSON object, implementing IMusicInfo with inLocal always true. Album id,
 * artist id, artist name and image each have a field that overrides the JSON value when it is
 * non-empty; an owning Album fills the first three through the setters. Title A is the track name
 * and title B the artist name.
 */
package com.lannero.player.bean.local;

import com.lannero.player.bean.common.IMusicInfo;

import org.json.JSONException;

public class Music extends Media implements IMusicInfo
{

	public static final String FIRSTCHAR = "firstchar";
	public static final String LYRICS = "lyrics";
	public static final String MUSICNAME = "musicname";
	public static final String PLAYTIME = "playtime";
	public static final String ALBUMNAME = "albumname";
	public static final String ALBUMID = "albumid";
	public static final String STATE = "state";
	public static final String MUSICID = "id";
	public static final String ARTISIDS = "artistid";
	public static final String ARTISTNAME = "artistname";
	public static final String IMAGE = "image";
	
	public static final String TRACKNO = "track_no";
	public static final String SERIAL_NUMBER = "serial_number";
	public static final String DISKID = "disk_id";
	public static final String DISKNAME = "diskname";
	
	/**
	 * An empty string means "not set", so the getters fall back to the JSON key, and setting ""
	 * again restores the JSON value.
	 */
	private String albumid = "";
	private String artistid = "";
	private String artistName = "";
	private String image = "";
	
	/**
	 * Starts from an empty object, so every getter returns an empty string until a value is set.
	 */
	public Music()
	{
		super();
	}
	
	public Music(String jsonString) throws JSONException
	{
		super(jsonString);
	}

	public String getId()
	{
		return getStringValue(MUSICID);
	}
	
	public void setImage(String imagr){
		this.image = imagr;
	}
	
	/* (non-Javadoc)
	 * @see com.lannero.player.bean.local.Media#getImage()
	 */
	@Override
	public String getImage()
	{

	    // Example: after setImage("a.jpg") this returns "a.jpg" even if the JSON has an image key.
	    // With the field empty it returns the JSON value, or "" when that key is also missing.
	    if(!image.isEmpty()){
	        return image;
	    }
		
		return getStringValue(IMAGE);
	}

	/* (non-Javadoc)
	 * @see com.lannero.player.bean.local.Media#getState()
	 */
	@Override
	public String getState()
	{
		return getStringValue(STATE);
	}

	/* (non-Javadoc)
	 * @see com.lannero.player.bean.local.Media#getTitleA()
	 */
	@Override
	public String getTitleA()
	{
		return getStringValue(MUSICNAME);
	}

	/* (non-Javadoc)
	 * @see com.lannero.player.bean.local.Media#getTitleB()
	 */
	@Override
	public String getTitleB()
	{
		// Goes through getArtistName, so a name set by the owning album wins over the JSON field.
		return getArtistName();
	}
	
	public String getPlayTime(){
		return getStringValue(PLAYTIME);
	}
	
	public String getAlbumName(){
		return getStringValue(ALBUMNAME);
	}
	
	public String getAlbumId(){
	    if(!albumid.isEmpty()){
	        return albumid;
	    }
		return getStringValue(ALBUMID);
	}
	
	public void setAlbumId(String id){
		albumid = id;
	}
	
	public void setArtistId(String id){
		artistid = id;
	}
	
	public void setArtistName(String name){
		artistName = name;
	}
	
	public String getArtistId(){
		if(artistid.isEmpty() == false){
			return artistid;
		}
		
		return getStringValue(ARTISIDS);
	}
	
	public String getArtistName(){
		if(artistName.isEmpty() == false){
			return artistName;
		}
		
		return getStringValue(ARTISTNAME);
	}

	public boolean inLocal(){
		return true;
	}
}
