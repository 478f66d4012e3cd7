/*
 * Turns a media button broadcast into a start-service intent for MusicService. Only ACTION_DOWN
 * events are used. The key code picks one of the service actions, unknown keys are logged and
 * dropped, and the intent is limited to this app's package.
 */
package com.lannero.player.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lannero.player.DfimLog;

/**
 * 接收媒体按键广播，转成 MusicService 的对应动作。
 */
public class MusicIntentReceiver extends BroadcastReceiver {
	public static final String TAG = MusicIntentReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
			KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// 一次按键有按下和抬起两个事件，只处理按下
			if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
				return;
			}
			String serviceAction = null;
			switch (keyEvent.getKeyCode()) {
			// The headset hook button has no separate play and pause, so it toggles playback like
			// the play/pause key.
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				serviceAction = MusicService.ACTION_TOGGLE_PLAYBACK;
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				serviceAction = MusicService.ACTION_PLAY;
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				serviceAction = MusicService.ACTION_PAUSE;
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				serviceAction = MusicService.ACTION_STOP;
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				serviceAction = MusicService.ACTION_SKIP;
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				serviceAction = MusicService.ACTION_REWIND;
				break;
			default:
				break;
			}
			DfimLog.d(TAG, "media button " + keyEvent.getKeyCode() + " -> " + serviceAction);
			if (serviceAction != null) {
				// setPackage keeps the action intent inside this app, so a service in another
				// package cannot receive it.
				context.startService(new Intent(serviceAction).setPackage(context.getPackageName()));
			}
		}
	}
}
