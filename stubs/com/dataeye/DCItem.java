// Stand-in for DataEye's virtual item reports: each report is written to the log.
package com.dataeye;

import android.util.Log;

import java.util.Arrays;

public class DCItem {

	public static void buy(String name, String type, int amount, int consume, String consumeType, String consumePoint) {
		Log.i("DataEye", "buy " + Arrays.asList(name, type, amount, consume, consumeType, consumePoint));
	}

	public static void consume(String name, String type, int amount, String reason) {
		Log.i("DataEye", "consume " + Arrays.asList(name, type, amount, reason));
	}

	public static void get(String name, String type, int amount, String reason) {
		Log.i("DataEye", "get " + Arrays.asList(name, type, amount, reason));
	}
}
