package com.lannero.player.bean.local;

import java.util.ArrayList;

/**
 * Typed list of LocalSong entries; it adds nothing beyond ArrayList.
 */
public class LocalSongs extends ArrayList<LocalSong>
{
	private static final long serialVersionUID = 1628531343563609932L;
}
