// Stand-in for DataEye's account reports: each report is written to the log.
package com.dataeye;

import android.util.Log;

public class DCAccount {

	public static void setLevel(int level) {
		Log.i("DataEye", "setLevel " + level);
	}
}
