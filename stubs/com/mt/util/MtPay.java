// Billing stand-in for the pay SDK: it logs start and exit, and every purchase is answered unpaid.
package com.mt.util;

import android.app.Activity;
import android.util.Log;

import com.mt.pay.PayCallBack;

public class MtPay {

	public static void start(Activity activity) {
		Log.i("MtPay", "start");
	}

	public static void exit(Activity activity) {
		Log.i("MtPay", "exit");
	}

	public static void pay(Activity activity, String code, String cpParam, PayCallBack callBack) {
		Log.i("MtPay", "pay " + code);
		callBack.onFail("unpaid");
	}
}
