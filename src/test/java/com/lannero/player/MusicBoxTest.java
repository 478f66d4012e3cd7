/*
 * Drives the app end to end against the box and catalogue that Host.stage starts. Most tests
 * connect from tab index 2, open the all-music, detail or playlist screens, and check list titles,
 * toasts, and the box's transport and cache state. The helpers share host, main and mainScreen, so
 * startApp must run before tab, connect or openAllMusic. Every UI step is followed by host.run so
 * that looper messages, worker results and service intents land before the asserts. DfimBoxManager
 * and ResultManager are singletons that outlive a test, so startApp clears them and forgetBox
 * disconnects afterwards.
 */
package com.lannero.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lannero.player.Host.list;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.lannero.player.bean.local.Album;
import com.lannero.player.bean.local.BrowseResult;
import com.lannero.player.bean.local.Data;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.Music;
import com.lannero.player.bean.local.Playlist;
import com.lannero.player.bean.local.Theme;
import com.lannero.player.core.MusicService;
import com.lannero.player.helper.properties.DfimBoxProperties;
import com.lannero.player.ui.local.adapter.AlbumListAdapter;
import com.lannero.player.ui.local.adapter.MusicListAdapter;
import com.lannero.player.ui.local.adapter.ThemeListAdapter;
import com.lannero.player.ui.online.activity.MainActivity;
import com.lannero.player.ui.online.adapter.LocalListAdapter;
import com.lannero.player.ui.online.fragment.LocalFragment;
import com.lannero.player.upnp.DfimBox;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.ResultManager;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The music box on the dFiM tab: finding and connecting it, its library, the local screens, its sync event. */
@RunWith(RobolectricTestRunner.class)
public class MusicBoxTest {
	/**
	 * The UDN reported by the box from host.stage; the tests compare it with the UDN the app saves
	 * and rediscovers.
	 */
	private static final String UDN_OF_BOX = "dfim-box-1400000000001";
	/**
	 * A new Host for each test instance; its constructor binds the UPnP service and sets the media
	 * info before any activity is built.
	 */
	private final Host host = new Host();
	private Activity main;
	private ActivityController<MainActivity> mainScreen;

	/**
	 * Runs after each test. Without the disconnect, the singleton manager would hand the next test
	 * a box that is already connected. host.box is still null when stage never ran, as in the
	 * parsing test.
	 */
	@After
	public void forgetBox() {
		DfimBoxManager.getInstance().disConnectBox();
		if (host.box != null) {
			host.box.stop();
		}
	}

	@Test
	public void findsTheBoxConnectsAndReconnectsByItselfAtTheNextDiscovery() throws Exception {
		startApp();
		tab(2);
		assertTrue(main.findViewById(R.id.view_search_devices).isShown());
		Activity boxes = connect();
		DfimBox box = DfimBoxManager.getInstance().getDfimBox();
		assertEquals("dFiM Box", box.getBoxName());
		assertEquals(UDN_OF_BOX, DfimBoxProperties.getInstance().getLastBoxUdnName());
		// The last UDN is also written to the boxes properties file as LastBoxName=<udn>.
		assertTrue(read(AppContext.getMyContext().getBoxesPropertiesName()).contains("LastBoxName=" + UDN_OF_BOX));
		// a new search finds the same box and connects it again by itself
		DfimBoxManager.getInstance().restartSearchBox();
		host.run(300);
		// assertNotSame shows the new search built a fresh DfimBox; the UDN check shows it is the
		// same device.
		assertNotSame(box, DfimBoxManager.getInstance().getDfimBox());
		assertEquals(UDN_OF_BOX, DfimBoxManager.getInstance().getDfimBox().getBoxDevice().getIdentity().getUdn().getIdentifierString());
		// the app left with Back and opened again: the box it holds is found again and stays listed
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.run(300);
		// boxes is the list screen kept from connect; after the restart it must still list the one
		// box, not a duplicate.
		assertEquals(Arrays.asList("dFiM Box"), titles((ListView) boxes.findViewById(android.R.id.list)));
	}

