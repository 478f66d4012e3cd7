/*
 * Singleton that reads feature flags from a bundled raw resource and reads or updates single keys
 * in property files on disk. Each call loads a fresh Properties object, so nothing is cached
 * between calls.
 */
package com.lannero.player.helper.properties;

import com.lannero.player.AppContext;
import com.lannero.player.DfimLog;
import com.lannero.player.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesHelper {

	public static final String TAG = PropertiesHelper.class.getSimpleName();

	private static PropertiesHelper helper = null;

	private static AppContext appContext;

	public static PropertiesHelper getInstance() {
		if (helper == null) {
			helper = new PropertiesHelper();
			// The static context is captured only on the first call, and loadConfig relies on it
			// being set.
			appContext = AppContext.getMyContext();
		}

		return helper;
	}

	public FunctionsProperties getFunctionsConfig() {
		return loadConfig(R.raw.functions);
	}

	/**
	 * Any load failure is printed and an empty set is returned, so every flag then reads as false.
	 */
	private FunctionsProperties loadConfig(int rawResourceId) {
		FunctionsProperties properties = new FunctionsProperties();
		try {
			InputStream inputStream = appContext.getResources()
					.openRawResource(rawResourceId);
			properties.load(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;

	}

	/**
	 * Returns null when the key is absent or when any exception occurs while opening or parsing
	 * the file.
	 */
	public String readValue(String filePath, String key) {
		Properties props = new Properties();
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(
					filePath));
			props.load(in);
			String value = props.getProperty(key);
			System.out.println(key + value);
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void writeProperties(String filePath, String parameterName,
			String parameterValue) {
		Properties prop = new Properties();
		try {
			File propertiesFile = new File(filePath);
			 if (!propertiesFile.exists())
	                propertiesFile.createNewFile();			
			// 先读取原文件
			InputStream fis = new FileInputStream(filePath);
			// The existing entries are loaded before the file is reopened for output, because
			// opening the output stream truncates it; this keeps the other keys. A missing file is
			// created first, so this load still succeeds with no entries.
			prop.load(fis);
			fis.close();

			// 再写入
			OutputStream fos = new FileOutputStream(filePath);
			prop.setProperty(parameterName, parameterValue);
			prop.store(fos, "Update '" + parameterName + "' value");
			fos.close();
		}

		catch (IOException e) {
			DfimLog.e(TAG, "Visit " + filePath + " for updating "
					+ parameterName + " value error");

		}
	}

}
