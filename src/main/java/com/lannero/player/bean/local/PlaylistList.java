/*
 * List of media searched by playlist id. getPlaylistById casts each entry it visits to Playlist
 * and returns the first id match, or null.
 */
package com.lannero.player.bean.local;

import java.util.ArrayList;

public class PlaylistList extends ArrayList<Media>
{
	private static final long serialVersionUID = -6118144458935499129L;

	public Playlist getPlaylistById(String id){
		Playlist pl = null;
		for(Media m : this){
			Playlist candidate = (Playlist)m;
			if(candidate.getId().equals(id)){
				pl = candidate;
				break;
			}
		}
		return pl;
	}
}
