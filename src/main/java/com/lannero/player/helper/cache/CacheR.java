/*
 * Defines fixed cache keys for server data and builds cover keys for albums and themes by
 * prefixing the id. It also gives a minimal length check for cached JSON text.
 */
package com.lannero.player.helper.cache;

public class CacheR {
	// ----------Server--Start---------------
	public final static String Key_Discover_AlbumGroupList = "Key_Discover_AlbumGroupList";
	public final static String Key_Discover_ArtistGroupList = "Key_Discover_ArtistGroupList";
	public final static String Key_Shop_FocusColumns = "Key_Shop_FocusColumns"; // 商城
																				// 焦点栏目
	public final static String Key_Shop_PackList = "Key_Shop_PackList"; // 商城合辑

	// ----------Server--End-----------------

	/**
	 * 检查Json有效性，至少大于10个字符
	 */
	public static boolean isValidJson(String json) {
		// Only strings longer than 10 characters pass; null, empty, and a 10-character string such
		// as {"a":"bc"} all return false.
		boolean isValid = false;
		if (json != null && !json.isEmpty())
			if (json.length() > 10)
				isValid = true;
		return isValid;
	}

	public static String getAlbumCoverKey(String albumId) {
		// Plain concatenation, so id "42" gives "Album42" and a null id gives "Albumnull".
		return "Album" + albumId;
	}

	public static String getThemeCoverKey(String themeId) {
		return "Theme" + themeId;
	}

}