	@Test
	public void discoveryListsOnlyUnionBoxesAndATooOldBoxIsRefused() throws Exception {
		RemoteDevice tv = device("tv-1", "Living Room TV", "Sony", "2.0.60");
		RemoteDevice old = device("old-1", "Old Box", "union dFiM", "2.0.52");
		// join is static, so these two devices sit next to the box from stage until the finally
		// block removes them.
		AndroidUpnpServiceImpl.join(tv);
		AndroidUpnpServiceImpl.join(old);
		try {
			startApp();
			tab(2);
			main.findViewById(R.id.btn_search_devices).performClick();
			Activity boxes = host.startNext();
			host.run(200);
			ListView list = (ListView) boxes.findViewById(android.R.id.list);
			List<String> names = titles(list);
			// The device with the other manufacturer is left out; only the old box and the box
			// from stage are listed.
			assertEquals(Arrays.asList("Old Box", "dFiM Box"), names);
			list.performItemClick(row(list, names.indexOf("Old Box")), 0, 0);
			host.run(300);
			// The refusal shows up only as a toast, and no box is connected.
			assertEquals("设备\"Old Box\"软件版本过低，请升级后再使用。", ShadowToast.getTextOfLatestToast());
			assertNull(DfimBoxManager.getInstance().getDfimBox());
		} finally {
			AndroidUpnpServiceImpl.leave(tv);
			AndroidUpnpServiceImpl.leave(old);
		}
		// the version rule: at least 2.0.53, part by part
		for (String v : new String[] { "2.0.53", "2.0.100", "2.1.0", "3.0.0" }) {
			// Parts compare as numbers: 2.0.100 passes because 100 > 53, even though the text
			// "2.0.100" sorts before "2.0.53".
			assertTrue(v, new DfimBox.BoxVersion("{\"versionName\":\"" + v + "\"}").isValid());
		}
		for (String v : new String[] { "1.9.99", "" }) {
			// An empty version name fails the rule.
			assertFalse(v, new DfimBox.BoxVersion("{\"versionName\":\"" + v + "\"}").isValid());
		}
	}

