/*
 * Robolectric tests for the game's Android side: the launch chain, lifecycle calls into the pay
 * and analytics SDKs, purchase results handed to Lua, the exit dialog, and manifest and device
 * info. The stubbed SDKs write each call to the log under a tag, and log(tag) reads those messages
 * back so a test can compare exact sequences. Work posted to the main looper runs only when idle
 * advances it, which is why the asserts come before and after idle calls. Each test starts with no
 * online parameter file and a poll that runs inline.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.OnlineSwitchTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameOpenActivity;

import com.mars.dmxddx.R;
import com.mt.pay.PayCallBack;
import com.mt.util.MtPay;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	final Application app = RuntimeEnvironment.getApplication();

	/** Test-only: the pay SDK pays, or cancels when told to. */
	@Implements(MtPay.class)
	public static class PayingMtPay {
		/**
		 * Static, so it carries over between tests in the same JVM; the one test that uses this
		 * shadow sets it before every pay.
		 */
		static boolean cancel = false;

		/**
		 * The callback runs synchronously, with the pay code as its message.
		 */
		@Implementation
		protected static void pay(Activity activity, String code, String cpParam, PayCallBack callBack) {
			if (cancel) {
				callBack.onCancel(code);
			} else {
				callBack.onSuccess(code);
			}
		}
	}

	/**
	 * ShadowLog is reset after each test, so a test sees only the messages it caused, in the order
	 * they were logged.
	 */
	static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Moves the main looper's clock on by millis and runs every task due by then; idle(0) runs
	 * only what is already posted.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The system property and Dataeye's timer are static and shared across tests, so both are
	 * reset here.
	 */
	@Before
	public void noOnlineParameters() {
		System.clearProperty("dataeye.params");
		pollAtOnce();
	}

	@Test
	public void launchShowsLogoThenOpeningScreenThenGame() {
		ChannelLogo logo = Robolectric.buildActivity(ChannelLogo.class).create().get();
		assertNotNull(logo.findViewById(R.id.logo));
		// After 301 ms nothing has started, but one more millisecond does start the next screen,
		// so the logo's delay is more than 301 ms and at most 302 ms.
		idle(301);
		assertNull(shadowOf(logo).getNextStartedActivity());
		idle(1);
		Intent open = shadowOf(logo).getNextStartedActivity();
		assertTrue(logo.isFinishing());
		// setup() runs create, start and resume; the stub opening screen starts an OPEN_GAME
		// intent and finishes.
		Activity opening = Robolectric.buildActivity(GameOpenActivity.class, open).setup().get();
		Intent game = shadowOf(opening).getNextStartedActivity();
		// The intent is implicit, so resolving it through the manifest shows which activity it
		// reaches, and that must be AppActivity.
		assertEquals(AppActivity.class.getName(), app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
	}

	@Test
	public void lifecycleDrivesPaySdkAndAnalytics() {
		// setup() runs create, start and resume, so the pay SDK must have started exactly once and
		// analytics must have seen the resume.
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(List.of("start"), log("MtPay"));
		assertTrue(log("DataEye").contains("onResume"));
		// Pause, stop and destroy must add exactly one MtPay exit, plus the analytics pause and
		// exit events.
		game.pause().stop().destroy();
		assertEquals(List.of("start", "exit"), log("MtPay"));
		assertTrue(log("DataEye").containsAll(List.of("onPause", "onKillProcessOrExit")));
	}

	@Test
	public void unpaidPurchaseHandsFailToLua() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// The logs below show what the arguments become: 7 is the code passed to MtPay, and 42 is
		// the Lua function handle that gets the result and is then released.
		Channel.pay(7, "gems", 6f, 42);
		// Nothing reaches MtPay until the looper runs, so the purchase is posted rather than made
		// inline.
		assertEquals(List.of("start"), log("MtPay"));
		idle(0);
		assertEquals(List.of("start", "pay 7"), log("MtPay"));
		// The default stub answers every pay with onFail, so Lua gets fail and then its handle is
		// released, and no payment report is sent.
		assertEquals(List.of("call 42 fail", "release 42"), log("Cocos2dxLuaJavaBridge"));
		assertFalse(log("DataEye").toString().contains("paymentSuccess"));
	}

	/**
	 * The shadow only replaces MtPay.pay if com.mt is instrumented.
	 */
	@Test
	@Config(shadows = PayingMtPay.class, instrumentedPackages = "com.mt")
	public void paidPurchaseHandsSuccessAndReportsIt_cancelHandsCancel() {
		Robolectric.buildActivity(AppActivity.class).setup();
		PayingMtPay.cancel = false;
		Channel.pay(7, "gems", 6f, 42);
		idle(0);
		// The expected report carries 人民币 as the order id and payment type, gems as the item, 6.0
		// and CNY; neither 7 nor 42 appears.
		assertTrue(log("DataEye").contains("paymentSuccess [人民币, gems, 6.0, CNY, 人民币]"));
		PayingMtPay.cancel = true;
		Channel.pay(8, "coins", 1f, 43);
		idle(0);
		// Each purchase calls Lua once and then releases its handle, in the order the purchases
		// were made.
		assertEquals(List.of("call 42 success", "release 42", "call 43 cancel", "release 43"), log("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void otherPayTypeStartsNoPurchase() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		// On a device with a cm IMSI, PayType 1 makes Channel.pay reach neither MtPay nor Lua.
		imsi(CM);
		apply(entry("ALL", "PayType", 1));
		Channel.pay(7, "gems", 6f, 42);
		idle(0);
		// Resets the pay type, which Dataeye keeps in static state, so it does not carry into
		// later tests.
		apply(entry("ALL"));
		assertEquals(List.of("start"), log("MtPay"));
		assertTrue(log("Cocos2dxLuaJavaBridge").isEmpty());
	}

	@Test
	public void exitConfirmFinishesGame_cancelKeepsItRunning() {
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		Channel.exit();
		// The dialog's buttons act only once the looper runs: Cancel leaves the game running, and
		// Exit finishes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(game.isFinishing());
		Channel.exit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(game.isFinishing());
	}

	@Test
	public void infoAnswersFromManifestAndPackage() {
		// Expected values from the test manifest's meta-data and package: DEBUG true, DC_CHANNEL
		// migu, versionCode 1.
		assertTrue(Tool.getMDBool("DEBUG", false));
		assertEquals("migu", Tool.getMDString("DC_CHANNEL", ""));
		assertEquals("dmxddx_appid", Tool.getDataAppId());
		assertEquals(List.of("com.mars.dmxddx", 1, "1.0", "DMXDDX"),
				List.of(Tool.getPackName(), Tool.getVersionCode(), Tool.getVersionName(), Tool.getAppName()));
	}

	@Test
	public void operatorsByImsiPrefix() {
		// Five-digit IMSI prefixes and the operator each should give; any other prefix, or no
		// IMSI, gives unknown.
		String[][] cases = {{"46000", "cm"}, {"46002", "cm"}, {"46007", "cm"}, {"46020", "cm"}, {"46001", "unicom"},
				{"46006", "unicom"}, {"46003", "ct"}, {"46005", "ct"}, {"46011", "ct"}, {"31026", "unknown"}, {null, "unknown"}};
		for (String[] c : cases) {
			// Pads the prefix with ten digits to make a 15-digit IMSI.
			imsi(c[0] == null ? null : c[0] + "1234567890");
			// c[0] is the assert message, so a failure names the prefix.
			assertEquals(c[0], c[1], Tool.getOperators());
		}
	}

	/**
	 * Writes ANDROID_ID into Robolectric's secure settings so the cases below can vary it.
	 */
	void androidId(String id) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	@Test
	public void imeiFallsBackToAndroidId_uuidJoinsThem() {
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("864000000000001");
		androidId("0123456789abcdef01");
		// The expected UUID is the device id, then the Android id cut to 16 characters, then g:
		// 864000000000001 + 0123456789abcdef + g.
		assertEquals("8640000000000010123456789abcdefg", Tool.getUUID(app));
		shadowOf(tm).setDeviceId(null);
		// With no device id, the IMEI is the first 15 characters of the Android id.
		assertEquals("0123456789abcde", Tool.getIMEI(app));
		androidId("0123");
		// An Android id shorter than 15 characters gives fifteen 1s instead.
		assertEquals("111111111111111", Tool.getIMEI(app));
		androidId("9774d56d682e549c");
		// For this Android id, both parts are replaced: fifteen 1s for the IMEI and sixteen 2s for
		// the id, still followed by g.
		assertEquals("1111111111111112222222222222222g", Tool.getUUID(app));
	}

	@Test
	public void reportsReachAnalytics() {
		// Each Dataeye call must reach its stub with its arguments, in call order; failLevel adds
		// the reason 失败 itself.
		Dataeye.onEvent("open");
		Dataeye.setUserLevelId(3);
		Dataeye.startLevel("1");
		Dataeye.finishLevel("1");
		Dataeye.failLevel("2");
		Dataeye.buyVirtualItem("sword", "arm", 1, 100, "gold", "shop");
		Dataeye.useVirtualItem("potion", "item", 2, "heal");
		Dataeye.bonusVirtualItem("gem", "item", 5, "gift");
		Dataeye.paymentSuccess("o1", "vip", 6f, "CNY", "sms");
		assertEquals(List.of("onEvent open", "setLevel 3", "begin 1", "complete 1", "fail 2 失败",
				"buy [sword, arm, 1, 100, gold, shop]", "consume [potion, item, 2, heal]", "get [gem, item, 5, gift]",
				"paymentSuccess [o1, vip, 6.0, CNY, sms]"), log("DataEye"));
	}
}
