// Stand-in for DataEye's payment reports: each report is written to the log.
package com.dataeye;

import android.util.Log;

import java.util.Arrays;

public class DCVirtualCurrency {

	public static void paymentSuccess(String orderId, String iapId, float consume, String consumeType, String paymentType) {
		Log.i("DataEye", "paymentSuccess " + Arrays.asList(orderId, iapId, consume, consumeType, paymentType));
	}
}
