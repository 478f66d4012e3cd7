/*
 * Records activities on a static Stack shared by the whole process. The lazily created singleton
 * exposes only addActivity, which pushes onto the top.
 */
package com.lannero.player.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：记录打开的Activity
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
