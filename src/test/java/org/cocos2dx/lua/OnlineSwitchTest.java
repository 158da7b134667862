/*
 * Tests for the online switch. A Trigger JSON array of per-channel entries is written to the
 * properties file that the DataEye stub loads, and it decides the pay type and the online
 * parameter, which reads error when the rules reject the device. Each test first sets a cm IMSI
 * and builds the game activity. apply rewrites the file, makes the poll run inline and returns the
 * parameter. GameTest reuses these static helpers through a static import.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineSwitchTest {

	/**
	 * A 15-digit IMSI whose prefix GameTest maps to cm.
	 */
	static final String CM = "460001234567890";

	/**
	 * Sets the subscriber id that the telephony shadow reports; null makes the operator unknown.
	 */
	static void imsi(String imsi) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
	}

	/** A Trigger entry that passes every rule on a cm device, with the given keys changed. */
	static JSONObject entry(String channel, Object... keyValues) throws Exception {
		// org.json accepts these single-quoted keys. An operator flag of 0 lets that operator
		// through (the tests show 1 gives error), sneakSkin 1 keeps the skin on, and VersionType 0
		// passes any version.
		JSONObject entry = new JSONObject("{'miguEnable':0,'woEnable':0,'aiEnable':0,'sneakSkin':1,'VersionType':0,"
				+ "'VersionCode':1,'PayType':0}").put("ChannelID", channel);
		// Arguments are read as key, value pairs, and a key repeated here overrides the default;
		// an odd count throws at the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			entry.put((String) keyValues[i], keyValues[i + 1]);
		}
		return entry;
	}

	static void trigger(JSONObject... entries) throws Exception {
		// All entries go on one line under the single key Trigger; each call makes a new temp file
		// and points the property at it.
		Path file = Files.writeString(Files.createTempFile("online", ".properties"), "Trigger=" + new JSONArray(Arrays.asList(entries)));
		System.setProperty("dataeye.params", file.toString());
	}

	/** Makes Dataeye's poll run at once, on the caller's thread. */
	static void pollAtOnce() {
		// Only the three-argument schedule is overridden, so a poll scheduled that way runs once,
		// inline, and never repeats; the daemon flag keeps the unused timer thread from holding
		// the JVM open.
		Dataeye.timer = new Timer(true) {
			@Override
			public void schedule(TimerTask task, long delay, long period) {
				task.run();
			}
		};
	}

	/** Runs the online switch on these entries, and returns the online parameter. */
	static String apply(JSONObject... entries) throws Exception {
		trigger(entries);
		// Applied again because a test may have put back a real timer.
		pollAtOnce();
		Dataeye.updateOnlineConfig();
		return Dataeye.getOnlineParam();
	}

	@Before
	public void gameOnCmDevice() {
		imsi(CM);
		pollAtOnce();
		System.clearProperty("dataeye.params");
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	@Test
	public void gameStartSetsPayTypeAndOnlineParameter() throws Exception {
		trigger(entry("ALL", "PayType", 3, "Skin", "spring"));
		// A real timer, so the poll now runs on its own thread; the loop below waits up to 5 s
		// (500 × 10 ms) for the skin to appear.
		Dataeye.timer = new Timer(true);
		Robolectric.buildActivity(AppActivity.class).setup();
		for (int i = 0; i < 500 && !Dataeye.getOnlineParam().contains("spring"); i++) {
			Thread.sleep(10);
		}
		// The parameter keeps sneakSkin and the extra Skin key, but PayType is left out and comes
		// back through getPayType instead.
		assertEquals("{\"sneakSkin\":1,\"Skin\":\"spring\"}", Dataeye.getOnlineParam());
		assertEquals(3, Dataeye.getPayType());
		// A later entry without a PayType override puts the pay type back to 0.
		apply(entry("ALL"));
		assertEquals(0, Dataeye.getPayType());
	}

	@Test
	public void channelEntryWinsOverAll_allIsTheFallback() throws Exception {
		// The migu entry wins over ALL; an entry for wogame does not match, so the ALL entry
		// applies.
		assertTrue(apply(entry("ALL", "Skin", "all"), entry("migu", "Skin", "migu")).contains("migu"));
		assertTrue(apply(entry("ALL", "Skin", "all"), entry("wogame", "Skin", "wo")).contains("all"));
	}

	@Test
	public void operatorFlagOfOneOrUnknownOperatorGivesError() throws Exception {
		// For each operator's IMSI, setting its own flag to 1 gives error, while setting every
		// other flag to 1 and its own to 0 does not, so only the device's operator flag counts.
		String[][] operators = {{CM, "miguEnable"}, {"460011234567890", "woEnable"}, {"460031234567890", "aiEnable"}};
		for (String[] operator : operators) {
			imsi(operator[0]);
			assertEquals("error", apply(entry("ALL", operator[1], 1)));
			assertNotEquals("error", apply(entry("ALL", "miguEnable", 1, "woEnable", 1, "aiEnable", 1, operator[1], 0)));
		}
		imsi(null);
		// With no IMSI, even the default entry gives error.
		assertEquals("error", apply(entry("ALL")));
	}

	@Test
	public void skinOffGivesErrorAndKeepsPayType() throws Exception {
		// sneakSkin 0 gives error, and the PayType 5 in the same entry is not applied.
		assertEquals("error", apply(entry("ALL", "sneakSkin", 0, "PayType", 5)));
		assertEquals(0, Dataeye.getPayType());
	}

	@Test
	public void versionRulesAgainstVersionCode() throws Exception {
		// The app's versionCode is 1: type 1 needs it exact, 2 at most VersionCode, 3 at least.
		for (int[] rejected : new int[][] {{1, 2}, {2, 0}, {3, 2}}) {
			// With the app at 1: type 1 and code 2 fail since 1 ≠ 2, type 2 and code 0 fail since
			// 1 > 0, and type 3 and code 2 fail since 1 < 2.
			assertEquals("error", apply(entry("ALL", "VersionType", rejected[0], "VersionCode", rejected[1])));
		}
		for (int[] accepted : new int[][] {{1, 1}, {2, 1}, {3, 1}}) {
			assertNotEquals("error", apply(entry("ALL", "VersionType", accepted[0], "VersionCode", accepted[1])));
		}
	}

	@Test
	public void offlineReadsError() {
		// With no active network, the parameter reads error without any poll.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("error", Dataeye.getOnlineParam());
	}
}
