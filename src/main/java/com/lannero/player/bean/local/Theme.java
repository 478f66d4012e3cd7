/*
 * A theme backed by its JSON object, holding a cached track list and a parallel list of numbered
 * display names. Both lists come from a single parse of the music array, so whichever getter runs
 * first fills both. The lists stay aligned index by index because each track adds one entry to
 * each.
 */
package com.lannero.player.bean.local;

import com.lannero.player.DfimLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Theme extends Media
{
	public static final String THEMECOVERURL = "bigimg";
	public static final String THEMENAME = "name";
	public static final String THEMEID = "id";
	public static final String STATE = "state";
	public static final String FINISHTRACKS = "finishtracks";
	public static final String TOTALTRACKS = "totaltracks";
	public static final String MUSIC = "music";
	
	private ArrayList<String>musicNameList = null;
	private MusicList musicList = null;
	
	public Theme(String jsonString) throws JSONException
	{
		super(jsonString);
	}

	public String getId()
	{
		return getStringValue(THEMEID);
	}

	@Override
	public String getTitleA()
	{
		return getStringValue(THEMENAME);
	}

	@Override
	public String getTitleB()
	{
		return ("共" + getStringValue(TOTALTRACKS) + "首");
	}

	@Override
	public String getImage()
	{
		return getStringValue(THEMECOVERURL);
	}

	@Override
	public String getState()
	{
		return getStringValue(STATE);
	}

	public ArrayList<String> getMusicNameList()
	{
		// This parse also replaces any list given to setMusicList, since that setter leaves
		// musicNameList null.
		if(musicNameList == null){
			parseMusicChild();
		}
		return musicNameList;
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
		musicList = new MusicList();
		musicNameList = new ArrayList<String>();
		try
        {
	        JSONArray musicArray = getJSONArray(MUSIC);
	        String space = " ";
	        for(int i=0;i<musicArray.length();i++){
	        	Music m = new Music(musicArray.getString(i).toString());
	        	// Numbers start at 1: with i=0 and the title "Rain" the entry is "1 Rain". i+1 is
	        	// added as an int before the string joins, because + groups left to right.
	        	musicNameList.add(i+1+space+m.getTitleA());
	        	musicList.add(m);
	        }
	        
        }
        catch (JSONException e)
        {
        	DfimLog.e(e.getMessage());
        }
	}
}
