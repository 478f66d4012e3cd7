/*
 * Runs the app's deep links under Robolectric. Each test starts a VIEW intent with a lannero link
 * and waits for JumpActivity to finish. It then checks which activity was started next and what
 * that screen shows or sends. Album, track and musiclist links open their own screens, while any
 * other link, or none, opens MainActivity. A fresh Host is staged before every test, and the music
 * service is stopped after it.
 */
package com.lannero.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.core.MusicService;
import com.lannero.player.ui.JumpActivity;
import com.lannero.player.ui.online.activity.AlbumDetailActivity;
import com.lannero.player.ui.online.activity.MainActivity;
import com.lannero.player.ui.online.activity.OnlinePlayerActivity;
import com.lannero.player.ui.online.activity.PackDetailActivity;
import com.lannero.player.upnp.OnlinePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

/** Links of the app's scheme open through JumpActivity, as the manifest's VIEW filter routes them. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.stage();
	}

	@After
	public void stop() {
		// the phone player is a singleton: a track left playing keeps the next screens on the phone
		AppContext app = AppContext.getMyContext();
		// setPackage makes the service intent explicit, since recent Android releases reject
		// implicit intents passed to startService.
		app.startService(new Intent(MusicService.ACTION_STOP).setPackage(app.getPackageName()));
		host.run(50);
	}

	private Activity open(String link) {
		Intent view = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
		// A null link gives an intent with no data, which the scheme-based VIEW filter cannot
		// match, so JumpActivity has to be named directly.
		if (link == null) {
			view.setClass(AppContext.getMyContext(), JumpActivity.class);
		}
		// The application context is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getMyContext().startActivity(view);
		Activity jump = host.startNext();
		assertEquals(JumpActivity.class, jump.getClass());
		// JumpActivity waits 2 s before it routes the link
		for (int i = 0; i < 50 && !jump.isFinishing(); i++) {
			host.run(200);
		}
		// At most 50 rounds of run(200) are tried; if JumpActivity has still not finished, the
		// test fails here instead of reading an unrelated next activity.
		assertTrue(jump.isFinishing());
		// The activity started after JumpActivity is where the link was routed.
		return host.startNext();
	}

	private static void home(Activity activity) {
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
	}

	@Test
	public void albumLinkOpensTheAlbumAndHomeReturnsToTheMainScreen() {
		Activity album = open("lannero://album/1395817700100");
		assertEquals(AlbumDetailActivity.class, album.getClass());
		host.run(1500);
		assertTrue(Host.texts(album).toString(), Host.texts(album).contains("巴赫：哥德堡变奏曲"));
		home(album);
		assertTrue(album.isFinishing());
		assertEquals(MainActivity.class, host.startNext().getClass());
	}

	@Test
	public void trackLinkPlaysAndShowsTheTrackAndHomeReturnsToTheMainScreen() {
		// an album's track played before
		OnlineMusic before = new OnlineMusic();
		// A track and a bar title from earlier playback are put in place so the checks below can
		// show the link replaces them: the old name must be gone and the action bar title must be
		// empty.
		before.setName("序曲");
		OnlinePlayer.getInstance().getPlaylist().add(before);
		OnlinePlayer.getInstance().setDisplayBartTitle("东方交响");
		Activity player = open("lannero://track/1395817700101");
		assertEquals(OnlinePlayerActivity.class, player.getClass());
		host.run(300);
		// The last delivered intent must be the play request for the linked track, ACTION_URL with
		// the link's id in its data.
		Intent play = host.delivered.get(host.delivered.size() - 1);
		assertEquals(MusicService.ACTION_URL, play.getAction());
		assertTrue(play.getDataString(), play.getDataString().contains("id=1395817700101"));
		assertTrue(Host.texts(player).toString(), Host.texts(player).containsAll(Arrays.asList("咏叹调", "巴赫")));
		assertFalse(Host.texts(player).contains("序曲"));
		assertEquals("", player.getActionBar().getTitle());
		home(player);
		assertEquals(MainActivity.class, host.startNext().getClass());
	}

	@Test
	public void musiclistLinkOpensThePack() {
		Activity pack = open("lannero://musiclist/1395817900100");
		assertEquals(PackDetailActivity.class, pack.getClass());
	}

	@Test
	public void anyOtherLinkOpensTheMainScreen() {
		// Covers an unknown kind (video), an album link with an empty id, a link without "//" and
		// no link at all; each must fall back to MainActivity.
		for (String link : new String[] { "lannero://video/1395817700100", "lannero://album/", "lannero:album", null }) {
			Activity next = open(link);
			// String.valueOf turns the null case into the message "null", so a failure names the
			// link.
			assertEquals(String.valueOf(link), MainActivity.class, next.getClass());
			// Clears the activities Robolectric recorded as started, so one round's leftovers
			// cannot reach the next.
			shadowOf(AppContext.getMyContext()).clearNextStartedActivities();
		}
	}
}
