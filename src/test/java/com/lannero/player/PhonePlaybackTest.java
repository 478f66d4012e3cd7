/*
 * Drives playback on the phone with Robolectric: several tests open the album screen from
 * MainActivity, tap a track or a control, then check the shadow MediaPlayer's data source and
 * state, the notifications, audio focus and the Wifi lock. stage() readies a Host and keeps the
 * base address it returns, from which assertPlaying builds every expected stream URL, and it
 * resets the shared OnlinePlayer singleton's playlist and static play mode. stop() sends
 * ACTION_STOP to MusicService after each test so the next one starts without a player. The helpers
 * chain in order: openAlbum returns the album screen, play taps a track there and returns the
 * player screen it starts, and tap, button and mediaPlayer act on that running state.
 */
package com.lannero.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.lannero.player.Host.click;
import static com.lannero.player.Host.playerIcon;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.core.MusicService;
import com.lannero.player.ui.online.activity.AlbumDetailActivity;
import com.lannero.player.ui.online.activity.AlbumListActivity;
import com.lannero.player.ui.online.activity.MainActivity;
import com.lannero.player.ui.online.activity.OnlinePlayerActivity;
import com.lannero.player.ui.player.PlayerPageAdapter;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.OnlinePlayer.PLAY_MODE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

/** Playback on the phone: OnlinePlayer, MusicService, the player screen, KW tracks, media buttons. */
@RunWith(RobolectricTestRunner.class)
public class PhonePlaybackTest {
	/**
	 * Application context used for the system services checked here and to send the stop intent
	 * after each test.
	 */
	private final Context app = AppContext.getMyContext();
	private Host host;
	private String base;

	@Before
	public void stage() throws Exception {
		host = new Host();
		// Expected stream URLs take the form base + "content/music/listen?id=" + track id, as
		// assertPlaying builds them.
		base = host.stage();
		// OnlinePlayer is a singleton and defMode is static, so a mode left by an earlier test
		// (RANDOM_PLAY after the mode button, SINGLE_PLAY from the link test) would change which
		// track comes next.
		OnlinePlayer.getInstance().setPlaylist(new OnlineMusics());
		OnlinePlayer.defMode = PLAY_MODE.ORDER_PLAY;
	}

	@After
	public void stop() {
		// the player is a singleton: its own stop lets the next test start afresh
		app.startService(new Intent(MusicService.ACTION_STOP).setPackage(app.getPackageName()));
		// Gives the service time to handle the stop before the next test stages again.
		host.run(50);
	}

