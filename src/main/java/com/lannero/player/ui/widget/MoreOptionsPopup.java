/*
 * Shows a full-width options sheet for one track, offering artist and album navigation, a box-side
 * download and a volume slider. Volume goes through the connected box's rendering service when
 * DfimBoxManager reports a box; otherwise it goes through the device's music stream, scaled
 * between a 0–100 slider and the stream's own range. Showing the popup dims the host window to 0.4
 * alpha and dismiss restores 1.0, so the context must be an Activity. A download first fetches the
 * track's details over the network, then checks box, local and price conditions, then asks the
 * box's cache service to download and marks the track pending.
 */
package com.lannero.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannero.player.DfimLog;
import com.lannero.player.Network.EntityRequest;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.common.IMusicInfo;
import com.lannero.player.bean.online.MusicDetail;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.upnp.CacheHelper;
import com.lannero.player.upnp.DfimBox;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.Service.CacheControl;

public class MoreOptionsPopup extends PopupWindow {
	private Context context;
	private IMusicInfo music;
	private ImageButton artistDetails, albumDetails;
	private SeekBar volumeSeekbar;
	private TextView cancelOption;
	private View artistView, downloadView, albumView;

	/**
	 * Read once when the popup is built and not refreshed, so volume and the download check use
	 * the box that was current at that moment.
	 */
	private DfimBox dfimBox = DfimBoxManager.getInstance().getDfimBox();
	private AudioManager audioManager;
	private static final int SEEKBAR_MAX = 100;

	/**
	 * Handler(Callback) binds to the looper of the thread that builds the popup. A 101 reply
	 * carries an Integer volume, which becomes the seekbar progress without any scaling. Returning
	 * false for other codes lets the message fall through to the Handler's default handling.
	 */
	private Handler volumeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			boolean rs = false;
			// 101: the box request succeeded
			if (msg.what == 101) {
				int newVolume = (Integer) msg.obj;
				volumeSeekbar.setProgress(newVolume);
				rs = true;
			}

