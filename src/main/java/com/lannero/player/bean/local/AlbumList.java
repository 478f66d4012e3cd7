/*
 * List of media that can find and delete albums by id.
 */
package com.lannero.player.bean.local;

import java.util.ArrayList;
import java.util.Iterator;

public class AlbumList extends ArrayList<Media>
{
	private static final long serialVersionUID = -6118144458935499129L;

	/**
	 * Linear scan that returns the first entry whose id equals the argument, cast to Album, or
	 * null if none matches.
	 */
	public Album getAlbum(String id)
	{
		Album a = null;
		for(Media m : this){
			if(m.getId().equals(id)){
				a = (Album)m;
				break;
			}
		}
		return a;
	}

	public void removeAlbumByIdList(ArrayList<String> needDeleteAlbumId)
	{
		Iterator<Media> it = iterator();
		while(it.hasNext()){
			Media m = it.next();
			String albumid = m.getId();
			// Each matched id is also removed from the caller's list, which changes it in place
			// and ends the scan once it is empty. If two entries share an id, only the first is
			// deleted.
			if(needDeleteAlbumId.contains(albumid)){
				it.remove();
				needDeleteAlbumId.remove(albumid);
				if(needDeleteAlbumId.size() == 0){
					return;
				}
			}
		}

	}
}
