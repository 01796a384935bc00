/*
 * Base for the Robolectric tests. Before each test it sets the device id and clears the state that
 * outlives a test. It then starts a PlatformServer, which the app reaches through the http proxy
 * system properties. Static helpers drive TheOne and the main looper: launch builds and idles the
 * activity, and click presses a dialog button. login goes through UC's dialog to a verified
 * sign-in. Answers come back from other threads, so checks on them go through waitFor and not
 * through a single idle.
 */
package com.belrinix.theone.empty;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import cn.uc.gamesdk.UCGameSDK;

import com.belrinix.uc.QYConstant;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import platform.PlatformServer;

/** Runs TheOne as the host launches it, with the platform stand-in behind the proxy setting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTheOne.class, ShadowTheOne.ShadowBwHandler.class})
public abstract class AppTest {
	// The version PlatformServer treats as current; asking with it yields 1601.
	static final String NEWEST = "1.0.3";
	static final String DEVICE = "5f2b9c0e7d41a863";
	static final String DOWNLOAD = "http://game.publisher.example/download/theone-1.0.3.apk";

	PlatformServer platform;

	@Before
	public void startPlatform() throws IOException {
		// Set before launch so that activation reports DEVICE; tests then wait for
		// platform.devices() to contain it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE);
		// calls, QYConstant.userId and the UCGameSDK singleton are static and would carry results
		// from one test into the next.
		ShadowTheOne.calls.clear();
		QYConstant.userId = "";
		UCGameSDK.defaultSDK().setPaid(false);
		platform = new PlatformServer(NEWEST, DOWNLOAD);
		// HttpURLConnection honours these properties, so the app's plain HTTP requests reach
		// PlatformServer's port whatever host their URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(platform.port()));
	}

	@After
	public void stopPlatform() {
		platform.stop();
	}

	static TheOne launch() {
		TheOne one = Robolectric.buildActivity(TheOne.class).setup().get();
		idle();
		return one;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread run until done holds (answers come from other threads). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 400 times every 25 ms, about ten seconds in all. It idles the looper each
		// time so that posted answers run, and the assert fails if done never holds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String waitForCall(String prefix) throws InterruptedException {
		waitFor(() -> find(prefix) != null);
		return find(prefix);
	}

	static String find(String prefix) {
		synchronized (ShadowTheOne.calls) {
			// Streaming a synchronized list needs the list's own lock, since answers may record
			// calls while it is read.
			return ShadowTheOne.calls.stream().filter(c -> c.startsWith(prefix)).findFirst().orElse(null);
		}
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		// Idling afterwards runs what the click posted to the main looper.
		dialog().getButton(button).performClick();
		idle();
	}

	/** The game asks for login and the player signs in in UC's dialog. */
	static TheOne login() throws InterruptedException {
		TheOne one = launch();
		one.doLogin();
		idle();
		// The positive button signs in with UC, which starts the platform check; the negative
		// button would cancel.
		click(AlertDialog.BUTTON_POSITIVE);
		waitForCall("nativeLoginSucceed");
		return one;
	}
}
