package com.lannero.player.bean.local;

/**
 * Element type of LocalSongs; it has no fields.
 */
public class LocalSong
{
}
