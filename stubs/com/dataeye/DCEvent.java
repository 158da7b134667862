// Stand-in for DataEye's events: each report is written to the log.
package com.dataeye;

import android.util.Log;

public class DCEvent {

	public static void onEvent(String eventId) {
		Log.i("DataEye", "onEvent " + eventId);
	}
}
