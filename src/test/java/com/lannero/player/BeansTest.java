/*
 * Tests for three beans: MusicList lookup by media id, AlbumGroupItemDetail parsing an answer
 * without a list, and GroupItem's Parcel round trip together with its use as a Comparator ordered
 * by orderIndex. The group helper builds a GroupItem from an id, name, type and order, and the
 * last check sorts the parcel copy to show that orderIndex survives the trip.
 */
package com.lannero.player;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.bean.online.AlbumGroupItemDetail;
import com.lannero.player.bean.online.GroupItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {

	@Test
	public void musicListFindsTheFirstTrackWithAnId() throws Exception {
		MusicList list = new MusicList();
		// The second id appears twice, at positions 1 and 2, so indexOfMediaId must return 1, the
		// first match.
		for (String id : new String[] { "1400000000001", "1400000000002", "1400000000002" }) {
			list.add(Media.createMedia(Media.DataType.music, new JSONObject().put("id", id)));
		}
		assertEquals(1, list.indexOfMediaId("1400000000002"));
		assertEquals(-1, list.indexOfMediaId("1400000000009"));
		// An unknown id and a null id both give -1.
		assertEquals(-1, list.indexOfMediaId(null));
	}

	@Test
	public void anAlbumGroupAnswerWithoutAListHasNoAlbums() throws Exception {
		// JSON with a total of 0 and no list field must still give an empty list that can be
		// sized.
		assertEquals(0, new AlbumGroupItemDetail().parseJson("{\"total\":\"0\"}").getBoutiqueAlbumItems().size());
	}

	@Test
	public void groupItemSurvivesAParcelAndSortsByOrderIndex() {
		GroupItem item = group("131", "爵士", 10, 2);
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// The read position is rewound to 0 before createFromParcel; otherwise reading would start
		// after the written data.
		parcel.setDataPosition(0);
		GroupItem copy = GroupItem.CREATOR.createFromParcel(parcel);
		assertEquals("131", copy.getId());
		assertEquals("爵士", copy.getName());
		assertEquals(10, copy.getType());

		List<GroupItem> items = new ArrayList<>();
		items.add(item);
		items.add(group("127", "a", 3, 9));
		items.add(group("135", "b", 10, 1));
		// A new GroupItem serves as the comparator. Orders 2, 9 and 1 sort to 135 (1), 131 (2),
		// 127 (9), so 135 comes first and 127 last.
		Collections.sort(items, new GroupItem());
		assertEquals("135", items.get(0).getId());
		assertEquals("127", items.get(2).getId());
		// the order index travels too
		List<GroupItem> two = new ArrayList<>();
		// The copy has order 2 and x has order 5, so the copy sorts first only if its order index
		// came through the parcel.
		two.add(group("x", "x", 1, 5));
		two.add(copy);
		Collections.sort(two, new GroupItem());
		assertEquals("131", two.get(0).getId());
	}

	private static GroupItem group(String id, String name, int type, int order) {
		GroupItem item = new GroupItem();
		item.setId(id);
		item.setName(name);
		item.setType(type);
		item.setOrderIndex(order);
		return item;
	}
}
