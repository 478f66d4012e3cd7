/*
 * Popup that switches sound output between a box and the mobile, plus static helpers that move the
 * current track between the two players. showSoundMenu inflates menu_sound, shows the box name
 * from DfimBoxManager, anchors to the online_player_activity view and shows the menu. The
 * constructor marks the stored sound type. Tapping a row updates the marks and the switcher icon,
 * saves the type in DfimBoxManager, broadcasts "com.lannero.ui.sound.type.change" and dismisses.
 * playOnMobile and playOnBox are not called by the menu; they hand playback between UpnpPlayer and
 * OnlinePlayer or MusicService.
 */
package com.lannero.player.ui.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.bean.common.IMusicInfo;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.core.MusicService;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.UpnpPlayer;

import java.lang.ref.WeakReference;

public class SoundMenu extends PopupWindow {
	
	/**
	 * Values stored as the sound type; setSoundTypeView treats any value other than ITEM_BOX as
	 * mobile.
	 */
	public final static String ITEM_BOX = "BOX";
	public final static String ITEM_MOBILE = "MOBILE";
	
	/**
	 * Held weakly so the popup does not keep the activity reachable; show and its dismiss listener
	 * read it through get().
	 */
	private WeakReference<Activity> parentActivity;
	private View parentView;
	private ImageView soundSwitcherBtn;
	private View boxItem;
	private View mobileItem;
	private ImageView box_selected_status;
	private ImageView mobile_selected_status;

	@SuppressLint("InflateParams")
	public static View getLayoutView(Activity parentActivity) {
		return LayoutInflater.from(parentActivity).inflate(R.layout.menu_sound, null);
	}
	
	/**
	 * Expects getDfimBox() to return a box, whose name is read here; when that name is null or
	 * empty the device-name view keeps its layout text. The activity must contain
	 * online_player_activity, which becomes the popup's anchor.
	 */
	public static void showSoundMenu(Activity parentActivity, ImageView soundSwitcherBtn) {
		View contentView = getLayoutView(parentActivity);
		TextView deviceNameView = (TextView)contentView.findViewById(R.id.device_name);
		String deviceName = DfimBoxManager.getInstance().getDfimBox().getBoxName();
		if (deviceName != null && !deviceName.isEmpty()) {
			deviceNameView.setText(deviceName);
		}
		
		View parentView = parentActivity.findViewById(R.id.online_player_activity);
		
		SoundMenu soundMenu = new SoundMenu(parentActivity, contentView, parentView, soundSwitcherBtn);
		soundMenu.show();
	}
	
	/**
	 * Pauses the box first, then copies its bar title, track id, cover and title into a new
	 * OnlineMusic. Artist and album are added only when UpnpPlayer still has a current music. That
	 * current music is cleared before OnlinePlayer starts the track on the phone.
	 */
	public static void playOnMobile(Activity boxPlayer) {
		UpnpPlayer.getInstance().pause();
		String parentMediaName = UpnpPlayer.getInstance().getBarTitle();
		String musicId = UpnpPlayer.getInstance().getPlayMusicId();
		String albumCover = UpnpPlayer.getInstance().getMusicImageUrl();
		String musicName = UpnpPlayer.getInstance().getMusicTitleA();
		OnlineMusic oM = new OnlineMusic();
		oM.setId(musicId);
		oM.setAlbumimg(albumCover);
		oM.setName(musicName);
		IMusicInfo music = UpnpPlayer.getInstance().getCurrentPlayingMusic();
		if (music != null) {
			oM.setArtistId(music.getArtistId());
			oM.setArtistName(music.getArtistName());
			oM.setAlbumId(music.getAlbumId());
		}
		
		UpnpPlayer.getInstance().setCurrentPlayingMusic(null);
		OnlinePlayer.getInstance().playOnlineMusic(boxPlayer, parentMediaName, oM);
	}
	
	public static void playOnBox(Activity mobilePlayer) {
		// setPackage limits the pause intent to this app, making the service intent explicit,
		// which Android requires for starting services.
		mobilePlayer.startService(new Intent(MusicService.ACTION_PAUSE).setPackage(mobilePlayer.getPackageName()));
		OnlineMusic playingMusic = MusicService.getPlayingMusic();
		// With no playing music only the pause happens and the activity stays open; otherwise the
		// track, bar title and image go to UpnpPlayer as an online play and the mobile player
		// activity finishes.
		if (playingMusic != null) {
			String barTitle = OnlinePlayer.getInstance().getDisplayBarTitle();
			String image = OnlinePlayer.getInstance().getDisplayImage();
			
			String titleA = playingMusic.getName();
			String titleB = playingMusic.getArtistName();
			String musicId = playingMusic.getId();
			
			UpnpPlayer.getInstance().setPlayType(UpnpPlayer.PlayType.Online);
			UpnpPlayer.getInstance().playMusic(mobilePlayer, playingMusic, barTitle, image, titleA, titleB, musicId);
			mobilePlayer.finish();
		}
		
	}

	public SoundMenu(Activity parentActivity, View contentView, View parentView, ImageView soundSwitcherBtn) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.parentActivity = new WeakReference<Activity>(parentActivity);
		this.parentView = parentView;
		this.soundSwitcherBtn = soundSwitcherBtn;
		
		boxItem = contentView.findViewById(R.id.box_item_layout);
		box_selected_status = (ImageView) contentView.findViewById(R.id.box_selected_status);
		mobileItem = contentView.findViewById(R.id.mobile_item_layout);
		mobile_selected_status = (ImageView) contentView.findViewById(R.id.mobile_selected_status);
		
		String soundType = DfimBoxManager.getInstance().getDfimSoundType();
		setSoundTypeView(soundType);
		
		boxItem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				selectItem(ITEM_BOX);
			}
		});
		
		mobileItem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				selectItem(ITEM_MOBILE);
			}
		});
	}
	
	/**
	 * Clears both checkmarks, then shows one and sets the matching switcher icon, so exactly one
	 * row is marked: ITEM_BOX selects the box, any other value the mobile.
	 */
	private void setSoundTypeView(String soundType) {
		box_selected_status.setVisibility(View.INVISIBLE);
		mobile_selected_status.setVisibility(View.INVISIBLE);
		if (soundType.equals(ITEM_BOX)) {
			soundSwitcherBtn.setImageResource(R.drawable.img_sound_box);
			box_selected_status.setVisibility(View.VISIBLE);
		} else {
			soundSwitcherBtn.setImageResource(R.drawable.img_sound_mobile);
			mobile_selected_status.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Views are updated first, then the stored type, then the broadcast, so a receiver reading
	 * DfimBoxManager sees the new type. Tapping the already selected row still saves and
	 * broadcasts.
	 */
	private void selectItem(String item) {
		setSoundTypeView(item);
		
		DfimBoxManager.getInstance().setDfimSoundType(item);
		BroadcastHelper.sendBroadcast("com.lannero.ui.sound.type.change");
		
		dismiss();
	}

	public void show() {
		ColorDrawable cd = new ColorDrawable(0);
		this.setBackgroundDrawable(cd);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
		WindowManager.LayoutParams lp = parentActivity.get().getWindow().getAttributes();
		lp.alpha = 0.4f;
		parentActivity.get().getWindow().setAttributes(lp);

		this.setOutsideTouchable(true);
		this.setFocusable(true);

		this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		this.update();
		
		// Set after showing, this listener replaces any OnDismissListener set earlier and returns
		// the window to full opacity however the popup closes.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = parentActivity.get().getWindow().getAttributes();
				lp.alpha = 1f;
				parentActivity.get().getWindow().setAttributes(lp);
			}
		});
	}

}
