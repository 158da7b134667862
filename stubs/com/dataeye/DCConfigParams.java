// Stand-in for DataEye's online parameters: update() loads them from the properties file that the
// system property dataeye.params names, then calls the listener.
package com.dataeye;

import android.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class DCConfigParams {

	private static volatile Properties params = new Properties();
	private static ConfigParamsUpdateListener listener = null;

	public static void setConfigParamsUpdateListener(ConfigParamsUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update() {
		Properties loaded = new Properties();
		String path = System.getProperty("dataeye.params");
		if (path != null) {
			try (Reader in = Files.newBufferedReader(Paths.get(path))) {
				loaded.load(in);
			} catch (IOException e) {
				Log.w("DataEye", "online parameters not loaded: " + e);
			}
		}
		params = loaded;
		if (listener != null) {
			listener.callback();
		}
	}

	public static String getParameterString(String key, String defaultValue) {
		return params.getProperty(key, defaultValue);
	}
}
