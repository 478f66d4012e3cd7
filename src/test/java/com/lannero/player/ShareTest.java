/*
 * Checks the More tab and WeChat sharing under native graphics: the More tab shows the version,
 * shares the app and opens the about page, while the album screen, a track row and the phone
 * player each share through a popup menu. The app logs each request it hands to the SDK under the
 * tag WxApiHelper; lastShare() returns the latest such line and each test matches it against a
 * pattern of kind, scene, thumbnail size and SDK result. setUp() clears the log so only the
 * current test's requests are seen.
 */
package com.lannero.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.core.MusicService;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.activity.MainActivity;
import com.lannero.player.ui.widget.PullToZoomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

/** The More tab, and sharing to WeChat: without WeChat installed the SDK refuses the request. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.stage();
		ShadowLog.clear();
	}

	/** Taps a button of the popup menu shown last. */
	private void tapInPopup(int id) {
		// Fails first if the popup is not showing, so a wrong tap does not pass silently.
		PopupWindow popup = shadowOf(AppContext.getMyContext()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
		host.run(100);
	}

	/** What the app logged of the last request it handed to the WeChat SDK. */
	private static String lastShare() {
		// Stays empty when nothing was logged, which no pattern here matches.
		String last = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WxApiHelper")) {
			last = item.msg;
		}
		return last;
	}

	@Test
	public void moreTabShowsTheVersionSharesTheAppAndOpensAbout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		host.run(300);
		assertTrue(Host.texts(main).contains("V2.2.4"));
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("更多").getView()
				.findViewById(android.R.id.list);

		// Row 1 shares the app; the right button sends scene=1, the left one scene=0 as the later
		// shares show, and the thumbnail must be at least one byte.
		list.getChildAt(1).performClick();
		tapInPopup(R.id.right_layout);
		assertTrue(lastShare(), lastShare().matches("share app\\d+ scene=1, thumb=[1-9]\\d* bytes, registerApp=false, sendReq=false"));

		// Row 2 opens the about page as a VIEW intent.
		list.getChildAt(2).performClick();
		Intent about = shadowOf(AppContext.getMyContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, about.getAction());
		assertEquals("http://www.musicvendor.example/", about.getDataString());
	}

	/** The album page and the player show the served covers; each share carries the album's saved 90x90 cover. */
	@Test
	public void anAlbumATrackAndThePlayingTrackAreSharedToWeChat() throws Exception {
		UIHelper.startAlbumDetailActivity(Robolectric.buildActivity(MainActivity.class).setup().get(), "1395817700100");
		Activity album = host.startNext();
		host.run(1500);
		PullToZoomListView list = (PullToZoomListView) album.findViewById(R.id.listview);
		Host.assertShowsServedImage(list.getMediaCoverImageView());
		Host.assertShowsServedImage(list.getMediaTechImageView());

		list.getMoreImage().performClick();
		// the menu saves the album's 90x90 cover on a thread of its own
		host.run(500);
		tapInPopup(R.id.share_layout);
		tapInPopup(R.id.left_layout);
		assertTrue(lastShare(), lastShare().matches("share album\\d+ scene=0, thumb=[1-9]\\d* bytes, .*sendReq=false"));

		// Scrolls past the introduction so row 0 is a track with its menu button.
		list.setSelection(3);
		host.run(100);
		View track = list.getChildAt(0);
		track.findViewById(R.id.music_download).performClick();
		tapInPopup(R.id.share_layout);
		tapInPopup(R.id.right_layout);
		assertTrue(lastShare(), lastShare().matches("share music\\d+ scene=1, thumb=[1-9]\\d* bytes, .*sendReq=false"));

		// the phone player shares the track it plays
		track.findViewById(R.id.music_info).performClick();
		host.run(300);
		Activity player = host.startNext();
		host.run(300);
		Host.assertShowsServedImage((NetworkImageView) player.findViewById(R.id.media_cover));
		// The player offers sharing through its options menu.
		player.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
		host.run(100);
		tapInPopup(R.id.left_layout);
		assertTrue(lastShare(), lastShare().matches("share music\\d+ scene=0, thumb=[1-9]\\d* bytes, .*sendReq=false"));
		// This class has no teardown, so the music service started by the player is stopped here.
		AppContext.getMyContext().startService(new Intent(MusicService.ACTION_STOP).setPackage("com.lannero.player"));
		host.run(50);
	}
}
