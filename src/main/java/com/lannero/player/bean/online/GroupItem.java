/*
 * Carries one discover-page group between screens as a Parcelable, and also serves as its own
 * Comparator for sorting by orderIndex. writeToParcel and CREATOR write and read id, name, type
 * and orderIndex in the same sequence. That sequence must stay in step, or fields are read into
 * the wrong slots.
 */
package com.lannero.player.bean.online;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * 发现页的分组（歌手组 type 3、专辑组 type 10、精品栏目 type 1）。
 * 作为 Comparator 时按 orderIndex 升序排列；作为 Parcelable 传给 AlbumListActivity。
 */
public class GroupItem implements Parcelable, Comparator<GroupItem> {
	private String id;
	private String name;
	int type;
	private int orderIndex;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	@Override
	public int compare(GroupItem lhs, GroupItem rhs) {
		// Subtraction gives a negative, zero or positive result. For example, 2 - 5 = -3 puts the
		// item with orderIndex 2 first.
		return lhs.orderIndex - rhs.orderIndex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(orderIndex);
	}

	public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
		@Override
		public GroupItem createFromParcel(Parcel source) {
			GroupItem item = new GroupItem();
			item.id = source.readString();
			item.name = source.readString();
			item.type = source.readInt();
			item.orderIndex = source.readInt();
			return item;
		}

		@Override
		public GroupItem[] newArray(int size) {
			return new GroupItem[size];
		}
	};
}
