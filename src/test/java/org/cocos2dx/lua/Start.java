/*
 * Builds each screen in turn, starting from the manifest's launch intent. It resolves the intent
 * to an activity class, takes the activity through resume, lets a second of main-looper time pass,
 * and uses the activity that screen started as the next intent. The loop stops at the first
 * AppActivity; it then waits for the online parameter and prints it.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's start (not a test): launches the manifest's launcher activity under Robolectric, the
 * Android host here, on a device whose SIM has the IMSI -Dimsi names, and follows each activity
 * that is started until AppActivity runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without -Dimsi, the device gets the cm IMSI from OnlineSwitchTest.
		OnlineSwitchTest.imsi(System.getProperty("imsi", OnlineSwitchTest.CM));
		PackageManager pm = app.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
		Activity activity;
		do {
			String screen = pm.resolveActivity(intent, 0).activityInfo.name;
			System.out.println("screen: " + screen);
			activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
			// One second is longer than the logo's delay, which GameTest puts at no more than 302
			// ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Each screen before AppActivity must start the next one within that second for the
			// loop to go on.
			intent = shadowOf(activity).getNextStartedActivity();
		} while (!(activity instanceof AppActivity));
		// Waits at most 1 s (50 × 20 ms) for the parameter to fill, then prints whatever it holds,
		// even if it is empty.
		for (int i = 0; i < 50 && Dataeye.getOnlineParam().isEmpty(); i++) {
			Thread.sleep(20);
		}
		System.out.println("online parameter: " + Dataeye.getOnlineParam());
	}
}
