/*
 * Application start hook that gives the application to Tool.onCreate before any activity is
 * created.
 */
package org.cocos2dx.lua;

import android.app.Application;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Tool.onCreate(this);
	}
}
