package com.zenrevik.kclient;

/**
 * @Package com.zenrevik.kclient
 * @FileName kwCallback.java
 */
public interface kwCallback {
	/**
	 * The callback type passed to KClientJNI.request.
	 */
	void run(int err, int total, byte[] data);
}
