/*
 * Bridges the game's Lua side to the MtPay billing SDK and to the GameInterface exit dialog, using
 * the AppActivity captured in onCreate. onCreate must run before pay, onDestroy or exit, because
 * each of them dereferences that activity. SDK start, shutdown and the exit dialog run on the UI
 * thread, while a purchase is started on the GL thread. The purchase outcome reaches the Lua
 * callback as "cancel", "fail" or "success", and the callback reference is then released.
 */
package org.cocos2dx.lua;

import cn.cmgame.billing.api.GameInterface;

import com.mt.pay.PayCallBack;
import com.mt.util.MtPay;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Channel {
	private static AppActivity appActivity = null;
	public static int payType = 0;
	
	public static void onCreate() {
		appActivity = AppActivity.getInstance();
		
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MtPay.start(appActivity);
			}
		});
	}
	
	public static void onStart() {
		
	}

	public static void onResume() {
		
	}
	
	public static void onPause() {
		
	}
	
	public static void onStop() {
		
	}
	
	public static void onDestroy() {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MtPay.exit(appActivity);
			}
		});
	}
	
	/**
	 * The point is sent to MtPay as its decimal string, and luaFunc is a Lua function handle that
	 * is called once with the outcome and then released. A purchase starts only when Dataeye
	 * reports pay type 0; for any other value nothing happens and luaFunc is neither called nor
	 * released.
	 */
	public static void pay(final int point, final String name, final float rmb, final int luaFunc) {
		int payType = Dataeye.getPayType();
		if (payType == 0) {
			appActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					MtPay.pay(appActivity, Integer.toString(point), "cpParam", new PayCallBack() {
						@Override
						public void onCancel(String arg0) {
							// Each SDK outcome is posted back to the GL thread, because
							// Cocos2dxLuaJavaBridge calls into Lua, which runs there.
							appActivity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "cancel");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
								}
							});
						}
						@Override
						public void onFail(String arg0) {
							appActivity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "fail");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
								}
							});
						}
						@Override
						public void onSuccess(String arg0) {
							appActivity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "success");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
									// Only a successful payment is recorded in analytics: name is
									// passed as the item id and rmb as the amount, with a fixed
									// order-id string.
									Dataeye.paymentSuccess("人民币", name, rmb, "CNY", "人民币");
								}
							});
						}
					});
				}
			});
		}
	}
	
	public static void moreGame() {
		
	}
	
	public static void exit() {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Confirming the SDK's exit dialog finishes the activity; cancelling leaves the
				// game running.
				GameInterface.exit(appActivity, new GameInterface.GameExitCallback() {
					public void onConfirmExit() {
						appActivity.finish();
					}
					public void onCancelExit() { }
				});
			}
		});
	}
}
