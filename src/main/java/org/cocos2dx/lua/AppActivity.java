/*
 * Main game activity. It sets a static reference to itself in onCreate, and after each engine
 * lifecycle step it forwards the same step to Dataeye and Channel. It can also report whether a
 * network is connected.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Only onCreate sets this, and nothing clears it. It is null before the first create and
	 * afterwards holds the newest activity.
	 */
	private static AppActivity instance = null;
	
	public static AppActivity getInstance() {
		return instance;
	}
	
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false both when there is no active network and when one exists but is not
		// connected.
		return info != null && info.isConnected();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before Dataeye and Channel start, so their onCreate can already reach the activity
		// through getInstance.
		instance = this;
		Dataeye.onCreate();
		Channel.onCreate();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Channel.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Dataeye.onResume();
		Channel.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Dataeye.onPause();
		Channel.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Channel.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Dataeye.onDestroy();
		Channel.onDestroy();
	}
}
