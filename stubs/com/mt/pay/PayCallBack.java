// Stand-in for the pay SDK's purchase callback.
package com.mt.pay;

public interface PayCallBack {
	void onCancel(String message);
	void onFail(String message);
	void onSuccess(String message);
}
