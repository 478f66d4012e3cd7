/*
 * Static entry points into the native kwclient library, which is loaded once when the class is
 * initialized.
 */
package com.zenrevik.kclient;

public class KClientJNI {
	static {
		System.loadLibrary("kwclient");
	}

	public static native int init(String parent);

	public static native void quit();

	public static native int request(String param, kwCallback cb);

	public static native int cancel(int id);
}
