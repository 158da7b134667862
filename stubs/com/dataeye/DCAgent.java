// Stand-in for DataEye's agent: each call is written to the log.
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {

	public static void setDebugMode(boolean debug) {
		Log.i("DataEye", "setDebugMode " + debug);
	}

	public static void setReportMode(int mode) {
		Log.i("DataEye", "setReportMode " + mode);
	}

	public static void onResume(Context context) {
		Log.i("DataEye", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("DataEye", "onPause");
	}

	public static void onKillProcessOrExit() {
		Log.i("DataEye", "onKillProcessOrExit");
	}
}
