// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): only the calls the app
// makes, doing nothing; no statistics are collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
