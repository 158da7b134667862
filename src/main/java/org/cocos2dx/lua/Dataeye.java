/*
 * Wraps the DataEye SDK for lifecycle, level, item and payment reporting, and derives per-channel
 * settings from the remote "Trigger" config parameter. onCreate stores the activity and starts
 * updateOnlineConfig, which polls once a second until that parameter is non-empty. It then picks
 * the matching channel entry, applies the operator, skin and version checks, and either stores
 * "error" or publishes the pay type and a trimmed JSON string. getPayType and getOnlineParam read
 * that shared static state, so before a successful poll they return 0 and "", or "error" when
 * offline.
 */
package org.cocos2dx.lua;

import com.dataeye.ConfigParamsUpdateListener;
import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCConfigParams;
import com.dataeye.DCEvent;
import com.dataeye.DCItem;
import com.dataeye.DCVirtualCurrency;
import com.dataeye.plugin.DCLevels;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dataeye {

	private static AppActivity appActivity = null;
	private static int payType = 0;
	private static String onlineParam = "";
	
	public static void onCreate() {
		appActivity = AppActivity.getInstance();
		
		DCAgent.setDebugMode(Tool.getMDBool("DEBUG", false));
		DCAgent.setReportMode(1);
		
		updateOnlineConfig();
	}

	public static void onResume() {
		DCAgent.onResume(appActivity);
	}

	public static void onPause() {
		DCAgent.onPause(appActivity);
	}
	
	public static void onDestroy() {
		DCAgent.onKillProcessOrExit();
	}

	
	public static int getPayType() {
		return payType;
	}
	
	public static void paymentSuccess(String orderId, String iapId, float consume, String consumeType, String paymentType) {
		DCVirtualCurrency.paymentSuccess(orderId, iapId, consume, consumeType, paymentType);
	}
	
	public static void onEvent(String eventid) {
		DCEvent.onEvent(eventid);
	}
	
	
	/**
	 * A daemon timer, so it does not keep the process alive. Timer.schedule throws
	 * IllegalStateException on a cancelled timer, so updateOnlineConfig can only schedule until
	 * the first poll that finds the parameter.
	 */
	public static Timer timer = new Timer(true);
	public static void updateOnlineConfig() {
		// The listener is empty; values are read by the polling task below instead.
		DCConfigParams.setConfigParamsUpdateListener(new ConfigParamsUpdateListener() {
			@Override
			public void callback() {}
		});
		DCConfigParams.update();
		
		// Connectivity is checked only once, here; if the app starts offline, nothing is polled
		// and payType and onlineParam keep their defaults.
		if (appActivity.isNetworkConnected()) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					String onlineParas = DCConfigParams.getParameterString("Trigger", "");
					// An empty string means the config has not arrived yet, so the task runs again
					// a second later. cancel stops later runs, but the current run carries on.
					if (onlineParas.length() != 0) {
						timer.cancel();
						String curChannelID = Tool.getMDString("DC_CHANNEL", "");
						// Named channel IDs are matched as strings. Otherwise the metadata is read
						// as an int and turned into text, e.g. an integer 1005 gives "1005". A
						// typed Bundle read returns the default for an int value, so numeric IDs
						// land in the else branch.
						if (curChannelID.equals("ALL") ||
							curChannelID.equals("naked") || 
							curChannelID.equals("migu") ||
							curChannelID.equals("wogame") ||
							curChannelID.equals("aigame")) {
						} else {
							curChannelID = Integer.toString(Tool.getMDInt("DC_CHANNEL", 0));
						}
						
						JSONObject curChannel = null;
						JSONObject allChannel = null;
						try {
							JSONArray jsonarray = new JSONArray(onlineParas);
							// An entry with ChannelID "ALL" is kept as the fallback, and an exact
							// match stops the scan. Example: entries ["ALL", "1005"] with channel
							// "1005" pick the second entry; with channel "2000" they fall back to
							// "ALL".
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject object = jsonarray.getJSONObject(i);
								String ChannelID = object.getString("ChannelID");
								if (ChannelID.equals("ALL")) {
									allChannel = object;
								}
								if (curChannelID.equals(ChannelID)) {
									curChannel = object;
									break;
								}
							}
							if (curChannel == null) {
								curChannel = allChannel;
							}
							
							// 通道关闭状态
							String operators = Tool.getOperators();
							// A flag value of 1 for the device's operator marks the channel as
							// closed. An "unknown" operator always yields "error", and other
							// operator names skip this check.
							if (operators.equals("cm")) {
								if (curChannel.getInt("miguEnable") == 1) {
									onlineParam = "error";
									return;
								}
							} else if (operators.equals("unicom")) {
								if (curChannel.getInt("woEnable") == 1) {
									onlineParam = "error";
									return;
								}
							} else if (operators.equals("ct")) {
								if (curChannel.getInt("aiEnable") == 1) {
									onlineParam = "error";
									return;
								}
							} else if (operators.equals("unknown")) {
								onlineParam = "error";
								return;
							}
							
							// 换肤
							if (curChannel.getInt("sneakSkin") == 0) {
								onlineParam = "error";
								return;
							}
							
							// 版本号
							int versionCode = Tool.getVersionCode();
							// VersionType 1 needs an exact match, 2 sets a maximum and 3 sets a
							// minimum. E.g. type 2 with VersionCode 10: installed 11 gives
							// "error", while 10 passes. Any other type skips the check.
							if (curChannel.getInt("VersionType") == 1) {
								if (versionCode != curChannel.getInt("VersionCode")) {
									onlineParam = "error";
									return;
								}
							} else if (curChannel.getInt("VersionType") == 2) {
								if (versionCode > curChannel.getInt("VersionCode")) {
									onlineParam = "error";
									return;
								}
							} else if (curChannel.getInt("VersionType") == 3) {
								if (versionCode < curChannel.getInt("VersionCode")) {
									onlineParam = "error";
									return;
								}
							}
							
							// 计费方式
							payType = curChannel.getInt("PayType");
							
							// 成功，去掉不用的参数
							curChannel.remove("ChannelID");
							curChannel.remove("VersionType");
							curChannel.remove("VersionCode");
							curChannel.remove("PayType");
							curChannel.remove("miguEnable");
							curChannel.remove("woEnable");
							curChannel.remove("aiEnable");
							onlineParam = curChannel.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, 0, 1000);
		}
	}
	
	public static String getOnlineParam() {
		// Connectivity is checked on every call, so being offline returns "error" even after a
		// successful poll.
		if (!appActivity.isNetworkConnected()) {
			return "error";
		} else {
			return onlineParam;
		}
	}
	
	
	public static void setUserLevelId(int level) {
		DCAccount.setLevel(level);
	}
	
	public static void startLevel(String levelId) {
		DCLevels.begin(levelId);
	}
	
	public static void finishLevel(String levelId) {
		DCLevels.complete(levelId);
	}
	
	public static void failLevel(String levelId) {
		DCLevels.fail(levelId, "失败");
	}
	
	public static void buyVirtualItem(String name, String type, int amount, int consume, String consumeType, String consumePoint) {
		DCItem.buy(name, type, amount, consume, consumeType, consumePoint);
	}
	
	public static void useVirtualItem(String name, String type, int amount, String reason) {
		DCItem.consume(name, type, amount, reason);
	}
	
	public static void bonusVirtualItem(String name, String type, int amount, String reason) {
		DCItem.get(name, type, amount, reason);
	}
}
