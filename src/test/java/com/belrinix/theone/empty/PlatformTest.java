/*
 * End-to-end checks of TheOne against PlatformServer: login verification, an order followed by UC
 * payment, the update check, and the case where no answer comes. Each test drives TheOne or
 * YLGameSDK, then waits for the native call or Handler code that ShadowTheOne records. It then
 * looks at what PlatformServer stored.
 */
package com.belrinix.theone.empty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import cn.uc.gamesdk.UCGameSDK;

import com.belrinix.uc.QYConstant;
import com.belrinix.uc.YLGameSDK;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PlatformTest extends AppTest {

	@Test
	public void loginIsVerifiedByThePlatform() throws Exception {
		login();
		// Expects the account, the userId 100001 the platform returned, and a sign of 64 lowercase
		// hex digits.
		assertTrue(find("nativeLoginSucceed").matches("nativeLoginSucceed\\(yyyl, 100001, [0-9a-f]{64}\\)"));
		assertEquals("100001", QYConstant.userId);
		assertTrue(UCGameSDK.defaultSDK().isFloatButtonShown());
	}

	@Test
	public void emptySidIsRefused() throws Exception {
		launch();
		// Sends an empty sid straight to the platform. The callback must not run, and the refusal
		// must arrive as LOGIN_FAIL (1212) followed by nativeLoginFail.
		YLGameSDK.getInstance().sendUserInfo2Server(QYConstant.loginUrl, "yyyl", "", "yyyl",
				(userId, account, sign) -> fail());
		waitForCall("nativeLoginFail()");
		assertNotNull(find("code 1212"));
	}

	@Test
	public void chargeOrdersOnThePlatformThenPaysWithUc() throws Exception {
		TheOne one = login();
		// This operation sets the game server, which reaches the order as gameServer s7.
		one.doOperation("notifygclogingameserver s7");
		UCGameSDK.defaultSDK().setPaid(true);
		// Traced to the order below: serverCode 3, extraData 12, money 6, and a productName built
		// from 60.
		one.doCharge(3, 12, 6, 60);
		waitForCall("nativeChargeSucceed()");

		// orders is keyed by order id; at this point it holds only one entry.
		Map.Entry<String, Map<String, String>> order = platform.orders().entrySet().iterator().next();
		assertEquals(Map.of("gameId", "1001", "channelId", "21", "userId", "100001", "serverCode", "3",
				"extraData", "12", "productName", "60个钻石", "money", "6", "sdkVersion", "uc_v3.4.4.1",
				"gameServer", "s7"), order.getValue());
		// UC's pay log must carry the platform's order id as cporderId, so the id went through
		// doChannelCharge.
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").stream()
				.anyMatch(log -> log.msg.contains("{\"cporderId\":\"" + order.getKey() + "\"")));

		UCGameSDK.defaultSDK().setPaid(false);
		// The order is still placed on the platform before UC pays, so a refused payment leaves
		// two orders and gives nativeChargeFail.
		one.doCharge(3, 12, 6, 60);
		waitForCall("nativeChargeFail()");
		assertEquals(2, platform.orders().size());
	}

	@Test
	public void orderWithoutLoggedInUserIsRefused() throws Exception {
		TheOne one = launch();
		one.doCharge(3, 12, 6, 60);
		// Without a logged-in user the platform refuses the order (1702). Nothing reaches UC's pay
		// or the native charge calls.
		waitForCall("code 1702");
		assertTrue(platform.orders().isEmpty());
		assertNull(find("nativeCharge"));
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").stream().noneMatch(log -> log.msg.startsWith("pay")));
	}

	@Test
	public void olderVersionOffersTheDownloadAndTheNewestDoesNot() throws Exception {
		TheOne one = launch();
		one.doUpdateApp();
		// The app asks with a version older than NEWEST, so it gets UPDATE_NEW (1600). The
		// dialog's positive button then opens DOWNLOAD with ACTION_VIEW.
		waitForCall("code 1600");
		click(AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(one).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(DOWNLOAD, intent.getDataString());

		AlertDialog shown = dialog();
		YLGameSDK.getInstance().doUpdate(NEWEST);
		waitForCall("code 1601");
		// An up-to-date answer (1601) shows no new dialog, so the latest dialog is still the
		// earlier one.
		assertSame(shown, dialog());
	}

	@Test
	public void noAnswerFromThePlatformGivesMinusTwoAndNoNativeCall() throws Exception {
		TheOne one = launch();
		// Activation must have reached the platform before it stops, because a lost activation
		// would also send -2 and hide what login does.
		waitFor(() -> platform.devices().contains(DEVICE));
		platform.stop();
		one.doLogin();
		idle();
		click(AlertDialog.BUTTON_POSITIVE);
		waitForCall("code -2");
		// Neither login success nor login failure reaches the game.
		assertNull(find("native"));
	}
}