			return rs;
		}
	});

	/**
	 * Order matters: the views must be inflated before listeners are attached and before the
	 * initial volume is written to the seekbar.
	 */
	public MoreOptionsPopup(Context context, IMusicInfo music) {
		this.context = context;
		this.music = music;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		initPopupView(context);
		setInteractEvent();
		initDefaultData();
	}

	

	private void initPopupView(Context context) {
		View menuView = LayoutInflater.from(context).inflate(
				R.layout.popup_music_options, null);
		artistDetails = (ImageButton) menuView
				.findViewById(R.id.popup_artist);
		albumDetails = (ImageButton) menuView.findViewById(R.id.popup_album);
		volumeSeekbar = (SeekBar) menuView.findViewById(R.id.popup_volume);
		cancelOption = (TextView) menuView.findViewById(R.id.popup_cancel);
		artistView = menuView.findViewById(R.id.artist_view);
		downloadView = menuView.findViewById(R.id.download_view);
		albumView = menuView.findViewById(R.id.album_view);

		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
		// A fully transparent color gives the window a background drawable without changing how
		// the inflated layout looks.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		update();
	}

	/**
	 * Every button and DownloadClick route through here, so the window alpha set in show is always
	 * put back to 1.0; a non-Activity context throws ClassCastException.
	 */
	public void dismiss() {
		super.dismiss();
		Activity activity = (Activity) context;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().setAttributes(lp);
	}

	private void initDefaultData() {
		// With a box, the reply arrives asynchronously through volumeHandler. Without one, the
		// stream volume is scaled to 0–100 with integer division, for example 7 of 15 gives 700/15
		// = 46.
		if (dfimBox != null) {
			dfimBox.getRenderingControl()
					.executeGetVolume(volumeHandler);
		} else {
			int volumeProgress = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			int sysVolumeMax = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int progress = (volumeProgress * SEEKBAR_MAX) / sysVolumeMax;
			volumeSeekbar.setProgress(progress);
		}

	}

	/**
	 * The artist and album buttons dismiss first, restoring the window alpha, then open the target
	 * screen for the track's ids.
	 */
	private void setInteractEvent() {
		artistDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				UIHelper.startArtistAlbumlistActivity(context,
						music.getArtistId(), music.getArtistName());
			}
		});

		albumDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				UIHelper.startAlbumDetailActivity(context, music.getAlbumId());
			}
		});

		// The download button is looked up on the content view, and its listener is given this
		// popup so it can dismiss it.
		getContentView().findViewById(R.id.popup_download).setOnClickListener(new DownloadClick(this));

		cancelOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		volumeSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Volume is sent only when the drag ends, so each gesture makes one
						// request rather than one per progress step.
						int progress = seekBar.getProgress();
						if (dfimBox != null) {
							dfimBox.getRenderingControl().executeSetVolume(
									volumeHandler, progress);
						} else {
							int sysVolumeMax = audioManager
									.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							// Maps slider back to stream steps, e.g. progress 50 with a stream max
							// of 15 gives 750/100 = 7; flag 0 asks for no system volume UI.
							int position = (progress * sysVolumeMax) / SEEKBAR_MAX;
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, position, 0);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});

	}

	/**
	 * Each hide method makes true mean GONE, so the row also gives up its layout space, and false
	 * mean VISIBLE.
	 */
	public void hideArtistView(boolean isHide) {
		if (isHide) {
			artistView.setVisibility(View.GONE);
		} else {
			artistView.setVisibility(View.VISIBLE);
		}
	}

	public void hideDownloadView(boolean isHide) {
		if (isHide) {
			downloadView.setVisibility(View.GONE);
		} else {
			downloadView.setVisibility(View.VISIBLE);
		}
	}

	public void hideAlbumView(boolean isHide) {
		if (isHide) {
			albumView.setVisibility(View.GONE);
		} else {
			albumView.setVisibility(View.VISIBLE);
		}
	}

	public void show(View parent, int gravity, int x, int y) {
		// The dim is applied before the popup appears and is undone only in this class's dismiss.
		Activity activity = (Activity) context;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.4f;
		activity.getWindow().setAttributes(lp);
		
		showAtLocation(parent, gravity, 0, y);
	}

	

	/**
	 * Inner class so it can read the outer track and box fields; holds the popup only to dismiss
	 * it after a click.
	 */
	class DownloadClick implements View.OnClickListener {
		/**
		 * Built with the no-argument Handler constructor, so it needs a looper on the thread that
		 * creates the listener; success is silent and any other code is only logged.
		 */
		Handler downloadHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what != 101) {
					DfimLog.e(this.getClass().getName(),
							"error in executeStartCache");
					return;
				}
			}
		};

		private PopupWindow menu;

		public DownloadClick(PopupWindow menu) {
			this.menu = menu;
		}

		private void DownloadMusic() {
			// Fetches the current box again instead of using the outer field; returns without a
			// toast if there is none or the track is already local.
			DfimBox dfimBox = DfimBoxManager.getInstance()
					.getDfimBox();
			if (dfimBox == null || music.inLocal()) {
				return;
			}

			DfimBox.BoxVersion version = dfimBox.getBoxVersion();
			// The isWxLogined check runs only on boxes whose versionCode is at least VERSION_CODE;
			// an unknown version skips it and goes straight to the download. A FAILURE or
			// NETWORK_ERROR state shows a toast and aborts, and any exception is logged and
			// aborts.
			if (version != null && version.getVersionCode() >= DfimBox.VERSION_CODE) {
				try {
					CacheControl.WxLoginState login_state = dfimBox
							.getCacheControl().isWxLogined();
					if (login_state == CacheControl.WxLoginState.FAILURE) {
						ToastHelper.getInstance().showShortToast(
								R.string.text_wx_login_warnning);
						return;
					} else if (login_state == CacheControl.WxLoginState.NETWORK_ERROR) {
						ToastHelper.getInstance().showShortToast(R.string.text_newtwork_warnning);
						return;
					}
				} catch (Exception e) {
					DfimLog.e(e.getMessage());
					return;
				}
			}
			// The track must be an OnlineMusic at this point, or the cast throws
			// ClassCastException.
			OnlineMusic onlineMusic = (OnlineMusic) music;
			dfimBox.getCacheControl().downloadMusic(
					downloadHandler, onlineMusic);

			// refresh ui
			onlineMusic.setInLocal(true);
			// Local state is marked pending as soon as the request is queued, without waiting for
			// downloadHandler. A missing LocalInfo is created with pending status, null and -1.
			OnlineMusic.LocalInfo localInfo = onlineMusic.getLocalInfo();
			if (localInfo != null) {
				onlineMusic.getLocalInfo().setDownloadStatus(
						CacheHelper.DownloadStatus_pending);
			} else {
				onlineMusic.setLocalInfo(
						CacheHelper.DownloadStatus_pending, null, -1);
			}

			// The toast shows the localized text for the status just set, which is the pending
			// text.
			String downloadStatus = onlineMusic.getLocalInfo()
					.getDownloadStatus();
			String str_status = CacheHelper
					.getDownloadStatus(downloadStatus);
			ToastHelper.getInstance().showShortToast(str_status);
		}

		/**
		 * Checks run in priority order (no box, already local, price above zero), and only the
		 * first failing one shows a toast. The price must be a numeric string: "0.00" passes and
		 * "1.5" blocks.
		 */
		private boolean isMusicCanDownload(MusicDetail musicDetail) {
			boolean flag = true;
			int msgId = -1;
			if (dfimBox == null) {
				msgId = R.string.text_download_warning_nodevie;
				flag = false;
			} else {
				if (music.inLocal()) {
					msgId = R.string.text_already_download;
					flag = false;
				} else if (Float.valueOf(musicDetail.getPrice()) > 0) {
					msgId = R.string.text_music_price_warnning;
					flag = false;
				}
			}

			if (msgId != -1) {
				ToastHelper.getInstance().showShortToast(msgId);
			}
			return flag;

		}

		/**
		 * Requests the track's detail by id, and only the response's price decides whether
		 * DownloadMusic runs; any request error shows a network toast and nothing else.
		 */
		private void getMusicPrice() {
			EntityRequest<MusicDetail> request = new EntityRequest<MusicDetail>(
					HttpHelper.getMusicDetailUri(music.getId()),
					new MusicDetail(), new Response.Listener<MusicDetail>() {
						@Override
						public void onResponse(MusicDetail response) {
							boolean canDownload = isMusicCanDownload(response);
							if (canDownload) {
								DownloadMusic();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastHelper.getInstance().showShortToast(
									R.string.text_network_error);
						}
					});
			RequestManager.getInstance().addEntityRequest(request);
		}

		@Override
		public void onClick(View v) {
			// The request is queued and the popup is dismissed at once; the callbacks still run
			// afterwards, since they use only the outer fields and toasts.
			getMusicPrice();

			menu.dismiss();
		}
	}

}
