/*
 * ArrayList of AlbumGroupAlbumItem values adding only a serial version id.
 */
package com.lannero.player.bean.online;

import java.util.ArrayList;

public class AlbumGroupAlbumItems extends ArrayList<AlbumGroupAlbumItem> {
	private static final long serialVersionUID = -4254427788741560811L;
}
