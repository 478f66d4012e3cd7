/*
 * GroupItem subtype for album groups, marked Parcelable, with no added members.
 */
package com.lannero.player.bean.online;

import android.os.Parcelable;

public class AlbumGroupItem extends GroupItem implements Parcelable {
}
