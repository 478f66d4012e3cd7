/*
 * Contract for reading a track's ids, artist name and whether it is stored locally.
 */
package com.lannero.player.bean.common;

public interface IMusicInfo
{
    public String getId() ;
    public String getArtistId();
    public String getAlbumId();
    public String getArtistName();
    public boolean inLocal();
}
