package com.lannero.player.bean.local;

import java.util.ArrayList;

public class MusicList extends ArrayList<Media>
{
	private static final long serialVersionUID = 5270846735316926541L;

	/**
	 * Returns the index of the first music whose id equals id, or -1 (also for a null id).
	 */
	public int indexOfMediaId(String id)
	{
		for (int i = 0; i < size(); i++)
		{
			if (get(i).getId().equals(id))
			{
				return i;
			}
		}
		return -1;
	}
}
