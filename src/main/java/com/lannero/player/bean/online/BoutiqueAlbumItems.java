/*
 * List of BoutiqueAlbumItem values with a factory for placeholder content.
 */
package com.lannero.player.bean.online;

import java.util.ArrayList;

public class BoutiqueAlbumItems extends ArrayList<BoutiqueAlbumItem>{
	private static final long serialVersionUID = -4254427788741560811L;

    /**
     * Adds one shared object four times, so editing any entry changes all four; its name and
     * artist hold loading text.
     */
    public static BoutiqueAlbumItems generateDummyItems() {
        BoutiqueAlbumItem dummyItem = new BoutiqueAlbumItem();
        dummyItem.setName("加载中...");
        dummyItem.setArtist("加载中...");

        BoutiqueAlbumItems items = new BoutiqueAlbumItems();
        items.add(dummyItem);
        items.add(dummyItem);
        items.add(dummyItem);
        items.add(dummyItem);
        return items;
    }
}
