/*
 * Lazily created singleton that keeps Handlers in registration order. addHanlder appends without
 * checking, so the same Handler can be added more than once.
 */
package com.lannero.player.api;

import android.os.Handler;

import java.util.ArrayList;

public class HandlerManager {

	private static HandlerManager helper;
	private ArrayList<Handler> handlers = new ArrayList<Handler>();

	public static HandlerManager getInstance() {
		if (helper == null) {
			helper = new HandlerManager();
		}
		return helper;
	}

	public void addHanlder(Handler h) {
		handlers.add(h);
	}
}
