/*
 * Builds one RemoteControlClient from the media button PendingIntent and forwards state, transport
 * flags and metadata edits to it unchanged. RemoteControlHelper registers the wrapped object,
 * taken from getActualRemoteControlClientObject, with AudioManager.
 */
package com.lannero.player.core;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * android.media.RemoteControlClient 的薄包装：播放状态、控制按键和元数据。
 */
public class RemoteControlClientCompat {
	private RemoteControlClient mActualRemoteControlClient;

	/** pendingIntent 是媒体按键广播的目标 */
	public RemoteControlClientCompat(PendingIntent pendingIntent) {
		mActualRemoteControlClient = new RemoteControlClient(pendingIntent);
	}

	/** 修改元数据，调用 apply() 后生效 */
	public RemoteControlClient.MetadataEditor editMetadata(boolean startEmpty) {
		// startEmpty true clears the existing metadata first; false edits on top of it.
		return mActualRemoteControlClient.editMetadata(startEmpty);
	}

	public void setPlaybackState(int state) {
		mActualRemoteControlClient.setPlaybackState(state);
	}

	public void setTransportControlFlags(int transportControlFlags) {
		mActualRemoteControlClient.setTransportControlFlags(transportControlFlags);
	}

	public RemoteControlClient getActualRemoteControlClientObject() {
		return mActualRemoteControlClient;
	}
}
