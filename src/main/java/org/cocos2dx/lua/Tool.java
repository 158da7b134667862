/*
 * Static helpers over the app's manifest metadata, package info and telephony state. onCreate must
 * be called with the application first, because every getter other than the Context-based ID
 * helpers and the Build readers dereferences the fields it fills. getIMSI and getSimSerNumber turn
 * a null into "", and getIMEI always returns a value through its fallbacks. getOperators
 * classifies the SIM's IMSI prefix into the labels that Dataeye checks.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

@SuppressLint("NewApi")
public class Tool {

	private static GameApplication app = null;
	private static ApplicationInfo appInfo = null;
	private static PackageManager pm = null;
	private static TelephonyManager tm = null;
	private static PackageInfo pckInfo = null;
	private static Bundle md_app = null;
	
	public static void onCreate(GameApplication application) {
		app = application;
		pm = application.getPackageManager();
		// This local shadows the static field, which is only assigned after the metadata is read.
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		md_app = appInfo.metaData;
		Tool.appInfo = appInfo;
		tm = (TelephonyManager)app.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		try {
			pckInfo = pm.getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	

	public static boolean isDebug() {
		// Unlike the getMDBool("DEBUG", false) call in Dataeye, this defaults to true when the key
		// is absent.
		return md_app.getBoolean("DEBUG", true);
	}

	/**
	 * Bundle's typed getters return the default when the key is missing or is stored under another
	 * type.
	 */
	public static String getMDString(String key, String defaultValue) {
		return md_app.getString(key, defaultValue);
	}
	
	public static int getMDInt(String key, int defaultValue) {
		return md_app.getInt(key, defaultValue);
	}
	
	public static boolean getMDBool(String key, boolean defaultValue) {
		return md_app.getBoolean(key, defaultValue);
	}

	public static String getDataAppId() {
		return md_app.getString("DC_APPID");
	}
	
	
	public static String getMetaDataByKey(String key) {
		return md_app.getString(key);
	}

	public static String getPackName() {
		return pckInfo.packageName;
	}

	public static int getVersionCode() {
		return pckInfo.versionCode;
	}
	
	public static String getVersionName() {
		return pckInfo.versionName;
	}
	
	public static String getAppName() {
		return appInfo.loadLabel(pm).toString();
	}

	public static String getIMSI() {
		String imsi = tm.getSubscriberId();
		// A missing IMSI becomes "", which matches no prefix in getOperators and so yields
		// "unknown".
		if(imsi==null){  
			imsi = "";
		}
		return imsi;
	}
	
	public static String getSimSerNumber() {
		String simSerNumber = tm.getSimSerialNumber();
		if (simSerNumber == null) {
			simSerNumber = "";
		}
		return simSerNumber;
	}
		
	public static String getAndroidId(Context context){
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// One specific ID value is replaced by a fixed sixteen-digit placeholder.
		if ("9774d56d682e549c".equals(android_id)) {
			android_id = "2222222222222222";
		}
		return android_id;
	}
	
	/**
	 * The result is the IMEI (or its fallback), then ANDROID_ID cut to at most 16 characters, then
	 * "g". E.g. a 15-character IMEI and a 16-character ID give 32 characters.
	 */
	public static String getUUID(Context context){
		String ANDROID_ID = getAndroidId(context);
		if(ANDROID_ID.length()>16){
			ANDROID_ID = ANDROID_ID.substring(0,16);
		}
		String uuid = getIMEI(context)+ANDROID_ID+"g";
		return uuid;
	}
	
	public static String getIMEI(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		String imei = tm.getDeviceId();
		
		// With no IMEI, the first 15 characters of ANDROID_ID are used. A shorter or null ID
		// throws inside the try block and falls back to the fixed fifteen-digit string.
		if (null == imei || imei.equals("")) {
			String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!"9774d56d682e549c".equals(android_id)) {
				try {
					imei = android_id.substring(0,15);
				} catch (Exception e) {
					e.printStackTrace();
					imei = "111111111111111";
				}
			} else {
				imei = "111111111111111";
			}
		}
		return imei;
	}
	
	public static String getModel() {
		return Build.MODEL;
	}
	
	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * The IMSI is matched against fixed prefixes to pick "cm", "unicom" or "ct"; anything else
	 * stays "unknown".
	 */
	public static String getOperators() {
		String OperatorsName = "unknown";
		String IMSI = getIMSI();
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007") || IMSI.startsWith("46020")) {
			OperatorsName = "cm";
		} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
	        OperatorsName = "unicom";
	    } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
	        OperatorsName = "ct";
	    }
		return OperatorsName;
	}
}
