package com.lannero.player.bean.online;

/**
 * 专辑组中的一张专辑，字段同 BoutiqueAlbumItem
 */
public class AlbumGroupAlbumItem extends BoutiqueAlbumItem {
}
