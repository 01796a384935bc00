/*
 * Checks TheOne's startup and small operations: the view and window set up at launch, and
 * activation reaching PlatformServer. It also checks the delayed nativeInit, the browser intents,
 * the no-network dialog, and how YLGameSDK.getHttpProxy reads the proxy properties.
 */
package com.belrinix.theone.empty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belrinix.uc.YLGameSDK;

import java.time.Duration;

import org.apache.http.HttpHost;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

	@Test
	public void startInitsUcActivatesAndCallsNativeInitAfterFourAndAHalfSeconds() throws Exception {
		TheOne one = launch();
		ViewGroup content = one.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertTrue((one.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// A ProgressDialog was shown during launch and must already be dismissed.
		Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog)
				.findFirst().get();
		assertFalse(progress.isShowing());
		waitFor(() -> platform.devices().contains(DEVICE));

		// waitFor only idles and never moves the clock, so nativeInit is posted with a delay above
		// 4400 ms and no more than 4500 ms. Its arguments are channel 21 and game 1001.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
		assertNull(find("nativeInit"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("nativeInit(21, 1001)", find("nativeInit"));
	}

	@Test
	public void browserOpensOnlyForItsOperation() {
		TheOne one = launch();
		one.openBrowser("http://news.publisher.example/a");
		// Empty and unknown operations return null, like openBrowser; the assertion on a third
		// intent shows they start nothing.
		assertNull(one.doOperation("openBrowser http://news.publisher.example/b"));
		assertNull(one.doOperation(""));
		assertNull(one.doOperation("dance now"));
		idle();

		ShadowActivity shadow = shadowOf(one); // the newest first
		for (String url : new String[] {"http://news.publisher.example/b", "http://news.publisher.example/a"}) {
			Intent intent = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheDialogOpensSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes launch show the settings dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		TheOne one = launch();
		assertEquals("网络未连接,请设置网络", shadowOf(dialog()).getMessage());
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the progress dialog
		click(AlertDialog.BUTTON_POSITIVE);
		// The positive button starts the system settings screen for a result.
		assertEquals("android.settings.SETTINGS", shadowOf(one).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void httpProxyIsTheSettingOnTheMobileNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		// The proxy properties set in AppTest come back as an HttpHost; once proxyHost is cleared
		// the result is null.
		assertEquals(new HttpHost("127.0.0.1", platform.port()), YLGameSDK.getHttpProxy(context));
		System.clearProperty("http.proxyHost");
		assertNull(YLGameSDK.getHttpProxy(context));
	}
}