	@Test
	public void tappingAnAlbumTrackPlaysItOnThePhoneAndShowsThePlayer() {
		Activity player = play(openAlbum(), "第1变奏");
		assertTrue(player instanceof OnlinePlayerActivity);
		assertPlaying("1395817700102");
		// Starting a track has to request audio focus, and a request has to be recorded here.
		assertNotNull(shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest());
		// The ticker is the track name followed by the fixed suffix the service adds while the
		// stream is about to start.
		assertEquals("第1变奏 (即将播放)", notifications().get(0).tickerText);
		assertEquals(1, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
		assertTrue(Host.texts(player).containsAll(Arrays.asList("第1变奏", "巴赫", "巴赫：哥德堡变奏曲")));
	}

	@Test
	public void playerControlsAct() {
		Activity album = openAlbum();
		Activity player = play(album, "咏叹调");
		// The playing icon lives on the album screen, not the player, and runs only while the
		// track plays.
		AnimationDrawable icon = playerIcon(album.getWindow().getDecorView());
		assertTrue(icon.isRunning());
		// pause, then play again
		tap(player, R.id.play_button);
		assertEquals(State.PAUSED, shadowOf(mediaPlayer()).getState());
		assertFalse(icon.isRunning());
		// Pausing removes the playback notification; playing again restores exactly one.
		assertEquals(0, notifications().size());
		// play and pause again before the service answers: the second tap pauses
		player.findViewById(R.id.play_button).performClick();
		tap(player, R.id.play_button);
		assertEquals(State.PAUSED, shadowOf(mediaPlayer()).getState());
		tap(player, R.id.play_button);
		assertEquals(State.STARTED, shadowOf(mediaPlayer()).getState());
		assertEquals(1, notifications().size());
		// the stream holds its Wifi lock again
		assertEquals(1, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
		// next and previous (order mode)
		tap(player, R.id.next_button);
		// Order mode, from the aria (…101) the next entry is …102, the first variation; previous
		// goes back to …101.
		assertPlaying("1395817700102");
		assertTrue(Host.texts(player).contains("第1变奏"));
		tap(player, R.id.previous_button);
		assertPlaying("1395817700101");
		// progress and seek
		shadowOf(mediaPlayer()).setCurrentPosition(65000);
		host.run(1300);
		// the position moves on while the track plays
		String start = ((TextView) player.findViewById(R.id.start_time)).getText().toString();
		assertTrue(start, start.matches("01:0[5-7]"));
		SeekBar bar = (SeekBar) player.findViewById(R.id.playseek_bar);
		// fromUser=true records 90000 as the target; only onStopTrackingTouch seeks, so 90000 /
		// 1000 = 90 seconds.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 90000, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		host.run(100);
		assertEquals(90, mediaPlayer().getCurrentPosition() / 1000);
		// a touch released without a drag leaves the position where it is
		shadowOf(mediaPlayer()).setCurrentPosition(120000);
		host.run(1300);
		// A start and stop with no progress change in between must not seek to an old progress
		// value: 120000 / 10000 = 12 checks the position stayed near 120 s while tolerating a
		// little playback.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		host.run(100);
		assertEquals(12, mediaPlayer().getCurrentPosition() / 10000);
		// play mode: next in the cycle, kept in preferences
		tap(player, R.id.mode_button);
		assertSame(PLAY_MODE.RANDOM_PLAY, OnlinePlayer.defMode);
		assertEquals(1, app.getSharedPreferences("playMode", Context.MODE_PRIVATE).getInt("mode", 0));
		// the playlist page: a tap plays that track
		ListView list = (ListView) player.findViewById(android.R.id.list);
		// Row 1 of the playlist page is the first variation, …102.
		list.getChildAt(1).performClick();
		host.run(200);
		assertPlaying("1395817700102");
	}

	@Test
	public void volumePopupSetsThePhoneVolumeAndTheCoverPopupLinksToAlbumAndArtist() {
		Activity player = play(openAlbum(), "第1变奏");
		tap(player, R.id.volume_button);
		// The popup is looked up as the application's latest one, since the player shows it
		// without handing it back.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		SeekBar volume = (SeekBar) popup.getContentView().findViewById(R.id.popup_volume);
		volume.setProgress(50);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The 0–100 bar maps onto the stream's range with integer division, e.g. a maximum of 15
		// gives 50 * 15 / 100 = 7.
		assertEquals(50 * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		popup.dismiss();
		// the cover page opens the popup with the track's album and artist
		ViewPager pager = (ViewPager) player.findViewById(R.id.player_pager);
		View cover = ((FragmentPagerAdapter) pager.getAdapter()).getItem(PlayerPageAdapter.PLAYIMAGE_PAGER).getView();
		// The clickable view sits somewhere down the chain of first children of the cover
		// fragment's root; the loop assumes one is found before a non-ViewGroup leaf.
		while (!cover.isClickable()) {
			cover = ((ViewGroup) cover).getChildAt(0);
		}
		cover.performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popup_album).performClick();
		// The album link opens the detail of the album the playing track belongs to.
		Activity album = host.startNext();
		assertTrue(album instanceof AlbumDetailActivity);
		assertEquals("1395817700100", album.getIntent().getStringExtra("albumId"));
		// The same cover view reopens the popup; its artist link opens the artist's album list.
		cover.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_artist).performClick();
		assertTrue(host.startNext() instanceof AlbumListActivity);
	}

	@Test
	public void playingAPackFromItsScreen() {
		// A pack from the main screen: its own screen's play button fills the playlist, and the
		// player's bar title becomes the pack's name.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.run(1500);
		click(main, "清晨古典");
		Activity pack = host.startNext();
		host.run(1000);
		click(pack, "播放主题");
		host.run(300);
		assertTrue(host.startNext() instanceof OnlinePlayerActivity);
		assertPlaying("1395817700101");
		assertEquals("清晨古典", OnlinePlayer.getInstance().getDisplayBarTitle());
	}

	@Test
	public void aKwTrackResolvesItsStreamThroughKwclient() {
		Activity album = openAlbum();
		((ListView) album.findViewById(R.id.listview)).setSelection(3);
		host.run(100);
		play(album, "第2变奏");
		// The kw id goes into the same listen URL as the numeric ids.
		assertEquals(DataSource.toDataSource(base + "content/music/listen?id=kw31337"), shadowOf(mediaPlayer()).getDataSource());
	}

	@Test
	public void mediaButtonsDriveTheServiceAndATrackEndMovesOn() {
		play(openAlbum(), "咏叹调");
		// PLAY_PAUSE and HEADSETHOOK toggle; PAUSE and PLAY set the state whatever it was.
		button(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertEquals(State.PAUSED, shadowOf(mediaPlayer()).getState());
		button(KeyEvent.KEYCODE_HEADSETHOOK);
		assertEquals(State.STARTED, shadowOf(mediaPlayer()).getState());
		button(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertEquals(State.PAUSED, shadowOf(mediaPlayer()).getState());
		button(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(State.STARTED, shadowOf(mediaPlayer()).getState());
		button(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertPlaying("1395817700102");
		// the track ends: the next one by the play mode
		shadowOf(mediaPlayer()).invokeCompletionListener();
		host.run(200);
		assertPlaying("kw31337");
		// stopped, then play: the track plays again
		button(KeyEvent.KEYCODE_MEDIA_STOP);
		// Stop releases the player, leaving the singleton's mediaPlayer null; a later PLAY builds
		// a new one for the same track.
		assertNull(mediaPlayer());
		button(KeyEvent.KEYCODE_MEDIA_PLAY);
		host.run(200);
		assertPlaying("kw31337");
	}

	@Test
	public void nextAndPreviousFollowThePlayMode() {
		OnlinePlayer player = OnlinePlayer.getInstance();
		OnlineMusics list = new OnlineMusics();
		for (String id : new String[] { "a", "b", "c" }) {
			OnlineMusic music = new OnlineMusic();
			music.setId(id);
			music.setTesturl("http://h/" + id);
			list.add(music);
		}
		player.setPlaylist(list);
		OnlinePlayerActivity screen = Robolectric.buildActivity(OnlinePlayerActivity.class).setup().get();
		// {mode, from, next, previous}; -1: any other track; null: none, the list has ended
		Object[][] cases = { { PLAY_MODE.ORDER_PLAY, 0, 1, 0 }, { PLAY_MODE.ORDER_PLAY, 2, null, 1 },
				{ PLAY_MODE.ROUND_PLAY, 2, 0, 1 }, { PLAY_MODE.ROUND_PLAY, 0, 1, 2 }, { PLAY_MODE.ROUND_PLAY, 1, 2, 0 },
				{ PLAY_MODE.SINGLE_PLAY, 1, 1, 1 }, { PLAY_MODE.RANDOM_PLAY, 1, -1, -1 } };
		for (Object[] c : cases) {
			OnlinePlayer.defMode = (PLAY_MODE) c[0];
			player.setPlayingMusicIndex((Integer) c[1]);
			String url = player.getNextSongUrl();
			// In ORDER_PLAY from the last entry, 2, no next exists, so the expected index is the
			// start, 2.
			check(c, c[2] == null ? (Integer) c[1] : (Integer) c[2], player.getPlayingMusicIndex());
			assertEquals(c[2] == null ? null : "http://h/" + list.get(player.getPlayingMusicIndex()).getId(), url);
			// Resetting the index makes previous start from the same entry, e.g. ROUND_PLAY from 0
			// wraps back to 2.
			player.setPlayingMusicIndex((Integer) c[1]);
			screen.playPrevious();
			check(c, (Integer) c[3], player.getPlayingMusicIndex());
		}
	}

	@Test
	public void aTrackWithNoPlaylistPlaysFromItsIdAndAKwReplyWithoutUrlPlaysNothing() {
		// With an empty playlist and only an id, the player starts the service with a listen URL
		// carrying that id among other parameters.
		OnlinePlayer.getInstance().playJumpPageMusic(Robolectric.buildActivity(Activity.class).get(), "1395817700104");
		String url = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getDataString();
		assertTrue(url, url.startsWith(base + "content/music/listen?") && url.contains("&id=1395817700104&"));
		host.run(200);
		assertEquals(DataSource.toDataSource(url), shadowOf(mediaPlayer()).getDataSource());
		assertEquals(State.STARTED, shadowOf(mediaPlayer()).getState());
		// in single mode its end plays it again, from its id too
		OnlinePlayer.defMode = PLAY_MODE.SINGLE_PLAY;
		shadowOf(mediaPlayer()).invokeCompletionListener();
		host.run(200);
		assertNotEquals(DataSource.toDataSource(""), shadowOf(mediaPlayer()).getDataSource());
		assertEquals(State.STARTED, shadowOf(mediaPlayer()).getState());
		// With the kwclient.url property cleared, a kw track has no stream to resolve and no
		// service is started.
		System.clearProperty("kwclient.url");
		OnlinePlayer.getInstance().playKwMusic("kw31337");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	@Test
	public void aTrackLinksDetailArrivingAfterAnotherTrackStartedLeavesThatTrack() {
		Activity from = Robolectric.buildActivity(Activity.class).get();
		OnlinePlayer.getInstance().playJumpPageMusic(from, "1395817700104");
		// an album's track played before the link's detail arrives
		OnlineMusic music = new OnlineMusic();
		music.setId("1395817700102");
		music.setName("第1变奏");
		// The album track is played before the detail for …104 has been handled; afterwards the
		// later request must still be the one playing.
		OnlinePlayer.getInstance().playOnlineMusic(from, "巴赫：哥德堡变奏曲", music);
		host.run(500);
		assertEquals("第1变奏", MusicService.getPlayingMusic().getName());
	}

	/**
	 * An expected value below zero (the random rows) only requires leaving the start index; the
	 * row text labels any failure.
	 */
	private static void check(Object[] c, int expected, int actual) {
		String what = Arrays.toString(c);
		if (expected < 0) {
			assertNotEquals(what, c[1], actual);
		} else {
			assertEquals(what, expected, actual);
		}
	}

	private Activity openAlbum() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the main screen load its catalogue before the album title is clicked.
		host.run(1500);
		click(main, "巴赫：哥德堡变奏曲");
		Activity album = host.startNext();
		host.run(1000);
		// the tracks below the album's introduction
		((ListView) album.findViewById(R.id.listview)).setSelection(1);
		host.run(100);
		return album;
	}

	private Activity play(Activity album, String track) {
		click(album, track);
		// The click is handled before startNext can see the player activity it starts.
		host.run(300);
		Activity player = host.startNext();
		host.run(200);
		return player;
	}

	private void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		host.run(100);
	}

	private void button(int keyCode) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// Each key is sent as a down then an up event; the second intent copies the first and
		// replaces its KeyEvent extra.
		app.sendBroadcast(intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
		app.sendBroadcast(new Intent(intent).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
		host.run(100);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static MediaPlayer mediaPlayer() {
		// Reads the singleton's field directly, so it is null after a stop.
		return OnlinePlayer.getInstance().mediaPlayer;
	}

	private void assertPlaying(String musicId) {
		// Both the stream URL and the STARTED state must match.
		assertEquals(DataSource.toDataSource(base + "content/music/listen?id=" + musicId), shadowOf(mediaPlayer()).getDataSource());
		assertEquals(State.STARTED, shadowOf(mediaPlayer()).getState());
	}


}
