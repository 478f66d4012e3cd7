/*
 * Registers the client wrapped by a RemoteControlClientCompat with AudioManager, so remote
 * controls such as the lock screen can show and drive playback.
 */
package com.lannero.player.core;

import android.media.AudioManager;

/**
 * 把 RemoteControlClientCompat 注册到 AudioManager（锁屏等远程控制界面）。
 */
public class RemoteControlHelper {

	public static void registerRemoteControlClient(AudioManager audioManager,
			RemoteControlClientCompat remoteControlClient) {
		audioManager.registerRemoteControlClient(remoteControlClient.getActualRemoteControlClientObject());
	}
}
