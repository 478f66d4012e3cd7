/*
 * Robolectric tests that open the online catalogue screens through MainActivity's tabs and check
 * what they show and how they page, using data served by CatalogueServer. Each test reaches a
 * screen through main() or tab(), finds views by their shown text, taps them with click(), and
 * takes the launched screen from next(), which checks its class. Paging is checked by counting
 * adapter rows with items(), driving the list to its end with scrollToEnd() and reading the footer
 * status by reflection. Host.run follows each step so replies and layout have happened before any
 * assertion. Failure cases call CatalogueServer.stop() and later host.stage() so the catalogue
 * answers again.
 */
package com.lannero.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lannero.player.Host.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.bean.online.BoutiqueAlbumItem;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.test.ListFooter;
import com.lannero.player.test.LoadingListActivity;
import com.lannero.player.test.TestMainActivity;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.activity.AlbumDetailActivity;
import com.lannero.player.ui.online.activity.AlbumListActivity;
import com.lannero.player.ui.online.activity.ArtistGroupDetailActivity;
import com.lannero.player.ui.online.activity.MainActivity;
import com.lannero.player.ui.online.activity.PackDetailActivity;
import com.lannero.player.ui.online.activity.ReferenceActivity;
import com.lannero.player.ui.online.search.SearchActvity;
import com.lannero.player.ui.widget.PullToZoomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.CatalogueServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The online catalogue, tapped through from MainActivity's tabs on the catalogue stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineCatalogueTest {
	/**
	 * A new Host for each test; its stage() is called again mid-test after CatalogueServer.stop()
	 * so that later requests are answered.
	 */
	private Host host;

	/**
	 * Runs before every test, so each test starts with the catalogue served and no MainActivity
	 * yet (mainActivity starts null).
	 */
	@Before
	public void stage() throws Exception {
		host = new Host();
		host.stage();
	}

	@Test
	public void discoverShowsTheCategoryTilesAndTheOtherArtistGroupsAndOpensSearch() {
		Activity main = tab(1);
		ListView list = list(main, "HiFi");
		String[] categories = main.getResources().getStringArray(R.array.discover_category_music);
		// One row for each entry of discover_category_music plus one further row; for example, 8
		// category strings would give 9 adapter rows.
		assertEquals(categories.length + 1, list.getAdapter().getCount());
		click(main, "华语歌手");
		Activity group = next(ArtistGroupDetailActivity.class);
		assertEquals("华语歌手", group.getActionBar().getTitle());
		assertTrue(Host.texts(group).contains("周小雨"));
		click(main, "Orchestra");
		assertTrue(Host.texts(next(ArtistGroupDetailActivity.class)).contains("东方爱乐乐团"));
		main.findViewById(R.id.search_textview).performClick();
		next(SearchActvity.class);
	}

	@Test
	public void aPressedArtistGroupTileShowsItsOwnColour() {
		Activity main = tab(1);
		ListView list = list(main, "HiFi");
		// Selecting the last row lays out the bottom of the list, so the tile searched for below
		// exists and has a size to draw.
		list.setSelection(list.getCount() - 1);
		host.run(300);
		// the grid's first tile
		View tile = find(main.getWindow().getDecorView(), "华语歌手");
		tile.setPressed(true);
		Bitmap shown = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
		tile.draw(new Canvas(shown));
		// the tile's colour with the same colour at 20% over it (within rounding)
		int colour = main.getColor(R.color.text_color_1), pixel = shown.getPixel(1, 1);
		for (int shift = 0; shift < 32; shift += 8)
			assertEquals(Integer.toHexString(pixel), colour >>> shift & 0xff, pixel >>> shift & 0xff, 2);
	}

	@Test
	public void artistGroupPagesItsArtistsByTwentyThenAnArtistOpensItsAlbums() {
		click(tab(1), "Instrumentalist");
		Activity group = next(ArtistGroupDetailActivity.class);
		ListView list = list(group, "陈琴");
		// The first reply holds 20 artists, and the footer stays in loading because a full page
		// means more may follow.
		assertEquals(20, items(list).size());
		assertEquals(ListFooter.Status.loading, footer(group));
		scrollToEnd(list);
		// the short page ends the paging
		assertEquals(23, items(list).size());
		assertEquals(ListFooter.Status.finish, footer(group));
		click(group, "陈琴");
		Activity albums = next(AlbumListActivity.class);
		assertEquals("陈琴", albums.getActionBar().getTitle());
		assertEquals(1, items(list(albums, "弓与弦")).size());
	}

	@Test
	public void artistGroupAsksForItsNextPageOnceWhileItIsOnItsWay() {
		click(tab(1), "Instrumentalist");
		ListView list = list(next(ArtistGroupDetailActivity.class), "陈琴");
		// Two idle rests happen before the second page arrives. The count of 23 rather than 26
		// shows that only one request was made, not a second one for the same rows.
		scrollToEnd(list, 2);
		assertEquals(23, items(list).size());
	}

	@Test
	public void albumGroupListPagesWithItsFooterThenOpensAnAlbum() {
		click(tab(1), "Classical");
		Activity albums = next(AlbumListActivity.class);
		assertEquals("古典", albums.getActionBar().getTitle());
		ListView list = list(albums, "巴赫：哥德堡变奏曲");
		assertEquals(20, items(list).size());
		assertEquals(ListFooter.Status.loading, footer(albums));
		scrollToEnd(list);
		// The second page adds 7 albums to the first 20.
		assertEquals(27, items(list).size());
		assertEquals(ListFooter.Status.finish, footer(albums));
		click(albums, "巴赫作品集 第22辑");
		assertTrue(Host.texts(next(AlbumDetailActivity.class)).contains("巴赫作品集 第22辑"));
	}

	@Test
	public void albumListAsksForItsNextPageOnceWhileItIsOnItsWay() {
		click(tab(1), "Classical");
		ListView list = list(next(AlbumListActivity.class), "巴赫：哥德堡变奏曲");
		scrollToEnd(list, 2);
		// 27 rather than 34: the second rest asked for nothing while the first request was
		// pending.
		assertEquals(27, items(list).size());
	}

	@Test
	public void shopShowsTheFocusColumnsWithTheirAlbumsAndATitleOpensTheColumnsPagedList() {
		Activity main = main();
		List<String> texts = Host.texts(main);
		for (String text : new String[] { "新碟上架", "发烧精选", "东方交响", "莫扎特：安魂曲" })
			assertTrue(text + " in " + texts, texts.contains(text));
		// the grid shows every album of its column's request (6)
		assertEquals(5, ((GridView) main.findViewById(R.id.column_grid)).getLastVisiblePosition());
		click(main, "发烧精选");
		Activity albums = next(AlbumListActivity.class);
		assertEquals("发烧精选", albums.getActionBar().getTitle());
		assertEquals(3, items(list(albums, "雨后")).size());
		click(main, "新碟上架");
		albums = next(AlbumListActivity.class);
		ListView list = list(albums, "东方交响");
		assertEquals(20, items(list).size());
		scrollToEnd(list);
		// 20 on the first page plus 5 on the second.
		assertEquals(25, items(list).size());
		click(main, "贝多芬：第九交响曲");
		assertTrue(Host.texts(next(AlbumDetailActivity.class)).contains("贝多芬：第九交响曲"));
	}

	@Test
	public void packsPageByFiftyWithTheirCoversAndAPackOpensItsTracks() throws Exception {
		Activity main = main();
		click(main, "主题");
		ListView list = list(main, "清晨古典");
		// Pack pages are 50 rows. The adapter count is read directly because pack rows are not
		// album or artist items that items() would count.
		assertEquals(50, list.getAdapter().getCount());
		scrollToEnd(list);
		assertEquals(55, list.getAdapter().getCount());
		// Returns to the top so the first pack row is laid out again before its cover image is
		// checked.
		list.setSelection(0);
		host.run(300);
		Host.assertShowsServedImage((NetworkImageView) list.getChildAt(0).findViewById(R.id.pack_cover));
		click(main, "清晨古典");
		Activity pack = next(PackDetailActivity.class);
		Host.assertShowsServedImage(((PullToZoomListView) pack.findViewById(R.id.listview)).getMediaCoverImageView());
		List<String> texts = Host.texts(pack);
		assertTrue(texts.toString(), texts.contains("清晨古典") && texts.contains("共5首"));
		// The five tracks agree with the track-count text asserted above.
		assertEquals(5, tracks(pack).size());
		assertEquals("咏叹调", tracks(pack).get(0));
	}

	@Test
	public void packsAskForTheirNextPageOnceWhileItIsOnItsWay() {
		Activity main = main();
		click(main, "主题");
		ListView list = list(main, "清晨古典");
		scrollToEnd(list, 2);
		assertEquals(55, list.getAdapter().getCount());
	}

	@Test
	public void aPackThatCannotLoadSaysSoAndStopsItsProgress() {
		Activity main = main();
		click(main, "主题");
		// Stopped only after the pack list has loaded, so the pack's detail request is the one
		// that fails.
		CatalogueServer.stop();
		click(main, "清晨古典");
		Activity pack = next(PackDetailActivity.class);
		assertEquals(pack.getString(R.string.text_network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pack.findViewById(R.id.progress_container).getVisibility());
	}

	@Test
	public void albumDetailShowsEveryDiskExpandsItsIntroductionAndOpensTheReference() {
		click(main(), "巴赫：哥德堡变奏曲");
		Activity album = next(AlbumDetailActivity.class);
		List<String> texts = Host.texts(album);
		assertTrue(texts.toString(), texts.contains("巴赫：哥德堡变奏曲") && texts.contains("巴赫"));
		assertEquals("[咏叹调, 第1变奏, 第2变奏, 第29变奏, 第30变奏 集腋曲, 咏叹调（再现）]",
				tracks(album).toString());

		TextView introduction = (TextView) album.findViewById(R.id.txt_introduce);
		assertTrue(introduction.getText().toString().startsWith("哥德堡变奏曲由一首咏叹调"));
		// The collapsed line count is taken first. The first tap must clear the ellipsis and add
		// lines, and the second tap must restore TruncateAt.END.
		int collapsed = introduction.getLineCount();
		introduction.performClick();
		host.run(100);
		assertNull(introduction.getEllipsize());
		assertTrue(introduction.getLineCount() + " > " + collapsed, introduction.getLineCount() > collapsed);
		introduction.performClick();
		host.run(100);
		assertEquals(TextUtils.TruncateAt.END, introduction.getEllipsize());

		album.findViewById(R.id.tv_reference).performClick();
		Activity reference = next(ReferenceActivity.class);
		// The URL has to arrive both as the intent extra and as the page the WebView last loaded.
		String url = "https://zh.wikipedia.org/wiki/哥德堡变奏曲";
		assertEquals(url, reference.getIntent().getStringExtra(UIHelper.WebView_URL));
		assertEquals(url, shadowOf((WebView) reference.findViewById(R.id.dfim_web_browser)).getLastLoadedUrl());
	}

	@Test
	public void developerScreensShowTheColumnWidgetsAndPageTheirArtistGroup() {
		// TestMainActivity and LoadingListActivity are built directly instead of through
		// MainActivity's tabs.
		Activity test = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		host.run(1500);
		View title = test.findViewById(R.id.column_title_area);
		assertNotNull(title.getBackground());
		List<String> texts = Host.texts(test);
		// ColumnList asks for column "" (no column): the first three albums of the catalogue
		assertTrue(texts.toString(), texts.containsAll(
				List.of("专辑", "巴赫：哥德堡变奏曲", "贝多芬：第九交响曲", "莫扎特：安魂曲")));

		Activity loading = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
		host.run(1500);
		ListView list = list(loading, "青年演奏家1");
		assertEquals(20, items(list).size());
		scrollToEnd(list);
		// 20 on the first page plus 2 on the second.
		assertEquals(22, items(list).size());
	}

	@Test
	public void developerArtistListHidesItsSpinnerWhenItsFirstPageFails() {
		// Stopped before the activity is built, so its very first page fails.
		CatalogueServer.stop();
		Activity loading = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
		host.run(1500);
		assertEquals(View.GONE, loading.findViewById(R.id.progress_container).getVisibility());
		assertTrue(loading.findViewById(android.R.id.list).isShown());
	}

	@Test
	public void aFailedPageLeavesTheListUsableAndIsAskedAgain() throws Exception {
		click(tab(1), "Classical");
		Activity albums = next(AlbumListActivity.class);
		ListView list = list(albums, "巴赫：哥德堡变奏曲");
		// After the first page loads, the next-page request fails. A toast is shown and the list
		// keeps its 20 rows.
		CatalogueServer.stop();
		scrollToEnd(list);
		assertEquals(albums.getString(R.string.text_network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(20, items(list).size());
		host.stage();
		scrollToEnd(list);
		assertEquals(27, items(list).size());
		// Row 20 is the first row of the second page, which shows that the failed page was asked
		// for again rather than skipped.
		assertEquals("巴赫作品集 第16辑", items(list).get(20));
	}

	@Test
	public void discoverShowsItsListWhenResumedBetweenItsTwoReplies() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewGroup) main.get().findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the fragment's private loadingStatus counter by reflection, so renaming that field
		// breaks this test.
		AtomicInteger replies = ReflectionHelpers.getField(
				main.get().getSupportFragmentManager().findFragmentByTag("发现"), "loadingStatus");
		// the first reply only, then the screen pauses and resumes
		for (int i = 0; i < 1000 && replies.get() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		main.pause().resume();
		host.run(1500);
		assertTrue(Host.texts(main.get()).toString(), Host.texts(main.get()).contains("HiFi"));
	}

	@Test
	public void shopAndDiscoverLoadAgainWhenResumedAfterAFailedRequest() throws Exception {
		// Both tabs' first requests fail. After host.stage(), a pause and resume must load
		// discover, and then the shop tab must load as well.
		CatalogueServer.stop();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewGroup) main.get().findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		host.run(1500);
		assertEquals(main.get().getString(R.string.text_network_error), ShadowToast.getTextOfLatestToast());
		host.stage();
		main.pause().resume();
		host.run(1500);
		assertTrue(Host.texts(main.get()).toString(), Host.texts(main.get()).contains("HiFi"));
		((ViewGroup) main.get().findViewById(android.R.id.tabs)).getChildAt(0).performClick();
		host.run(500);
		assertTrue(Host.texts(main.get()).toString(), Host.texts(main.get()).contains("新碟上架"));
	}

	/**
	 * Shared by main() and tab() so that every step in one test works on the same MainActivity. It
	 * is null until main() first builds it.
	 */
	private Activity mainActivity;

	private Activity main() {
		if (mainActivity == null) {
			mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
			host.run(1500);
		}
		return mainActivity;
	}

	private Activity tab(int index) {
		Activity main = main();
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
		host.run(1500);
		return main;
	}

	/**
	 * Takes the activity from host.startNext(), asserts it is exactly the expected class, and runs
	 * host.run(1500) so its requests can be answered before it is returned.
	 */
	private Activity next(Class<? extends Activity> expected) {
		Activity activity = host.startNext();
		assertEquals(expected, activity.getClass());
		host.run(1500);
		return activity;
	}

	/** Taps the shown view with the text (or its nearest clickable parent), scrolling the lists to it. */
	private void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		ListView list = null;
		// While the text is not found, walks the rows of each shown list in turn, selecting row p
		// and searching again. When a list runs out, it moves on to the next shown list. Once the
		// last list is used up, shownList throws IndexOutOfBoundsException.
		for (int p = 0; view == null; p++) {
			if (list == null || p >= list.getCount()) {
				list = shownList(activity.getWindow().getDecorView(), list);
				p = 0;
			}
			list.setSelection(p);
			host.run(0);
			view = find(activity.getWindow().getDecorView(), text);
		}
		// Climbs to the nearest clickable ancestor, because the found view is often a plain
		// TextView inside a clickable row or tile.
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
		host.run(300);
	}


	/** The first shown list after the given one (null: the first). */
	private static ListView shownList(View root, ListView after) {
		List<ListView> lists = new ArrayList<ListView>();
		collectLists(root, lists);
		// indexOf(null) is -1, so the first call gets index 0. After the last list, the index
		// equals the size and get throws.
		return lists.get(lists.indexOf(after) + 1);
	}

	private static void collectLists(View view, List<ListView> lists) {
		// Hidden subtrees are skipped as a whole, so lists in tabs that are not shown are never
		// searched.
		if (!view.isShown())
			return;
		if (view instanceof ListView)
			lists.add((ListView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectLists(((ViewGroup) view).getChildAt(i), lists);
	}

	/** The list showing the text. */
	private ListView list(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// Climbs from the text to its enclosing ListView. The text must sit inside one, or the
		// climb runs past the window's root.
		while (!(view instanceof ListView))
			view = (View) view.getParent();
		return (ListView) view;
	}

	/** The names of the list's rows (header and footer rows left out). */
	private static List<String> items(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Only album and artist items are named. Header and footer rows, whose items are
			// neither type, are left out of the count.
			if (item instanceof BoutiqueAlbumItem)
				names.add(((BoutiqueAlbumItem) item).getName());
			else if (item instanceof com.lannero.player.bean.online.Artist)
				names.add(((com.lannero.player.bean.online.Artist) item).getName());
		}
		return names;
	}

	private static ListFooter.Status footer(Activity activity) {
		// Reads the activity's private footer field by reflection. Screens without a field named
		// footer cannot be checked this way.
		return ReflectionHelpers.<ListFooter>getField(activity, "footer").getStatus();
	}

	private static List<String> tracks(Activity detail) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = ((ListView) detail.findViewById(R.id.listview)).getAdapter();
		// Only OnlineMusic rows count as tracks, so any other row types in the detail list are
		// skipped.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof OnlineMusic)
				names.add(((OnlineMusic) adapter.getItem(i)).getName());
		return names;
	}

	/** Scrolls the list to its last row and lets it rest there, as a user's fling does. */
	private void scrollToEnd(ListView list) {
		scrollToEnd(list, 1);
	}

	/** The same, resting there the given times before the page it asks for arrives. */
	private void scrollToEnd(ListView list, int rests) {
		// setSelection moves the list but reports no scroll state. The paging listener is
		// therefore taken from the private mOnScrollListener field and told SCROLL_STATE_IDLE
		// rests times before host.run(1500) lets the reply arrive. With rests of 2, the second
		// call arrives while the first request is still pending.
		list.setSelection(list.getCount() - 1);
		host.run(100);
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		for (int i = 0; i < rests; i++)
			listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		host.run(1500);
	}
}
