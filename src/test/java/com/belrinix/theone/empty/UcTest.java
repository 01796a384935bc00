/*
 * Tests of TheOne's dealings with UC's SDK that need no platform answer: a cancelled login, role
 * data submission, the back-key exit dialog, and logout.
 */
package com.belrinix.theone.empty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import cn.uc.gamesdk.UCGameSDK;

import com.belrinix.uc.QYConstant;
import com.belrinix.uc.YLGameSDK;

import java.util.List;

import org.junit.Test;

public class UcTest extends AppTest {

	@Test
	public void cancelledUcLoginFailsWithoutAskingThePlatform() {
		TheOne one = launch();
		one.doLogin();
		idle();
		click(AlertDialog.BUTTON_NEGATIVE);
		// Exactly these two entries, in this order: LOGIN_CANCEL, then the native failure, with no
		// platform request.
		assertEquals(List.of("code 1211", "nativeLoginFail()"), ShadowTheOne.calls);
		assertEquals("", QYConstant.userId);
	}

	@Test
	public void roleDataGoesToUcWithTheZoneNameOnceSent() throws Exception {
		TheOne one = launch();
		// With arguments 1 r9 Hero 12 3, roleId is r9, roleName is Hero, roleLevel is 12 and
		// zoneId is 3; the leading 1 does not appear.
		one.doOperation("send_gamedata 1 r9 Hero 12 3");
		assertEquals("{\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"zoneId\":\"3\"}",
				UCGameSDK.defaultSDK().getExtendData("loginGameRole").toString());
		one.doOperation("send_zonename Z1");
		// Once a zone name has been sent, later role data also carries zoneName.
		one.doOperation("send_gamedata 1 r9 Hero 12 3");
		assertEquals("{\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"zoneId\":\"3\",\"zoneName\":\"Z1\"}",
				UCGameSDK.defaultSDK().getExtendData("loginGameRole").toString());
	}

	@Test
	public void backKeyAsksUcAndContinuingKeepsTheGame() {
		TheOne one = launch();
		one.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		one.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog().isShowing());
		// The negative button continues the game: the dialog closes and the activity is not
		// finishing.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertFalse(one.isFinishing());
	}

	@Test
	public void logoutDestroysTheFloatButtonAndTellsTheGame() throws Exception {
		login();
		// Logout removes UC's float button and reaches the game as LOGOUT (1213).
		YLGameSDK.getInstance().doLogout();
		idle();
		assertFalse(UCGameSDK.defaultSDK().isFloatButtonShown());
		assertNotNull(find("code 1213"));
	}
}
