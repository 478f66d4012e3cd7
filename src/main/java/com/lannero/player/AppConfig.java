/*
 * Stores string settings as key-value pairs in a properties file inside the app's properties
 * folder. Every get, set or remove reloads the whole file through load, and set and remove then
 * rewrite the whole file through save. Nothing is cached between calls, so each change costs a
 * full read and write. getAppConfig fixes the file path and must run before any other call.
 */
package com.lannero.player;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用配置：键值对保存在 properties 目录下的 config.properties 文件中。
 */
public class AppConfig {
	private static final String TAG = AppConfig.class.getSimpleName();
	private static final String APP_CONFIG = "config.properties";

	private static AppConfig appConfig;
	private String configPath;

	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		// The path is recomputed on every call, so the shared instance always points at the folder
		// reported for the latest context.
		appConfig.configPath = AppContext.getApplication(context).getPropertiesFolder() + "/" + APP_CONFIG;
		return appConfig;
	}

	/**
	 * 没有该配置项时返回 null
	 */
	public String get(String key) {
		return load().getProperty(key);
	}

	public void set(String key, String value) {
		Properties props = load();
		props.setProperty(key, value);
		save(props);
	}

	public void remove(String... keys) {
		Properties props = load();
		for (String key : keys) {
			props.remove(key);
		}
		save(props);
	}

	// 文件不存在或读取失败时返回空配置
	private Properties load() {
		Properties props = new Properties();
		File file = new File(configPath);
		if (file.exists()) {
			try (FileInputStream fis = new FileInputStream(file)) {
				props.load(fis);
			} catch (Exception e) {
				DfimLog.e(TAG, e.getMessage());
			}
		}
		return props;
	}

	private void save(Properties props) {
		try (FileOutputStream fos = new FileOutputStream(configPath)) {
			props.store(fos, null);
		} catch (Exception e) {
			DfimLog.e(TAG, e.getMessage());
		}
	}
}
