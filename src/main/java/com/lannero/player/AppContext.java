/*
 * Sets up the app's storage layout and shared services when the process starts. onCreate picks a
 * home directory on mounted external storage, or the internal files directory otherwise, and
 * creates the db, music, log, properties and cache/share subfolders. It then registers the crash
 * handler and publishes itself through getMyContext, which returns null until onCreate has run.
 * The getters return those folders or fixed file names inside them. Property methods delegate to
 * AppConfig, and getAppId uses them to keep one generated id.
 */
package com.lannero.player;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lannero.player.helper.StringUtils;

import java.io.File;
import java.util.UUID;

public class AppContext extends Application {
	public static final String Dfim_Music_PkgName = "com.lannero.player";
	public static final String Dfim_Control_PkgName = "com.union.app.dfim";
	private CrashHandler crashHandler;
	private String dbFolder;
	private String musicFolder;
	final private String homeFoldlerName = "/01eshine";
	private String homeDir;

	private String propertiesFolder;

	private String logFolder;
	private String shareImageFolder;

	@Override
	public void onCreate() {
		super.onCreate();
		// Folders are built first, so every folder getter already returns a set path before the
		// crash handler is initialised and before the static instance is published.
		initAppFolder();
		crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		// Code that reaches the application through getMyContext, such as RequestManager's
		// constructor, depends on this assignment having happened.
		appContext = this;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Uses the static appContext, which is this same object once onCreate has run.
	 */
	public void handleException(Throwable ex) {
		crashHandler.collectDeviceInfo(appContext);
		// 保存错误报告文件
		crashHandler.saveCrashInfo2File(ex);
	}

	private static AppContext appContext;

	public static AppContext getMyContext() {
		return appContext;
	}

	/**
	 * Example: with storage mounted at /storage/emulated/0, homeDir becomes
	 * /storage/emulated/0/01eshine and the database folder /storage/emulated/0/01eshine/db. mkdirs
	 * results are not checked, so the paths are stored even if a directory could not be created,
	 * and existing directories are simply reused.
	 */
	private void initAppFolder() {

		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			homeDir = sdcardPath + homeFoldlerName;
		} else {
			String rootPath = getFilesDir().toString();
			homeDir = rootPath + homeFoldlerName;
		}

		File dbDir = new File(homeDir + "/db");
		dbDir.mkdirs();
		dbFolder = dbDir.getAbsolutePath();

		File dir = new File(homeDir + "/music");
		dir.mkdirs();
		musicFolder = dir.getAbsolutePath();

		File logDir = new File(homeDir + "/log");
		logDir.mkdirs();
		logFolder = logDir.getAbsolutePath();

		File propertiesDir = new File(homeDir + "/properties");
		propertiesDir.mkdirs();
		propertiesFolder = propertiesDir.getAbsolutePath();

		File shareDir = new File(homeDir + "/cache/share");
		shareDir.mkdirs();
		shareImageFolder = shareDir.getAbsolutePath();
	}

	public String getHomeFolder() {
		return homeDir;
	}

	public String getPropertiesFolder() {
		return propertiesFolder;
	}

	public String getShareImageFolder() {
		return shareImageFolder;
	}

	/**
	 * Only builds a path inside the properties folder; the file itself is not created here.
	 */
	public String getBoxesPropertiesName() {
		return propertiesFolder + "/boxes.properties";
	}

	public String getServerPropertiesName() {
		return propertiesFolder + "/server.properties";
	}

	public String getLogFolder() {
		return logFolder;
	}

	public String getDbName() {
		return dbFolder + "/dp.db";
	}

	public String getMusicLocation() {
		return musicFolder;
	}

	/**
	 * Casts the application context, so it throws ClassCastException if the running Application is
	 * not an AppContext.
	 */
	public static AppContext getApplication(Context context) {
		return (AppContext) context.getApplicationContext();
	}

	/**
	 * 获取App安装包信息
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// If the lookup fails, an empty PackageInfo is returned instead of null, with default
		// fields such as versionCode 0 and versionName null.
		if (info == null)
			info = new PackageInfo();
		return info;
	}

	/**
	 * 获取App唯一标识
	 */
	public String getAppId() {
		// On the first call the stored value is empty, so a random UUID is generated and saved.
		// Later calls return the saved one, and a new id appears only if the stored property is
		// removed.
		String uniqueID = getProperty("APP_UNIQUEID");
		if (StringUtils.isEmpty(uniqueID)) {
			uniqueID = UUID.randomUUID().toString();
			setProperty("APP_UNIQUEID", uniqueID);
		}
		return uniqueID;
	}

	/**
	 * 读取配置项
	 */
	public String getProperty(String key) {
		return AppConfig.getAppConfig(this).get(key);
	}

	/**
	 * 保存
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, value);
	}

	/**
	 * The varargs keys are passed on as one array.
	 */
	public void removeProperty(String... key) {
		AppConfig.getAppConfig(this).remove(key);
	}

	public int getTabtextSelectedColor() {
		return getResources().getColor(R.color.app_main_textview_selected_color);
	}

	public int getTabtextDefaultColor() {
		return getResources().getColor(R.color.app_main_textview_default_color);
	}
}
