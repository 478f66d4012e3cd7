package com.lannero.player.bean.online;

public class ArtistGroupItem extends GroupItem {
}
