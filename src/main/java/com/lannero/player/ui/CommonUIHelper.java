/*
 * Static helpers that launch the app's screens, pick which player screen to open, route volume
 * keys to the network box, build action bar drawables and mark the playing track in lists. Player
 * choice and key routing both read the DfimBoxManager singleton: a connected box with sound type
 * "BOX" selects the UPnP player, and anything else selects the online player. The playing-track
 * marker is a shared static id that notifyUpdatePlayingMusicUI sets before broadcasting, so list
 * screens can rebind rows through showPlayingMusicUI.
 */
package com.lannero.player.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.player.AppContext;
import com.lannero.player.R;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.ui.local.activity.AlbumDetailActivity;
import com.lannero.player.ui.local.activity.DfimboxListActivity;
import com.lannero.player.ui.local.activity.PlaylistDetailActivity;
import com.lannero.player.ui.local.activity.ThemeDetailActivity;
import com.lannero.player.ui.local.activity.UpnpPlayerActivity;
import com.lannero.player.ui.online.activity.OnlinePlayerActivity;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.UpnpPlayer;

public class CommonUIHelper {
	
	public static void startDfimboxlistActivity(Context context) {
		Intent intent = new Intent(context, DfimboxListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Detail screens read their target from the "id" extra; the album, theme and playlist
	 * launchers all use that same key.
	 */
	public static void startAlbumDetailActivity(Context context, String albumId) {
		Intent intent = new Intent(context, AlbumDetailActivity.class);
		intent.putExtra("id", albumId);
		context.startActivity(intent);
	}
	
	public static void startThemeDetailActivity(Context context, String themeId) {
		Intent intent = new Intent(context, ThemeDetailActivity.class);
		intent.putExtra("id", themeId);
		context.startActivity(intent);
	}
	
	public static void startPlaylistDetailActivity(Context context, String playlistId) {
		Intent intent = new Intent(context, PlaylistDetailActivity.class);
		intent.putExtra("id", playlistId);
		context.startActivity(intent);
	}

	/**
	 * Opens UpnpPlayerActivity only when a box is connected and the sound type is exactly "BOX"; a
	 * connected box with any other type still gets OnlinePlayerActivity. The short-circuit skips
	 * the sound-type lookup when no box exists, but once a box is present the type must be
	 * non-null. The jumpFromWeb extra carries the caller's flag to whichever player opens.
	 */
	private static void showPlayerActivity(Context context, boolean jumpFromWeb) {
		Intent i;
		if (DfimBoxManager.getInstance().getDfimBox() == null ||
				!DfimBoxManager.getInstance().getDfimSoundType().equals("BOX") ) {
			i = new Intent(context, OnlinePlayerActivity.class);
		} else {
			i = new Intent(context, UpnpPlayerActivity.class);
		}
		i.putExtra("jumpFromWeb", jumpFromWeb);
		context.startActivity(i);
	}

	public static void showPlayerActivity(Context context) {
		showPlayerActivity(context, false);
	}

	public static void showPlayerActivityOnJumpPage(Context context) {
		showPlayerActivity(context, true);
	}

	/**
	 * Unlike showPlayerActivity, this and showOnlinePlayer open a fixed player whatever the box
	 * state.
	 */
	public static void showUpnpPlayer(Context context) {
		Intent intent = new Intent(context, UpnpPlayerActivity.class);
		intent.putExtra("jumpFromWeb", false);
		context.startActivity(intent);
	}

	public static void showOnlinePlayer(Context context) {
		Intent intent = new Intent(context, OnlinePlayerActivity.class);
		intent.putExtra("jumpFromWeb", false);
		context.startActivity(intent);
	}
	
	/**
	 * Maps a cache status string to an icon, and any unrecognised status hides the view instead.
	 * The three known branches change only the image, not visibility. downloadStatus must be
	 * non-null.
	 */
	public static void setCacheStatusView(ImageView downloadStatusView, String downloadStatus) {
	    if (downloadStatus.equals("buffered")) {
            downloadStatusView.setImageResource(R.drawable.download_status_buffered);
        } else if (downloadStatus.equals("pending")) {
            downloadStatusView.setImageResource(R.drawable.download_status_pending);
        } else if (downloadStatus.equals("download")) {
            downloadStatusView.setImageResource(R.drawable.popup_download);
        } else {
            downloadStatusView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Consumes only key-down presses of volume up or down while a box is connected, and UpnpPlayer
	 * decides the result. Key-up events and every other key return false, so the caller's default
	 * dispatch handles them.
	 */
	public static boolean handleActivityDispatchKeyEvent(KeyEvent event) {
		boolean isConsumed = false;
		if (DfimBoxManager.getInstance().getDfimBox() != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
					|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				isConsumed = UpnpPlayer.getInstance().handleVolumeEvent(keyCode);
			}
		}
		return isConsumed;
	}

	public static void showCompanyWeb(Context context) {
        Uri uri = Uri.parse("http://www.vendor.example/");  
        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
        context.startActivity(it);  
	}
	
	public static void initPlayerActionBar(DfimFragmentActivity parent) {
		parent.getActionBar().setHomeButtonEnabled(true);
	}
	
	/**
	 * The overlay feature must be requested before the activity sets its content view, because the
	 * window rejects feature requests after that; it lets content draw beneath the bar.
	 */
	public static void setActionBarTranslucentBlack(DfimFragmentActivity parent) {
		parent.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		parent.getActionBar().setBackgroundDrawable(createTranslucentBlackDrawable(Orientation.TOP_BOTTOM));
		parent.getActionBar().setHomeButtonEnabled(true);
	}

    /**
     * Builds a two-stop gradient from black at alpha 200 of 255 to fully transparent; with
     * TOP_BOTTOM the bar is darkest at its top edge and fades downward.
     */
    public static Drawable createTranslucentBlackDrawable(Orientation orientation){
    	int[] color = {Color.argb(200, 0, 0, 0), Color.argb(0, 0, 0, 0)};
        return createGradientDrawable(color, orientation);
    }
    
    public static Drawable createGradientDrawable(int[] color, Orientation orientation){
    	GradientDrawable gradientDrawable = new GradientDrawable(orientation, color);
        return gradientDrawable;
    }
    
    public static Drawable createTranslucentRedDrawable() {
    	return new ColorDrawable(AppContext.getMyContext().getResources().getColor(R.color.translucent_red));
    }
    
    /**
     * Id of the track marked as playing, shared by every screen; notifyUpdatePlayingMusicUI sets
     * it and showPlayingMusicUI compares against it.
     */
    public static String PlayMusicId = "";
    
    /**
     * The id is stored before the broadcast, so receivers that rebind rows already see the new
     * value.
     */
    public static void notifyUpdatePlayingMusicUI(String musicId) {
    	PlayMusicId = musicId;
    	BroadcastHelper.sendBroadcast("com.lannero.chang.playingMusic");
    	
    }
    
    /**
     * Shows the index marker only on the row whose id equals the stored one; musicId must be
     * non-null.
     */
    public static void showPlayingMusicUI(String musicId, TextView musicIndexView) {
    	if (musicId.equals(PlayMusicId)) {
			musicIndexView.setVisibility(View.VISIBLE);
		} else {
			musicIndexView.setVisibility(View.GONE);
		}
    }
    
}
