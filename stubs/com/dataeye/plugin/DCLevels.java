// Stand-in for DataEye's level reports: each report is written to the log.
package com.dataeye.plugin;

import android.util.Log;

public class DCLevels {

	public static void begin(String levelId) {
		Log.i("DataEye", "begin " + levelId);
	}

	public static void complete(String levelId) {
		Log.i("DataEye", "complete " + levelId);
	}

	public static void fail(String levelId, String reason) {
		Log.i("DataEye", "fail " + levelId + " " + reason);
	}
}
