/*
 * Static wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message is logged as the text null instead of failing. The one-argument forms use the fixed tag
 * Dfim.
 */
package com.lannero.player;

import android.util.Log;

/**
 * 日志工具类：android.util.Log 的静态封装。消息可以为 null（调用处常传 e.getMessage()）。
 */
public class DfimLog {
	private static final String TAG = "Dfim";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * 以调用者的类名作为 tag
	 */
	public static void e(Object caller, String msg) {
		Log.e(caller.getClass().getSimpleName(), String.valueOf(msg));
	}
}
