/*
 * Wraps AudioManager focus requests for the music stream and passes focus changes to a
 * MusicFocusable. The helper registers itself as the listener, so abandonFocus must be called on
 * the same instance that requested focus.
 */
package com.lannero.player.core;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点帮助类：通过 AudioManager 申请/放弃焦点，并把焦点变化转给 MusicFocusable。
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	private AudioManager mAudioManager;
	private MusicFocusable mFocusable;

	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
		mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	/** 申请音乐流的焦点，获得时返回true */
	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/** 放弃焦点，成功时返回true */
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			mFocusable.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		// Permanent and transient loss are reported the same way, with false as the argument, so
		// the focusable cannot tell them apart.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			mFocusable.onLostAudioFocus(false);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// 可以降低音量继续播放
			mFocusable.onLostAudioFocus(true);
			break;
		default:
			break;
		}
	}
}