	@Test
	public void dfimTabShowsAllMusicAndPlaylistsAndBoxOffGoesBackToSearching() throws Exception {
		startApp();
		connect();
		ListView local = list(main, LocalListAdapter.class);
		// Each row reads titleA/titleB; the counts come from the box library, which holds 90
		// tracks in all.
		assertEquals(Arrays.asList("全部音乐/共90首", "播放列表/", "我喜欢/共2首", "最近播放/共4首", "不常听/共1首",
				"当前连接设备/", "断开连接/已连接:dFiM Box"), titles(local));
		// Row 6 is the disconnect row. Tapping it clears the manager's box and empties the saved
		// last UDN.
		row(local, 6).performClick();
		host.run(300);
		assertNull(DfimBoxManager.getInstance().getDfimBox());
		assertEquals("", DfimBoxProperties.getInstance().getLastBoxUdnName());
		assertTrue(main.findViewById(R.id.view_search_devices).isShown());
		assertFalse(local.isShown());
		main.findViewById(R.id.tv_mydim_about).performClick();
		// The about link only records a VIEW intent that nothing resolves here, so the test reads
		// it straight off the shadow application.
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void allMusicPagesItsThreeTabsByTwentyAndADeleteRefreshesTheOtherTabs() throws Exception {
		Activity all = openAllMusic();
		assertEquals("BOX", DfimBoxManager.getInstance().getDfimSoundType());
		ListView albums = list(all, AlbumListAdapter.class), tracks = list(all, MusicListAdapter.class);
		// The first page of each list is 20 rows.
		assertEquals(20, titles(albums).size());
		assertEquals(20, titles(tracks).size());
		scrollToEnd(albums);
		// Albums need one more page (20+4 = 24); tracks need four: 20→40→60→80→90.
		for (int page = 0; page < 4; page++) {
			scrollToEnd(tracks);
		}
		assertEquals(24, titles(albums).size());
		assertEquals(90, titles(tracks).size());
		// a short page ends the paging: the footer goes
		assertFalse(albums.findViewById(R.id.more_view_text).isShown());
		assertFalse(tracks.findViewById(R.id.more_view_text).isShown());
		// back and forth: each page's view is made again, its receiver stays one
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) all.findViewById(R.id.tabs);
		ListView themes = null;
		// Switches to the theme tab and back, twice. themes is captured on each tab-2 visit and
		// kept while tab 0 is shown.
		for (int tab : new int[] { 2, 0, 2, 0 }) {
			((ViewGroup) strip.getChildAt(0)).getChildAt(tab).performClick();
			host.run(300);
			themes = tab == 2 ? list(all, ThemeListAdapter.class) : themes;
		}
		// The tab switches rebuilt the album page's view, so the ListView is looked up again.
		albums = list(all, AlbumListAdapter.class);
		assertEquals(Arrays.asList("深夜爵士", "每日推荐 1", "每日推荐 2"), titles(themes));

		// delete the album 雨后 (4 tracks, one of them in 每日推荐 1) from the box through its more menu
		delete(row(albums, 0), R.id.more_menu_btn);
		assertEquals("已删除\"雨后\"", ShadowToast.getTextOfLatestToast());
		// The box drops the album's cache entry. Albums go from 24 to 23, and tracks reload from
		// page one (20 rows) without 小城.
		assertNull(host.box.getState("cache://album?id=1395817700400"));
		assertEquals(23, titles(albums).size());
		assertFalse(titles(tracks).contains("小城"));
		assertEquals(20, titles(tracks).size());
		// the refreshed track list pages again
		scrollToEnd(tracks);
		assertEquals(40, titles(tracks).size());
		// The theme at index 1 had 4 tracks, one of them from the deleted album, so its count
		// drops to 3.
		assertEquals("共3首", ResultManager.getInstance().getThemeList().get(1).getTitleB());
		// deleting a track reloads the album list from its first page
		delete(row(tracks, 0), R.id.more_menu_btn);
		assertEquals(39, titles(tracks).size());
		// Only the first page of the 23 remaining albums is shown: 20.
		assertEquals(20, titles(albums).size());
		assertEquals(Arrays.asList("深夜爵士", "每日推荐 1", "每日推荐 2"), titles(themes));
		// the refreshed album list pages again
		scrollToEnd(albums);
		// One more page adds the last 3: 20+3 = 23.
		assertEquals(23, titles(albums).size());
	}

	@Test
	public void aSecondAllMusicScreenPagesOnAfterTheCachedLists() throws Exception {
		openAllMusic();
		// A second all-music screen opens over the first one, sharing ResultManager's cached
		// lists.
		row(list(main, LocalListAdapter.class), 0).performClick();
		Activity again = host.startNext();
		host.run(500);
		scrollToEnd(list(again, MusicListAdapter.class));
		scrollToEnd(list(again, AlbumListAdapter.class));
		// Paging on from the cache must add new pages rather than repeat page one: 40 distinct
		// track ids after one more page, 24 distinct album ids.
		assertEquals(40, ResultManager.getInstance().getMusicList().stream().map(Media::getId).distinct().count());
		assertEquals(24, ResultManager.getInstance().getAlbumList().stream().map(Media::getId).distinct().count());
	}

	@Test
	public void aTrackPageTheBoxRefusesIsAskedForAFewTimesOnly() throws Exception {
		Activity all = openAllMusic();
		AtomicInteger asked = new AtomicInteger();
		for (Service service : host.box.getDevice().getServices()) {
			if (service.getServiceType().getType().equals("BoxControl")) {
				// From here every BoxControl action fails with 501 and is counted.
				service.setExecutor(inv -> {
					asked.incrementAndGet();
					throw new ActionException(501, "Action Failed");
				});
			}
		}
		scrollToEnd(list(all, MusicListAdapter.class));
		host.run(500);
		// The failing page is asked for three times, and the extra 500 ms run brings no fourth
		// request.
		assertEquals(3, asked.get());
	}

