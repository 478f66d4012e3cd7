/*
 * Robolectric tests that drive the app against a simulated box held by Host. Each test starts from
 * MainActivity with the first discovered box connected, then acts through real views, popups,
 * seek-bar listeners and key events. It checks the box's recorded transport state, URIs, volume,
 * playlists and cache jobs, together with toasts and player screens. DfimBoxManager, ResultManager
 * and UpnpPlayer are singletons that outlive a test, so setup clears them first, and teardown
 * stops the music service, disconnects the box and sets the sound type back to MOBILE. Each helper
 * follows a tap with host.run so queued work finishes before anything is asserted.
 */
package com.lannero.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lannero.player.Host.click;
import static com.lannero.player.Host.find;
import static com.lannero.player.Host.list;
import static com.lannero.player.Host.playerIcon;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannero.player.core.MusicService;
import com.lannero.player.ui.local.activity.UpnpPlayerActivity;
import com.lannero.player.ui.local.adapter.AlbumListAdapter;
import com.lannero.player.ui.local.adapter.MusicListAdapter;
import com.lannero.player.ui.online.activity.MainActivity;
import com.lannero.player.ui.online.activity.OnlinePlayerActivity;
import com.lannero.player.ui.online.adapter.LocalListAdapter;
import com.lannero.player.ui.player.PlayerPageAdapter;
import com.lannero.player.ui.widget.PullToZoomListView;
import com.lannero.player.upnp.DfimBox;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.PlayerHelper;
import com.lannero.player.upnp.ResultManager;
import com.lannero.player.upnp.UpnpPlayer;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Playing on the box: the box player, the sound output switch, downloads to the box, its volume and events. */
@RunWith(RobolectricTestRunner.class)
public class BoxPlaybackTest {
	/**
	 * Content id of the album the box already holds; it appears in the album play URI and in the
	 * album cache job.
	 */
	private static final String BACH = "1395817700100";
	private final Context app = AppContext.getMyContext();
	private final Host host = new Host();
	/**
	 * Address prefix returned by host.stage(); the phone's stream URL must start with it.
	 */
	private String base;
	/**
	 * main is the tabbed home screen. all is the all-music screen, set by openAllMusic and used by
	 * tests that need its action-bar player icon or menu.
	 */
	private Activity main, all;

	@Before
	public void startAppAndConnectTheBox() throws Exception {
		// Staging comes first, so the server state is fresh and base is known before any activity
		// makes a request.
		base = host.stage();
		ShadowLog.clear();
		// what leaving the app left behind (static across tests)
		DfimBoxManager.getInstance().disConnectBox();
		ResultManager.getInstance().clearAllMusicData();
		UpnpPlayer.getInstance().setViewHandler(null);
		UpnpPlayer.getInstance().setCurrentPlayingMusic(null);
		// The home screen is built only after the singletons are reset, so it does not see a box
		// or playing track left by an earlier test.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.run(1500);
		// Tab 2 holds the device search button. The box list comes up as the next started
		// activity, and its first row is the simulated box.
		tab(2);
		main.findViewById(R.id.btn_search_devices).performClick();
		Activity boxes = host.startNext();
		host.run(100);
		ListView list = (ListView) boxes.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.run(300);
		// Every test depends on this connection, so it is checked here before any test step runs.
		assertNotNull(DfimBoxManager.getInstance().getDfimBox());
	}

	@After
	public void leave() {
		// Stopping the service first halts phone playback before the box is dropped; resetting the
		// sound type to MOBILE undoes what openAllMusic and the volume-key step set.
		app.startService(new Intent(MusicService.ACTION_STOP).setPackage(app.getPackageName()));
		host.run(50);
		DfimBoxManager.getInstance().disConnectBox();
		DfimBoxManager.getInstance().setDfimSoundType("MOBILE");
		// The simulated box is stopped last, after the app has let go of it.
		host.box.stop();
	}

	/**
	 * Offline, the track comes from the box's own list. The box gets a music URI for the second
	 * track, and the player takes the title, artist and 03:48 length from the box. After 1.5 more
	 * seconds the start time must read between 00:01 and 00:04, which shows the position is polled
	 * and not fixed at zero.
	 */
	@Test
	public void aBoxTrackPlaysOnTheBoxAndItsPlayerShowsItFromTheBoxWhenOffline() {
		Activity player = playBoxTrack();
		assertEquals("PLAYING", host.box.getTransportState());
		assertEquals("xxbox://music?id=1395817700402", host.box.getCurrentURI());
		assertTrue(Host.texts(player).toString(), Host.texts(player).containsAll(Arrays.asList("小城", "周小雨", "03:48")));
		// the progress is polled while the box plays
		host.run(1500);
		assertTrue(text(player, R.id.start_time), text(player, R.id.start_time).matches("00:0[1-4]"));
	}

