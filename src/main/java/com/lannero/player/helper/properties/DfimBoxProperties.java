/*
 * Keeps a single lazily created property set backed by the boxes properties file named by the app
 * context. The first getInstance call creates that file if it is missing and loads it; reads then
 * come from memory, and each write rewrites the whole file.
 */
package com.lannero.player.helper.properties;

import com.lannero.player.AppContext;
import com.lannero.player.DfimLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class DfimBoxProperties extends Properties {
	
	private static final long serialVersionUID = -8621483612130203901L;
	public static final String KEY_LAST_BOX_NAME = "LastBoxName";
	private static DfimBoxProperties instance = null;

	public static DfimBoxProperties getInstance() {

		if (instance == null) {
			String path = AppContext.getMyContext().getBoxesPropertiesName();
			instance = new DfimBoxProperties();
			// instance must be assigned before this call, because loading writes into the static
			// instance field rather than into this.
			instance.loadProperties(path);

		}
		return instance;
	}

	private void loadProperties(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileInputStream inputStream = new FileInputStream(file);
			instance.load(inputStream);
			inputStream.close();

		} catch (Exception e) {
			DfimLog.e(e.getMessage());
		}

	}
	
	public String getLastBoxUdnName(){
		return getProperty(KEY_LAST_BOX_NAME);
	}
	
	/**
	 * The stream is opened before the value is set, so if the file cannot be opened the in-memory
	 * value stays unchanged. Opening the stream truncates the file, and store then writes back
	 * every entry held.
	 */
	public void setLastBoxUdnName(String newName){
		String path = AppContext.getMyContext().getBoxesPropertiesName();
		
		try {
			OutputStream fos = new FileOutputStream(path);
			setProperty(KEY_LAST_BOX_NAME, newName);
			instance.store(fos, "Update '" + newName + "' value");
			fos.close();

		} catch (FileNotFoundException e) {
			DfimLog.e(e.getMessage());
		} catch (IOException e) {
			DfimLog.e(e.getMessage());
		}
	}

}