	@Test
	public void twoTracksDeletedAtOnceLeaveTheTrackList() throws Exception {
		ListView tracks = list(openAllMusic(), MusicListAdapter.class);
		List<String> before = titles(tracks);
		deleteTwo(tracks, R.id.more_menu_btn, 0);
		// deleteTwo removes rows 0 and 1 before the box answers; both go, leaving the old rows
		// 2..19.
		assertEquals(before.subList(2, 20), titles(tracks));
	}

	@Test
	public void twoAlbumsDeletedAtOnceLeaveTheAlbumList() throws Exception {
		ListView albums = list(openAllMusic(), AlbumListAdapter.class);
		List<String> before = titles(albums);
		deleteTwo(albums, R.id.more_menu_btn, 0);
		// Same as with tracks: the two albums at positions 0 and 1 go, and the other 18 stay in
		// order.
		assertEquals(before.subList(2, 20), titles(albums));
	}

	@Test
	public void anAlbumAddedToTheBoxReloadsTheAlbumListOnce() throws Exception {
		ListView albums = list(openAllMusic(), AlbumListAdapter.class);
		scrollToEnd(albums);
		List<String> before = titles(albums);
		for (Service service : host.box.getDevice().getServices()) {
			if (service.getServiceType().getType().equals("BoxControl")) {
				// The event text is passed as it stands; only the effect on the album list is
				// checked.
				service.publish("LastChange", "<Event><InstanceID val=\"0\"><Hassyn val=\"cloudchange:type:1,ids:1,oper:5\"/></InstanceID></Event>");
			}
		}
		host.run(500);
		scrollToEnd(albums);
		// The list after the reload and paging equals the one before, so the rows were replaced
		// and not appended a second time.
		assertEquals(before, titles(albums));
	}

	@Test
	public void twoThemesDeletedAtOnceLeaveTheThemeList() throws Exception {
		ListView themes = themes(openAllMusic());
		deleteTwo(themes, R.id.more_menu_btn, 0);
		// Of the three themes, the first two are deleted, leaving 每日推荐 2.
		assertEquals(Arrays.asList("每日推荐 2"), titles(themes));
	}

	@Test
	public void albumDetailPlaysOnTheBoxOrThePhoneAndDeletesATrack() throws Exception {
		Activity all = openAllMusic();
		row(list(all, AlbumListAdapter.class), 0).performClick();
		Activity detail = host.startNext();
		host.run(300);
		ListView tracks = (ListView) detail.findViewById(R.id.listview);
		assertTrue(Host.texts(detail).containsAll(Arrays.asList("雨后", "周小雨")));
		assertEquals(Arrays.asList("雨后", "小城", "晚风", "回家"), titles(tracks));
		// The detail list has a header, so position 2 is the second track, 小城, with id ...402 as
		// the URI shows.
		tracks.performItemClick(row(tracks, 2), 2, 2);
		host.run(300);
		assertEquals("PLAYING", host.box.getTransportState());
		assertEquals("xxbox://album?id=1395817700400&musicid=1395817700402", host.box.getCurrentURI());

		DfimBoxManager.getInstance().setDfimSoundType("MOBILE");
		// Draining the intents the switch queued means the next started service read below is the
		// play request.
		host.deliverServiceIntents();
		// Position 1 is the first track, whose id ...401 goes into the phone's stream URL.
		tracks.performItemClick(row(tracks, 1), 1, 1);
		Intent onPhone = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MusicService.ACTION_URL, onPhone.getAction());
		assertTrue(onPhone.getDataString(), onPhone.getDataString().contains("content/music/listen?") && onPhone.getDataString().contains("id=1395817700401"));