	/**
	 * One long walk through the box player, where each step depends on the state the last one
	 * left: seek, pause and play with the action-bar icon, next and previous, the four play modes,
	 * favourite, volume keys, share, reopening while paused, and a box without SetPlayMode.
	 */
	@Test
	public void theBoxPlayerDrivesTheBox() {
		Activity player = playBoxTrack();
		AnimationDrawable icon = playerIcon(all.getWindow().getDecorView());
		assertTrue(icon.isRunning());
		// seek to the middle of 03:48
		SeekBar bar = (SeekBar) player.findViewById(R.id.playseek_bar);
		// The bar runs to 1000 here. 500 of a 228-second track is 114 s, shown as 01:54. The box
		// may move one more second before the seek lands, hence 5[4-5].
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
		assertEquals("01:54", text(player, R.id.start_time));
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		host.run(200);
		assertTrue(host.box.getRelTime(), host.box.getRelTime().matches("00:01:5[4-5]"));
		// pause and play: the action-bar icon follows the box
		tap(player, R.id.play_button);
		assertEquals("PAUSED_PLAYBACK", host.box.getTransportState());
		assertFalse(icon.isRunning());
		tap(player, R.id.play_button);
		assertEquals("PLAYING", host.box.getTransportState());
		assertTrue(icon.isRunning());
		// next and previous; the player follows the track the box plays
		tap(player, R.id.next_button);
		assertEquals("xxbox://music?id=1395817700403", host.box.getTrackURI());
		host.run(1500);
		assertTrue(Host.texts(player).contains("晚风"));
		// a touch on the bar released without a drag leaves the track where it plays
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		host.run(500);
		// A time under one minute shows that a touch without a drag did not move the new track to
		// the bar's last progress of 500.
		assertTrue(host.box.getRelTime(), host.box.getRelTime().matches("00:00:\\d\\d"));
		tap(player, R.id.previous_button);
		assertEquals("xxbox://music?id=1395817700402", host.box.getTrackURI());
		// the four play modes in turn
		for (String mode : new String[] { "REPEAT_ONE", "REPEAT_ALL", "RANDOM", "NORMAL" }) {
			tap(player, R.id.mode_button);
			assertEquals(mode, host.box.getPlayMode());
		}
		// favourite: first in playlist 1
		tap(player, R.id.volume_button);
		host.run(1500);
		assertEquals("1395817700402", host.box.getPlaylist("1").get(0));
		assertEquals("成功添加到我喜欢", ShadowToast.getTextOfLatestToast());
		// the volume keys: the first asks the box, the next steps it by 5
		key(player, KeyEvent.KEYCODE_VOLUME_UP);
		key(player, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(45, host.box.getVolume());
		// share of the playing track
		shadowOf(player).clickMenuItem(R.id.action_share);
		host.run(100);
		popup(R.id.right_layout);
		assertTrue(lastShare(), lastShare().matches("share music\\d+ scene=1, .*"));
		// the player opened again while the box is paused: its button plays
		tap(player, R.id.play_button);
		assertEquals("PAUSED_PLAYBACK", host.box.getTransportState());
		// The player is reopened from the all-music screen's menu; its play button must resume the
		// box, so the new screen has to pick up the paused state.
		shadowOf(all).clickMenuItem(R.id.action_player_actitity);
		player = host.startNext();
		host.run(300);
		tap(player, R.id.play_button);
		assertEquals("PLAYING", host.box.getTransportState());
		// a box whose AVTransport has no SetPlayMode: the mode changes on the screen only
		DfimBoxManager.getInstance().connectDevice(boxWithoutWeChat(new ArrayList<>()));
		tap(player, R.id.mode_button);
		// The mode is read from UpnpPlayer, because this box has nothing to record it.
		assertEquals("REPEAT_ONE", UpnpPlayer.getInstance().getPlayMode());
	}

	/**
	 * On an online catalogue album, a track the box lacks is streamed to the box with a listen
	 * URI, and a track the box holds plays from the box's album with its music id. A pack's theme
	 * button also sends a listen URI. Each case must open the box player, not the phone player.
	 */
	@Test
	public void onlineAlbumTracksAndPacksPlayOnTheBoxWithTheCatalogueDetails() {
		openAllMusic();
		tab(0);
		Activity album = open(main, "巴赫：哥德堡变奏曲");
		play(album, "第29变奏");
		assertEquals("xxbox://listen?id=1395817700104", host.box.getCurrentURI());
		assertEquals("PLAYING", host.box.getTransportState());
		Activity player = host.startNext();
		assertTrue(player instanceof UpnpPlayerActivity);
		// The wait lets the player fetch the catalogue detail of the track the box reports, which
		// supplies the 02:10 end time.
		host.run(2000);
		// the titles, and the end time from the catalogue's detail of the track the box reports
		assertTrue(Host.texts(player).toString(), Host.texts(player).containsAll(Arrays.asList("第29变奏", "巴赫", "02:10")));
		// a track the box holds plays from the box's album
		play(album, "第1变奏");
		assertEquals("xxbox://album?id=" + BACH + "&musicid=1395817700102", host.box.getCurrentURI());
		Activity pack = open(main, "清晨古典");
		click(pack, "播放主题");
		host.run(300);
		assertEquals("xxbox://listen?id=1395817700101", host.box.getCurrentURI());
		assertTrue(host.startNext() instanceof UpnpPlayerActivity);
	}

	/**
	 * In each direction the sound switch pauses the side it leaves and starts the other side on
	 * the same track.
	 */
	@Test
	public void theSoundSwitchHandsTheTrackFromTheBoxToThePhoneAndBack() {
		openAllMusic();
		tab(0);
		play(open(main, "巴赫：哥德堡变奏曲"), "第29变奏");
		Activity player = host.startNext();
		host.run(500);
		// box -> phone: the box pauses, the phone plays the track
		tap(player, R.id.sound_switcher_btn);
		popup(R.id.mobile_item_layout);
		assertEquals("PAUSED_PLAYBACK", host.box.getTransportState());
		Activity phone = host.startNext();
		assertTrue(phone instanceof OnlinePlayerActivity);
		host.run(200);
		// The last intent Host saw delivered carries the phone's stream URL. It must be a listen
		// request to the staged server for the same track id, and the phone's MediaPlayer must be
		// started on exactly that source.
		String url = host.delivered.get(host.delivered.size() - 1).getDataString();
		assertTrue(url, url.startsWith(base + "content/music/listen?") && url.contains("&id=1395817700104&"));
		assertEquals(DataSource.toDataSource(url), shadowOf(OnlinePlayer.getInstance().mediaPlayer).getDataSource());
		assertEquals(State.STARTED, shadowOf(OnlinePlayer.getInstance().mediaPlayer).getState());
		// phone -> box: the phone pauses, the box plays it again
		tap(phone, R.id.sound_switcher_btn);
		popup(R.id.box_item_layout);
		assertEquals(State.PAUSED, shadowOf(OnlinePlayer.getInstance().mediaPlayer).getState());
		assertEquals("PLAYING", host.box.getTransportState());
		assertEquals("xxbox://listen?id=1395817700104", host.box.getCurrentURI());
		assertTrue(host.startNext() instanceof UpnpPlayerActivity);
	}

	/**
	 * At the end of an album in NORMAL mode, seeking to 999 of 1000 on the last track lets it run
	 * out. The box must stop rather than wrap around, the app's status must become STOP and the
	 * play button must show its play icon again.
	 */
	@Test
	public void theBoxPlayerShowsTheTrackAndPlayWhenTheBoxStopsAtTheEndOfAnAlbum() {
		openAllMusic();
		list(all, AlbumListAdapter.class).getChildAt(0).performClick();
		Activity detail = host.startNext();
		host.run(300);
		ListView tracks = (ListView) detail.findViewById(R.id.listview);
		// The last row may be off screen, so the list is scrolled to it first, and the child index
		// is the position minus the first visible position.
		int last = tracks.getCount() - 1;
		tracks.setSelection(last);
		host.run(50);
		tracks.performItemClick(tracks.getChildAt(last - tracks.getFirstVisiblePosition()), last, last);
		host.run(300);
		Activity player = host.startNext();
		// Polls up to 25 times until the end time leaves 00:00, so the test waits only as long as
		// the detail takes to load.
		for (int i = 0; i < 25 && text(player, R.id.end_time).equals("00:00"); i++) {
			host.run(200);
		}
		// online, the catalogue's detail of the box's track
		assertTrue(Host.texts(player).toString(), Host.texts(player).containsAll(Arrays.asList("回家", "周小雨", "03:33")));
		// a second before the end of the album's last track, in NORMAL mode
		SeekBar bar = (SeekBar) player.findViewById(R.id.playseek_bar);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 999, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		host.run(2500);
		assertEquals("STOPPED", host.box.getTransportState());
		assertEquals(MyPlayStatus.PlayStatus.STOP, MyPlayStatus.getInstance().getPlayStatus());
		assertEquals(R.drawable.btn_player_play,
				shadowOf(((ImageView) player.findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Downloads to the box, and how the rows mark them. A track the box holds is refused with
	 * text_music_downloaded. A new track is queued, and its row then shows the status icon. The
	 * phone player's cover popup sets the box volume and downloads the playing track. The box's
	 * cache jobs must be exactly, in order, the new track, the playing track, the album and the
	 * pack.
	 */
	@Test
	public void aTrackAnAlbumAndAPackAreDownloadedToTheBoxAndTheRowsShowIt() {
		tab(0);
		Activity album = open(main, "巴赫：哥德堡变奏曲");
		PullToZoomListView list = (PullToZoomListView) album.findViewById(R.id.listview);
		// the box holds its first two tracks: their rows say so, and a download of one is refused
		assertTrue(rowOf(album, "第1变奏").findViewById(R.id.download_status).isShown());
		rowOf(album, "咏叹调").findViewById(R.id.music_download).performClick();
		popup(R.id.download_layout);
		host.run(2000);
		assertEquals(app.getString(R.string.text_music_downloaded), ShadowToast.getTextOfLatestToast());
		View row = rowOf(album, "第29变奏");
		row.findViewById(R.id.music_download).performClick();
		popup(R.id.download_layout);
		host.run(2000);
		assertEquals("已将《第29变奏》加入下载队列", ShadowToast.getTextOfLatestToast());
		// The row is looked up again after the download rather than reusing the earlier view.
		row = rowOf(album, "第29变奏");
		assertTrue(row.findViewById(R.id.download_status).isShown());
		assertFalse(rowOf(album, "第30变奏 集腋曲").findViewById(R.id.download_status).isShown());
		// the phone player's cover popup: the box's volume, and download of the playing track
		play(album, "第30变奏 集腋曲");
		Activity phone = host.startNext();
		host.run(200);
		coverOf(phone).performClick();
		SeekBar volume = (SeekBar) popupView(R.id.popup_volume);
		host.run(200);
		// The popup's bar shows the box's starting volume of 40 once it has been read; releasing
		// the bar at 98 sends 98 to the box.
		assertEquals(40, volume.getProgress());
		volume.setProgress(98);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		host.run(200);
		assertEquals(98, host.box.getVolume());
		popup(R.id.popup_download);
		host.run(2000);
		// a volume key steps past 100: the box gets 100
		DfimBoxManager.getInstance().setDfimSoundType("BOX");
		key(phone, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(100, host.box.getVolume());
		// the album, then a pack
		list.getMoreImage().performClick();
		popup(R.id.download_layout);
		host.run(2000);
		assertTrue(rowOf(album, "咏叹调（再现）").findViewById(R.id.download_status).isShown());
		Activity pack = open(main, "清晨古典");
		((PullToZoomListView) pack.findViewById(R.id.listview)).getMoreImage().performClick();
		popup(R.id.download_layout);
		host.run(2000);
		assertTrue(rowOf(pack, "咏叹调").findViewById(R.id.download_status).isShown());
		assertEquals(Arrays.asList("cache://music?id=1395817700104", "cache://music?id=1395817700105", "cache://album?id=" + BACH,
				"cache://theme?id=1395817900100"), host.box.getCacheJobs());
	}

	/**
	 * A whole-album download shows up at once in the box's all music. After the simulated box's
	 * 4-second cache job, the album's rows switch to the buffered status icon once the album is
	 * opened again.
	 */
	@Test
	public void anAlbumDownloadedToTheBoxAppearsInAllMusicAndItsRowsTurnBuffered() {
		tab(0);
		Activity album = open(main, "贝多芬：第九交响曲");
		((PullToZoomListView) album.findViewById(R.id.listview)).getMoreImage().performClick();
		popup(R.id.download_layout);
		host.run(2000);
		assertTrue(rowOf(album, "第一乐章").findViewById(R.id.download_status).isShown());
		openAllMusic();
		assertTrue(Host.texts(all).toString(), Host.texts(all).contains("贝多芬：第九交响曲"));
		// the box's cache job takes 4 s
		host.run(2000);
		tab(0);
		album = open(main, "贝多芬：第九交响曲");
		ImageView status = (ImageView) rowOf(album, "第四乐章 欢乐颂").findViewById(R.id.download_status);
		assertEquals(R.drawable.download_status_buffered, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Priced items are refused first: any item with a price above 0 gets the album or track
	 * warning from every entry point and leaves no cache job. A second box that reports no login
	 * refuses only from version code 42; at 41 the download is queued without asking. With no box,
	 * the warning says there is no device.
	 */
	@Test
	public void downloadsAreRefusedWithoutABoxWhenTheBoxHasNoWeChatLoginOrForAPrice() throws Exception {
		tab(0);
		Activity album = open(main, "莫扎特：安魂曲");
		// a price above 0: the album, its track (from its row and from the phone player), a pack
		String albumPrice = app.getString(R.string.text_albume_price_warnning);
		String trackPrice = app.getString(R.string.text_music_price_warnning);
		assertEquals(albumPrice, download(((PullToZoomListView) album.findViewById(R.id.listview)).getMoreImage()));
		assertEquals(trackPrice, download(rowOf(album, "进台经").findViewById(R.id.music_download)));
		Activity pack = open(main, "深夜爵士");
		assertEquals(albumPrice, download(((PullToZoomListView) pack.findViewById(R.id.listview)).getMoreImage()));
		play(album, "垂怜经");
		Activity phone = host.startNext();
		host.run(200);
		coverOf(phone).performClick();
		popup(R.id.popup_download);
		host.run(500);
		assertEquals(trackPrice, ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), host.box.getCacheJobs());
		// a box (version code 42) not logged in to WeChat; below 42 the box is not asked
		List<String> jobs = new ArrayList<>();
		DfimBoxManager.getInstance().connectDevice(boxWithoutWeChat(jobs));
		DfimBox box = DfimBoxManager.getInstance().getDfimBox();
		for (String code : new String[] { "42", "41" }) {
			// Each pass sets a new version on the connected box; only the 41 pass reaches
			// StartCache, so jobs ends up holding that single URI.
			box.setBoxVersion(new DfimBox.BoxVersion("{\"versionName\":\"2.0.60\",\"versionCode\":\"" + code + "\"}"));
			assertEquals(code.equals("42") ? app.getString(R.string.text_wx_login_warnning) : "已将《进台经》加入下载队列",
					download(rowOf(album, "进台经").findViewById(R.id.music_download)));
		}
		assertEquals(Arrays.asList("cache://music?id=1395817700301"), jobs);
		// no box
		DfimBoxManager.getInstance().disConnectBox();
		assertEquals(app.getString(R.string.text_download_warning_nodevie), download(rowOf(album, "垂怜经").findViewById(R.id.music_download)));
	}

	/**
	 * Each LastChange event sets both the app's play status and UpnpPlayer's mode; STOPPED maps to
	 * the enum name STOP, and the other states keep their names.
	 */
	@Test
	public void transportEventsSetThePlayStatusAndMode() {
		Service avTransport = service(host.box.getDevice(), "AVTransport");
		String[][] cases = { { "PAUSED_PLAYBACK", "REPEAT_ALL" }, { "PLAYING", "RANDOM" }, { "TRANSITIONING", "NORMAL" },
				{ "STOPPED", "NORMAL" } };
		for (String[] c : cases) {
			// The event XML follows the UPnP AVTransport LastChange form for instance 0.
			avTransport.publish("LastChange", "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">"
					+ "<TransportState val=\"" + c[0] + "\"/><CurrentPlayMode val=\"" + c[1] + "\"/></InstanceID></Event>");
			host.run(100);
			assertEquals(c[0].replace("STOPPED", "STOP"), MyPlayStatus.getInstance().getPlayStatus().name());
			assertEquals(c[1], UpnpPlayer.getInstance().getPlayMode());
		}
	}

	/**
	 * 65000 ms is one minute five seconds, so both directions must meet at 00:01:05.
	 */
	@Test
	public void timesConvertBothWaysInAnyTimeZone() throws Exception {
		assertEquals("00:01:05", PlayerHelper.getTimeFromMillionSecond(65000));
		assertEquals(65000, PlayerHelper.getMillionSecondFromTime("00:01:05"));
	}

	// ------------------------------------------------------------------------------------------

	/** All music of the box, offline: its second track; returns the box player. */
	private Activity playBoxTrack() {
		// With no active network, the app takes the box's own list and details instead of the
		// catalogue's.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openAllMusic();
		ListView tracks = list(all, MusicListAdapter.class);
		// Child 1 is the second track, whose box URI ends in 402.
		tracks.getChildAt(1).performClick();
		host.run(300);
		Activity player = host.startNext();
		host.run(1500);
		return player;
	}

	/** The dFiM tab's all music (which sets the sound type to BOX). */
	private void openAllMusic() {
		tab(2);
		// Row 0 of the tab's local list is all music; the screen it starts is kept in all.
		list(main, LocalListAdapter.class).getChildAt(0).performClick();
		all = host.startNext();
		host.run(500);
	}

	private void tab(int index) {
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
		host.run(100);
	}

	/**
	 * Clicks the text, takes the activity that click started and waits for its content to load.
	 */
	private Activity open(Activity from, String text) {
		click(from, text);
		Activity next = host.startNext();
		host.run(1000);
		return next;
	}

	/** Taps the track's row in a detail list. */
	private void play(Activity detail, String track) {
		// rowOf is called only to scroll the row into view, so that click can find its text.
		rowOf(detail, track);
		click(detail, track);
		host.run(300);
	}

	private void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		host.run(300);
	}

	private void key(Activity activity, int keyCode) {
		// Sends a full key press, down then up, before waiting.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		host.run(200);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View popupView(int id) {
		// Reads from the most recent popup window Robolectric recorded, so it must come after the
		// tap that opened the popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private void popup(int id) {
		popupView(id).performClick();
		host.run(300);
	}

	/** Taps the download entry of the menu the button opens; returns the toast then shown. */
	private String download(View menuButton) {
		menuButton.performClick();
		popup(R.id.download_layout);
		// the download check waits up to 1 s for the box's answer on its own thread
		host.run(2000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the app logged of the last request it handed to the WeChat SDK. */
	private static String lastShare() {
		String last = "";
		// Keeps the last message logged under WxApiHelper's tag, or an empty string if there is
		// none.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WxApiHelper")) {
			last = item.msg;
		}
		return last;
	}

	/** The row of a detail list that shows the text, scrolled into view. */
	private View rowOf(Activity activity, String text) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Steps the selection through each position, lets the list lay out, and searches only the
		// children currently on screen; throws if no row shows the text.
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			host.run(20);
			for (int j = 0; j < list.getChildCount(); j++) {
				View found = find(list.getChildAt(j), text);
				if (found != null) {
					return list.getChildAt(j);
				}
			}
		}
		throw new AssertionError(text);
	}

	/** The phone player's cover page. */
	private static View coverOf(Activity player) {
		ViewPager pager = (ViewPager) player.findViewById(R.id.player_pager);
		View cover = ((FragmentPagerAdapter) pager.getAdapter()).getItem(PlayerPageAdapter.PLAYIMAGE_PAGER).getView();
		// Descends through first children until it reaches a clickable view, which is the cover
		// the test taps; each level above it must be a ViewGroup.
		while (!cover.isClickable()) {
			cover = ((ViewGroup) cover).getChildAt(0);
		}
		return cover;
	}

	/** A box that answers its version, refuses isWxLogin and records StartCache. */
	private static RemoteDevice boxWithoutWeChat(List<String> jobs) {
		// Its CacheControl service answers isWxLogin with Flag 0 and records each StartCache URI
		// into jobs; the other three services have no actions, so this box has no SetPlayMode.
		Service cache = new Service(new ServiceType("CacheControl"), new Action("isWxLogin", new String[0], new String[] { "Flag" }),
				new Action("StartCache", new String[] { "CacheURI" }, new String[0]));
		cache.setExecutor(inv -> {
			if (inv.getAction().getName().equals("isWxLogin")) {
				inv.setOutput("Flag", "0");
			} else {
				jobs.add(inv.getInput("CacheURI").toString());
			}
		});
		return new RemoteDevice(new RemoteDeviceIdentity(new UDN("box-2"), null), new DeviceDetails("Box 2", new ManufacturerDetails("union")),
				new Service(new ServiceType("AVTransport")), new Service(new ServiceType("RenderingControl")),
				new Service(new ServiceType("BoxControl")), cache);
	}

	/**
	 * Returns the first service whose type name matches, or null if none does.
	 */
	private static Service service(RemoteDevice device, String type) {
		for (Service s : device.getServices()) {
			if (s.getServiceType().getType().equals(type)) {
				return s;
			}
		}
		return null;
	}
}
