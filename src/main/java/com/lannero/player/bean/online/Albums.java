package com.lannero.player.bean.online;

import java.util.ArrayList;

public class Albums extends ArrayList<BoutiqueAlbumItem> {

    private static final long serialVersionUID = -4254427788741560811L;
}