		// In detail lists the menu opens from R.id.music_download. Row 3 is 晚风, whose cache entry
		// ...403 goes.
		delete(row(tracks, 3), R.id.music_download);
		assertEquals(Arrays.asList("雨后", "小城", "回家"), titles(tracks));
		assertNull(host.box.getState("cache://music?id=1395817700403"));
	}

	@Test
	public void anAlbumGoneFromTheCacheBeforeItsPageStartsStillPlaysOnTheBox() throws Exception {
		row(list(openAllMusic(), AlbumListAdapter.class), 0).performClick();
		// an album list refresh empties the cache between the tap and the page's start
		ResultManager.getInstance().getAlbumList().clear();
		Activity detail = host.startNext();
		host.run(300);
		ListView tracks = (ListView) detail.findViewById(R.id.listview);
		tracks.performItemClick(row(tracks, 2), 2, 2);
		host.run(300);
		// Playing gives the same album-and-track URI as when the cache was intact.
		assertEquals("xxbox://album?id=1395817700400&musicid=1395817700402", host.box.getCurrentURI());
	}

	@Test
	public void twoTracksDeletedAtOnceLeaveTheAlbumDetail() throws Exception {
		row(list(openAllMusic(), AlbumListAdapter.class), 0).performClick();
		Activity detail = host.startNext();
		host.run(300);
		ListView tracks = (ListView) detail.findViewById(R.id.listview);
		// With the header at position 0, positions 1 and 2 are 雨后 and 小城.
		deleteTwo(tracks, R.id.music_download, 1);
		assertEquals(Arrays.asList("晚风", "回家"), titles(tracks));
	}

	@Test
	public void themeAndPlaylistDetailShowTheirTracksPlayOnTheBoxAndDeleteATrack() throws Exception {
		Activity all = openAllMusic();
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) all.findViewById(R.id.tabs);
		((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
		host.run(300);
		// The theme list has no header; row 1 is 每日推荐 1.
		row(list(all, ThemeListAdapter.class), 1).performClick();
		Activity theme = host.startNext();
		host.run(300);
		ListView tracks = (ListView) theme.findViewById(R.id.listview);
		assertTrue(Host.texts(theme).containsAll(Arrays.asList("每日推荐 1", "共4首")));
		assertEquals(Arrays.asList("雨后", "第1变奏", "Blue Night", "序曲"), titles(tracks));
		// With the header, position 4 is the fourth track, 序曲, id ...701.
		tracks.performItemClick(row(tracks, 4), 4, 4);
		host.run(300);
		assertEquals("xxbox://theme?id=1395817910100&musicid=1395817700701", host.box.getCurrentURI());
		delete(row(tracks, 1), R.id.music_download);
		assertEquals(Arrays.asList("第1变奏", "Blue Night", "序曲"), titles(tracks));

		ListView local = list(main, LocalListAdapter.class);
		// Local row 3 is 最近播放. It now counts 3 tracks because 雨后 went with the theme's delete.
		row(local, 3).performClick();
		Activity playlist = host.startNext();
		host.run(300);
		tracks = (ListView) playlist.findViewById(R.id.listview);
		assertTrue(Host.texts(playlist).containsAll(Arrays.asList("最近播放", "共3首")));
		// 雨后 went with the theme's delete
		assertEquals(Arrays.asList("咏叹调", "山歌", "沉思"), titles(tracks));
		tracks.performItemClick(row(tracks, 2), 2, 2);
		host.run(300);
		// Position 2 is the second track, 山歌, id ...702, in playlist 2.
		assertEquals("xxbox://playlist?id=2&musicid=1395817700702", host.box.getCurrentURI());
		assertEquals("PLAYING", host.box.getTransportState());
	}

	@Test
	public void twoTracksDeletedAtOnceLeaveTheThemeDetail() throws Exception {
		row(themes(openAllMusic()), 1).performClick();
		Activity theme = host.startNext();
		host.run(300);
		ListView tracks = (ListView) theme.findViewById(R.id.listview);
		deleteTwo(tracks, R.id.music_download, 1);
		// Positions 1 and 2 are the first two tracks, 雨后 and 第1变奏.
		assertEquals(Arrays.asList("Blue Night", "序曲"), titles(tracks));
	}

	@Test
	public void aThemeGoneFromTheCacheBeforeItsPageStartsStillPlaysOnTheBox() throws Exception {
		row(themes(openAllMusic()), 1).performClick();
		// a theme list refresh empties the cache between the tap and the page's start
		ResultManager.getInstance().getThemeList().clear();
		Activity theme = host.startNext();
		host.run(300);
		ListView tracks = (ListView) theme.findViewById(R.id.listview);
		tracks.performItemClick(row(tracks, 4), 4, 4);
		host.run(300);
		assertEquals("xxbox://theme?id=1395817910100&musicid=1395817700701", host.box.getCurrentURI());
	}

	@Test
	public void aPlaylistOpenedBeforeTheDfimTabReloadsPlaysOnThePhone() throws Exception {
		startApp();
		connect();
		View recent = row(list(main, LocalListAdapter.class), 3);
		// back on the main screen, the playlists reload; the row is tapped before the box answers
		mainScreen.pause().resume();
		// The row view taken before the pause is tapped while the reload is still pending.
		recent.performClick();
		Activity playlist = host.startNext();
		host.run(300);
		DfimBoxManager.getInstance().setDfimSoundType("MOBILE");
		host.deliverServiceIntents();
		ListView tracks = (ListView) playlist.findViewById(R.id.listview);
		tracks.performItemClick(row(tracks, 2), 2, 2);
		Intent onPhone = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The phone's play intent must carry this track id.
		assertTrue(onPhone.getDataString(), onPhone.getDataString().contains("id=1395817700401"));
	}

	@Test
	public void aBoxWithoutTheFixedPlaylistsShowsThemWithoutACount() throws Exception {
		RemoteDevice bare = device("bare-1", "Bare Box", "union dFiM", "2.0.60");
		AndroidUpnpServiceImpl.join(bare);
		try {
			startApp();
			tab(2);
			main.findViewById(R.id.btn_search_devices).performClick();
			Activity boxes = host.startNext();
			host.run(200);
			ListView list = (ListView) boxes.findViewById(android.R.id.list);
			list.performItemClick(row(list, titles(list).indexOf("Bare Box")), 0, 0);
			host.run(300);
			// BrowseResource answers with an empty library, so the fixed playlists show no count
			// and all music shows 0.
			assertEquals(Arrays.asList("全部音乐/共0首", "播放列表/", "我喜欢/", "最近播放/", "不常听/", "当前连接设备/", "断开连接/已连接:Bare Box"),
					titles(list(main, LocalListAdapter.class)));
		} finally {
			AndroidUpnpServiceImpl.leave(bare);
		}
	}

	@Test
	public void anAlbumDeletedOnTheBoxClosesItsDetailAndLeavesTheAlbumList() throws Exception {
		Activity all = openAllMusic();
		ListView albums = list(all, AlbumListAdapter.class);
		// Row 1 is Blue Night, whose album id is deleted on the box below.
		row(albums, 1).performClick();
		Activity detail = host.startNext();
		host.run(300);
		// someone else deletes it on the box
		DfimBoxManager.getInstance().getDfimBox().getCacheControl().deleteAlbum(null, "1395817700500");
		host.run(300);
		assertTrue(detail.isFinishing());
		assertEquals(main.getString(R.string.text_delete_album), ShadowToast.getTextOfLatestToast());
		assertFalse(titles(albums).contains("Blue Night"));
		// The first page of 20 minus the deleted album: 19.
		assertEquals(19, titles(albums).size());
	}

	@Test
	public void browseResultsParseEachMediaType() throws Exception {
		// Holds one entry of each media type; the album nests one track that has no album id of
		// its own.
		String json = "{\"totalmusic\":\"57\",\"data\":{"
				+ "\"music\":[{\"id\":\"1400000000101\",\"musicname\":\"M\",\"artistname\":\"A\",\"playtime\":\"00:03:01\",\"state\":\"buffered\"}],"
				+ "\"album\":[{\"id\":\"1400000000100\",\"albumname\":\"Al\",\"artistname\":\"A\",\"artistids\":\"7\",\"albumcovers\":\"http://c/1.jpg\","
				+ "\"music\":[{\"id\":\"1400000000101\",\"musicname\":\"M\"}]}],"
				+ "\"theme\":[{\"id\":\"1400000000300\",\"name\":\"T\",\"bigimg\":\"http://c/t.jpg\",\"totaltracks\":\"8\"}],"
				+ "\"playlist\":[{\"id\":\"4\",\"name\":\"P\",\"totaltracks\":\"2\",\"music\":[{\"id\":\"1\"},{\"id\":\"2\"}]}]}}";
		BrowseResult result = new BrowseResult(json);
		Data data = result.getData();
		assertEquals("57", result.getTotalmusic());
		Music music = (Music) data.getMediaList(Media.DataType.music).get(0);
		assertEquals(Arrays.asList("1400000000101", "M", "A", "buffered"),
				Arrays.asList(music.getId(), music.getTitleA(), music.getTitleB(), music.getState()));
		Album album = (Album) data.getMediaList(Media.DataType.album).get(0);
		assertEquals(Arrays.asList("Al", "A", "http://c/1.jpg"), Arrays.asList(album.getTitleA(), album.getTitleB(), album.getImage()));
		// a track of an album takes the album's id
		assertEquals("1400000000100", ((Music) album.getMusicList().get(0)).getAlbumId());
		Theme theme = (Theme) data.getMediaList(Media.DataType.theme).get(0);
		// Theme and playlist counts come from totaltracks, shown as 共N首: 8 and 2.
		assertEquals(Arrays.asList("T", "共8首", "http://c/t.jpg"), Arrays.asList(theme.getTitleA(), theme.getTitleB(), theme.getImage()));
		Playlist playlist = (Playlist) data.getMediaList(Media.DataType.playlist).get(0);
		assertEquals(Arrays.asList("4", "P", "共2首"), Arrays.asList(playlist.getId(), playlist.getTitleA(), playlist.getTitleB()));
		assertEquals(2, playlist.getMusicList().size());
		// a missing array is an empty list
		assertEquals(0, new Data("{}").getMediaList(Media.DataType.music).size());
		// an element that is no object is skipped
		assertEquals(1, new Data("{\"music\":[7,{\"id\":\"1\"}]}").getMediaList(Media.DataType.music).size());
	}

	private void startApp() throws Exception {
		// stage runs first, so the settings file and system properties exist before MainActivity
		// is built.
		host.stage();
		// what leaving the app left behind (static across tests)
		DfimBoxManager.getInstance().disConnectBox();
		ResultManager.getInstance().clearAllMusicData();
		// The controller is kept in mainScreen for the pause/resume test; main is its activity.
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainScreen.get();
		host.run(100);
	}

	private void tab(int index) {
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
		host.run(100);
	}

	/** From the dFiM tab: search devices, tap the box stand-in; returns the box list screen. */
	private Activity connect() {
		tab(2);
		main.findViewById(R.id.btn_search_devices).performClick();
		Activity boxes = host.startNext();
		host.run(100);
		ListView list = (ListView) boxes.findViewById(android.R.id.list);
		// With no other device joined, row 0 is the box from stage.
		list.performItemClick(row(list, 0), 0, 0);
		host.run(300);
		return boxes;
	}

	private Activity openAllMusic() throws Exception {
		startApp();
		connect();
		row(list(main, LocalListAdapter.class), 0).performClick();
		Activity all = host.startNext();
		// A longer run, because the screen's first load fills all its lists.
		host.run(500);
		return all;
	}

	/** All music's theme tab, opened. */
	private ListView themes(Activity all) {
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) all.findViewById(R.id.tabs);
		((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
		host.run(300);
		return list(all, ThemeListAdapter.class);
	}

	/** The row's more button, then the menu's delete. */
	private void delete(View row, int moreButton) {
		tapDelete(row, moreButton);
		host.run(500);
	}

	/** Deletes the rows at the position and the next one, the second before the box answers the first. */
	private void deleteTwo(ListView list, int moreButton, int position) {
		// Both taps happen with no looper run between them, so the second delete goes out while
		// the first is still pending. Children are indexed relative to the first visible position.
		list.setSelection(position);
		host.run(50);
		tapDelete(list.getChildAt(position - list.getFirstVisiblePosition()), moreButton);
		tapDelete(list.getChildAt(position + 1 - list.getFirstVisiblePosition()), moreButton);
		host.run(500);
	}

	private static void tapDelete(View row, int moreButton) {
		// The click opens the more menu as a popup; its delete_layout sends the delete.
		row.findViewById(moreButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.delete_layout).performClick();
	}

	private void scrollToEnd(ListView list) {
		// setSelection alone fires no scroll callback here. The idle state is sent by hand to the
		// list's listener, which the paging tests rely on to load the next page.
		list.setSelection(list.getCount() - 1);
		host.run(50);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		host.run(300);
	}

	/** The list's row at a position (header included), scrolled into view. */
	private View row(ListView list, int position) {
		// setSelection plus a short run lays the row out. getChildAt counts only visible children,
		// hence the shift by getFirstVisiblePosition.
		list.setSelection(position);
		host.run(50);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static Adapter adapter(ListView list) {
		Adapter a = list.getAdapter();
		// Lists with a header or footer wrap their adapter, so the wrapped one is returned.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Titles of the rows, without header and footer. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; adapter(list) != null && i < adapter(list).getCount(); i++) {
			Object o = adapter(list).getItem(i);
			// Media rows give titleA, local rows give "titleA/titleB", device rows give the
			// friendly name, and anything else gives toString.
			titles.add(o instanceof Media ? ((Media) o).getTitleA()
					: o instanceof LocalFragment.DfimLocalListItem ? ((LocalFragment.DfimLocalListItem) o).getTitleA() + "/"
							+ ((LocalFragment.DfimLocalListItem) o).getTitleB()
							: o instanceof RemoteDevice ? ((RemoteDevice) o).getDetails().getFriendlyName() : o.toString());
		}
		return titles;
	}

	/** A device on the network with a BoxControl that answers GetVersion. */
	private static RemoteDevice device(String udn, String name, String manufacturer, String version) {
		// GetVersion takes no input and returns Json; BrowseResource takes and returns Json.
		Service boxControl = new Service(new ServiceType("BoxControl"), new Action("GetVersion", new String[0], new String[] { "Json" }),
				new Action("BrowseResource", new String[] { "Json" }, new String[] { "Json" }));
		// its library is empty: no tracks, no playlists
		boxControl.setExecutor(inv -> inv.setOutput("Json", inv.getAction().getName().equals("GetVersion")
				? "{\"versionName\":\"" + version + "\",\"versionCode\":\"42\"}" : "{\"totalmusic\":\"0\",\"data\":{\"playlist\":[]}}"));
		// The identity has a UDN and no descriptor URL; the manufacturer name decides whether
		// discovery lists the device.
		return new RemoteDevice(new RemoteDeviceIdentity(new UDN(udn), null), new DeviceDetails(name, new ManufacturerDetails(manufacturer)), boxControl);
	}

	private static String read(String path) throws Exception {
		// Reads the whole file as UTF-8; used to check the saved boxes properties.
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), "UTF-8");
	}
}
