/*
 * A Robolectric shadow that replaces TheOne's native methods with recorders. Each call is added to
 * calls as text such as nativeInit(21, 1001) and logged under the game tag. The nested BwHandler
 * shadow records every message as code N and then runs the real handleMessage. So the Handler code
 * always comes before any native call the handler makes, which is the order UcTest expects.
 */
package com.belrinix.theone.empty;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Stands for the native game: records TheOne's native calls and the codes its BwHandler gets. */
@Implements(TheOne.class)
public class ShadowTheOne extends ShadowActivity {
	/**
	 * Written by these recorders and read by the tests' find, which locks it while streaming.
	 */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	private static void record(String call) {
		calls.add(call);
		Log.i("game", call);
	}

	@Implementation
	protected void nativeInit(int channelId, int gameId) {
		record("nativeInit(" + channelId + ", " + gameId + ")");
	}

	@Implementation
	protected void nativeChargeSucceed() {
		record("nativeChargeSucceed()");
	}

	@Implementation
	protected void nativeChargeFail() {
		record("nativeChargeFail()");
	}

	@Implementation
	protected void nativeLoginSucceed(String account, int userId, String sign) {
		record("nativeLoginSucceed(" + account + ", " + userId + ", " + sign + ")");
	}

	@Implementation
	protected void nativeLoginFail() {
		record("nativeLoginFail()");
	}

	@Implements(className = "com.belrinix.theone.empty.TheOne$BwHandler")
	public static class ShadowBwHandler {
		@RealObject
		private Handler real;

		@Implementation
		protected void handleMessage(Message msg) {
			calls.add("code " + msg.what);
			// directlyOn calls TheOne$BwHandler's own handleMessage rather than this shadow again,
			// so the app's handling still happens.
			Shadow.directlyOn(real, "com.belrinix.theone.empty.TheOne$BwHandler", "handleMessage",
					ClassParameter.from(Message.class, msg));
		}
	}
}
