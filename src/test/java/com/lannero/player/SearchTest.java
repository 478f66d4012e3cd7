/*
 * Exercises the search screen reached from the Discover tab, whose keyword fills three result tabs
 * (songs, albums, artists as the Musics, Albums and Artists results show), each a
 * SearchResultFragment found by the tag FragmentPagerAdapter gives it. search() types a keyword
 * and sends the IME search action, tapTab() taps a tab in the strip, and rows() counts list rows
 * minus the footer. The tests cover keywords overtaking each other, outliving a failed request or
 * a recreated screen, paging, an empty keyword, playing a tapped song on the phone or a box, and
 * the JSON each result type accepts. forgetKeyword() resets shared static state after each test.
 */
package com.lannero.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.ui.online.activity.MainActivity;
import com.lannero.player.ui.online.search.Albums;
import com.lannero.player.ui.online.search.Artists;
import com.lannero.player.ui.online.search.Musics;
import com.lannero.player.ui.online.search.SearchActvity;
import com.lannero.player.ui.online.search.SearchResultFragment;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.BoxStandIn;
import standin.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * JUnit makes a new instance per test, so each test has its own Host.
	 */
	private final Host host = new Host();

	@After
	public void forgetKeyword() throws Exception {
		// the tabs share a static keyword that only the fragments' onDestroy clears
		Field keyword = SearchResultFragment.class.getDeclaredField("currentKeyword");
		keyword.setAccessible(true);
		keyword.set(null, "");
		// Undoes the switch to BOX made when a song is played on the box.
		DfimBoxManager.getInstance().setDfimSoundType("MOBILE");
	}

	@Test
	public void keywordFromTheDiscoverSearchBoxShowsSongsAlbumsAndArtists() throws Exception {
		Activity search = openSearch();
		// a keyword typed while the first one loads is the one shown
		EditText box = (EditText) search.findViewById(R.id.search_textview);
		// This first keyword is sent without waiting, then overtaken by the next; the shown
		// results must belong to the later one.
		box.setText("贝多芬");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		search(search, "巴赫");
		// A first page holds 20 rows of the 94 found.
		assertEquals(20, rows(search, 0));
		assertTrue(Host.texts(search).toString(), Host.texts(search).contains("为您找到94首歌曲"));
		// Each tab loads the current keyword when first shown.
		for (int tab = 1; tab < 3; tab++) {
			tapTab(search, tab);
		}
		assertTrue(Host.texts(search).contains("为您找到1个演出者"));
		assertEquals(1, rows(search, 2));
		tapTab(search, 1);
		assertTrue(Host.texts(search).contains("为您找到23个专辑"));
		// paging: a full page asks for the next, the short one ends it
		scrollToEnd(search, 1);
		assertEquals(23, rows(search, 1));
		scrollToEnd(search, 1);
		assertEquals(23, rows(search, 1));
		// a new keyword replaces the results and starts from the top
		search(search, "作品集");
		// The new keyword drops the old pages and shows its own first page from position 0.
		assertEquals(20, rows(search, 1));
		assertEquals(0, list(search, 1).getFirstVisiblePosition());
		assertTrue(Host.texts(search).contains("为您找到22个专辑"));
	}

	@Test
	public void keywordTypedWhileTheSearchBeforeFailsIsSearchedInEachTab() throws Exception {
		Activity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.search_textview);
		// Rows of a first page per tab: full pages of 20 for songs and albums, a single artist.
		int[] firstPage = { 20, 20, 1 };
		// the search asked while the server is down fails after the next keyword is typed
		for (int tab = 0; tab < 3; tab++) {
			tapTab(search, tab);
			// Each pass stops the server so the 贝多芬 request fails, sleeps so the failure can come
			// back, then restages and searches 巴赫 in that tab.
			CatalogueServer.stop();
			box.setText("贝多芬");
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			Thread.sleep(300);
			host.stage();
			search(search, "巴赫");
			assertEquals(firstPage[tab], rows(search, tab));
		}
	}

	@Test
	public void searchScreenRecreatedByARotationShowsItsNextSearch() throws Exception {
		host.stage();
		ActivityController<SearchActvity> screen = Robolectric.buildActivity(SearchActvity.class).setup();
		search(screen.get(), "巴赫");
		// Recreation stands for a rotation; the new screen instance must still receive each later
		// search.
		screen.recreate();
		host.run(300);
		// each later keyword reaches the tab shown
		search(screen.get(), "贝多芬");
		assertEquals(4, rows(screen.get(), 0));
		search(screen.get(), "巴赫");
		assertEquals(20, rows(screen.get(), 0));
		assertTrue(Host.texts(screen.get()).contains("为您找到94首歌曲"));
	}

	@Test
	public void emptyKeywordShowsItsToastAndSearchesNothing() throws Exception {
		Activity search = openSearch();
		search(search, "贝多芬");
		((EditText) search.findViewById(R.id.search_textview)).setText("");
		search.findViewById(R.id.search_image).performClick();
		host.run(500);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(search).contains("为您找到4首歌曲"));
	}

	@Test
	public void tappedSongIsFetchedAndPlaysOnThePhoneOrTheBox() throws Exception {
		Activity search = openSearch();
		search(search, "巴赫");
		list(search, 0).getChildAt(0).performClick();
		host.run(500);
		OnlineMusics playing = OnlinePlayer.getInstance().getPlaylist();
		assertEquals(1, playing.size());
		// The played song's URL is the listen URL built from its own id.
		assertTrue(playing.get(0).getTesturl(), playing.get(0).getTesturl().contains("listen?id=" + playing.get(0).getId()));
		assertEquals("OnlinePlayerActivity", host.startNext().getClass().getSimpleName());
		// the next tap leaves the playing list alone until its own track is there
		list(search, 0).getChildAt(1).performClick();
		assertEquals(1, OnlinePlayer.getInstance().getPlaylist().size());
		BoxStandIn box = BoxStandIn.start();
		try {
			host.run(300);
			// With the box connected and the sound type set to BOX, a tapped song is sent to the
			// box instead of the phone player.
			DfimBoxManager.getInstance().connectDevice(box.getDevice());
			DfimBoxManager.getInstance().setDfimSoundType("BOX");
			list(search, 0).getChildAt(2).performClick();
			host.run(800);
			assertEquals("PLAYING", box.getTransportState());
			assertTrue(box.getCurrentURI(), box.getCurrentURI().contains("?id="));
		} finally {
			box.stop();
			DfimBoxManager.getInstance().disConnectBox();
		}
		// a one-song result plays and opens the player at every tap
		search(search, "集腋曲");
		// Cleared so startNext sees only activities the loop's taps start.
		shadowOf(search).clearNextStartedActivities();
		for (int i = 0; i < 2; i++) {
			// Emptied before each tap so each pass must fetch and play the song again.
			OnlinePlayer.getInstance().setPlaylist(new OnlineMusics());
			list(search, 0).getChildAt(0).performClick();
			host.run(500);
			assertEquals("第30变奏 集腋曲", OnlinePlayer.getInstance().getPlaylist().get(0).getName());
			assertEquals("OnlinePlayerActivity", host.startNext().getClass().getSimpleName());
		}
	}

	@Test
	public void tappedAlbumOpensItsDetailAndTappedArtistItsAlbums() throws Exception {
		Activity search = openSearch();
		search(search, "贝多芬");
		tapTab(search, 1);
		list(search, 1).getChildAt(0).performClick();
		// Album rows start the detail with the album's id; the artist row opens that artist's
		// albums.
		Intent album = shadowOf(search).getNextStartedActivity();
		assertEquals("1395817700200", album.getStringExtra("albumId"));
		tapTab(search, 2);
		list(search, 2).getChildAt(0).performClick();
		Activity albums = host.startNext();
		host.run(800);
		assertTrue(Host.texts(albums).toString(), Host.texts(albums).contains("贝多芬：第九交响曲"));
	}

	@Test
	public void eachResultTypeParsesItsShape() throws Exception {
		// For songs the image comes from albumimg, not imgurl, and a missing name becomes "".
		Musics musics = Musics.parse("{\"total\":45,\"list\":[{\"contentid\":\"1\",\"imgurl\":\"a\",\"albumimg\":\"b\"},{}]}");
		assertEquals(45, musics.getTotal());
		assertEquals("b", musics.get(0).getImgurl());
		assertEquals("", musics.get(1).getName());
		// A missing contentid also becomes "" for albums.
		assertEquals("", Albums.parse("{\"total\":1,\"list\":[{\"name\":\"n\"}]}").get(0).getContentid());
		assertEquals("x", Artists.parse("{\"total\":1,\"list\":[{\"contentid\":\"c\",\"imgurl\":\"\",\"name\":\"x\",\"type\":10}]}").get(0).getName());
		// Artists need both total and imgurl; without either, parsing throws JSONException.
		for (String bad : new String[] { "{\"list\":[]}", "{\"total\":1,\"list\":[{\"contentid\":\"c\",\"name\":\"x\",\"type\":10}]}" }) {
			try {
				Artists.parse(bad);
				fail(bad);
			} catch (JSONException expected) {
			}
		}
	}

	/** MainActivity, the Discover tab, its search box. */
	private Activity openSearch() throws Exception {
		// Restages the host so each test starts with the server running.
		host.stage();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		host.run(100);
		main.findViewById(R.id.search_textview).performClick();
		Activity search = host.startNext();
		assertTrue(search instanceof SearchActvity);
		return search;
	}

	private void search(Activity search, String keyword) {
		EditText box = (EditText) search.findViewById(R.id.search_textview);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Long enough for the request and the list to fill.
		host.run(800);
	}

	private void tapTab(Activity search, int index) {
		// The tabs view's first child is the strip holding one view per tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) search.findViewById(R.id.tabs)).getChildAt(0);
		strip.getChildAt(index).performClick();
		host.run(800);
	}

	private SearchResultFragment tab(Activity search, int index) {
		// FragmentPagerAdapter tags each fragment "android:switcher:" + pager id + ":" + position.
		return (SearchResultFragment) ((FragmentActivity) search).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
	}

	private ListView list(Activity search, int index) {
		return (ListView) tab(search, index).getView().findViewById(android.R.id.list);
	}

	private int rows(Activity search, int index) {
		ListView list = list(search, index);
		// The footer is excluded so only result rows count.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Scrolls the tab's list to its end and lets it stop there. */
	private void scrollToEnd(Activity search, int index) throws Exception {
		ListView list = list(search, index);
		// setSelection moves to the last row without reporting an idle scroll state, so the list's
		// scroll listener is fetched by reflection and told the scroll stopped, which triggers the
		// next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		host.run(800);
	}
}
