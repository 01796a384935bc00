/*
 * Launches TheOne with ShadowLog sent to standard output and asserts nothing. Fifty times it
 * sleeps 100 ms of real time and then runs 100 ms of looper time, so other threads and delayed
 * posts both make progress.
 */
package com.belrinix.theone.empty;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches TheOne as the host does, with the platform stand-in running, and prints the
 * app's log for five seconds, past nativeInit. Run with `mvn -q test -Dtest=Start`.
 */
public class Start extends AppTest {

	@Test
	public void start() throws InterruptedException {
		ShadowLog.stream = System.out;
		launch();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
