/*
 * Wrapper that routes media button broadcasts to the given receiver component through
 * AudioManager.registerMediaButtonEventReceiver.
 */
package com.lannero.player.core;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * 媒体按键接收者的注册。
 */
public class MediaButtonHelper {

	/** 让媒体按键广播发给 receiver 组件 */
	public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager,
			ComponentName receiver) {
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}
