/*
 * List of media searched by theme id. getTheme casts each entry it visits to Theme and returns the
 * first match, or null.
 */
package com.lannero.player.bean.local;

import java.util.ArrayList;

public class ThemeList extends ArrayList<Media>
{
	private static final long serialVersionUID = 3398264736013404382L;

	public Theme getTheme(String themeId)
	{
		Theme t = null;
		for(Media m : this){
			Theme candidate = (Theme)m;
			if(candidate.getId().equals(themeId)){
				t = candidate;
				break;
			}
		}
		return t;
	}
}
