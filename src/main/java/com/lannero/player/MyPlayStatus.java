/*
 * Holds one shared playback state, starting at TRANSITIONING, and notifies registered
 * java.util.Observers with the new PlayStatus whenever it actually changes.
 */
package com.lannero.player;

import java.util.Observable;

//播放状态改变时通知观察者
public class MyPlayStatus extends Observable {
	public static enum PlayStatus {
		STOP, TRANSITIONING, PAUSED_PLAYBACK, PLAYING
	};

	private static MyPlayStatus instance = new MyPlayStatus();

	public static MyPlayStatus getInstance() {
		if (instance == null) {
			instance = new MyPlayStatus();
		}
		return instance;
	}

	private PlayStatus playStatus = PlayStatus.TRANSITIONING;

	private MyPlayStatus() {

	}

	public synchronized PlayStatus getPlayStatus() {
		return playStatus;
	}

	public synchronized void setPlayStatus(PlayStatus ps) {
		// Setting the current status again is ignored, so observers see only transitions.
		// setChanged is required, or notifyObservers does nothing. Observers run while this
		// object's lock is held.
		if (playStatus != ps) {
			playStatus = ps;

			setChanged();
			notifyObservers(playStatus);// notifyObservers的执行在调用线程内部
		}

	}

	public synchronized boolean isMusicPlaying() {
		return playStatus == PlayStatus.PLAYING ? true : false;
	}
}
