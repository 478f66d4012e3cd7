/*
 * List of Disk values, filled by AlbumDetail in JSON array order.
 */
package com.lannero.player.bean.online;

import java.util.ArrayList;

public class Disks extends ArrayList<Disk> {
    private static final long serialVersionUID = 1129435126696040983L;
}
