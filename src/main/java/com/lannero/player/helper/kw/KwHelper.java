/*
 * Acts as a singleton bridge to the native KClientJNI library. getInstance creates the helper and
 * calls init with a key-value config string, and requestKwMp3 asks the native side for a resource
 * by id in mp3 format. The callback turns the returned bytes into UTF-8 text and posts it to the
 * caller's handler as message code 0.
 */
package com.lannero.player.helper.kw;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenrevik.kclient.KClientJNI;
import com.zenrevik.kclient.kwCallback;

public class KwHelper {

	public static final String TAG = KwHelper.class.getSimpleName();
	private static int mInited = -1;
	private static KwHelper helper;

	public static KwHelper getInstance() {
		if (helper == null) {
			helper = new KwHelper();
		}
		// mInited starts at -1, so init is retried on every getInstance call until it returns 0.
		if (mInited != 0) {
			String kvStr = "dir=&mac=YOUR_DEVICE_ID&dev=MIFA&mode=lv1&corp=Other";
			mInited = KClientJNI.init(kvStr);
		}
		return helper;
	}

	public void requestKwMp3(String kwId, Handler playHandler) {
		String kvStr = "node_type=music&rid=" + kwId + "&format=mp3";
		KClientJNI.request(kvStr, new Callback(playHandler));

	}

	class Callback implements kwCallback {

		private Handler myHandler;

		public Callback(Handler handler) {
			this.myHandler = handler;
		}

		@Override
		public void run(int id, int status, byte[] dat) {

			String resultStr = "(" + id + "," + status + "):\r\n";
			Log.d("Test0118", "(id,status)" + resultStr);
			String datStr = "";

			try {
				datStr = new String(dat, "UTF-8");
			} catch (Exception e) {

			}
			
			// If dat is null or cannot be decoded, the empty string is sent instead.
			Message msg = myHandler.obtainMessage(0, datStr);
			msg.sendToTarget();
		}
	}

}
