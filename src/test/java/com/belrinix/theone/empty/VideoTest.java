/*
 * Tests EJVideoPlayer inside TheOne against ShadowMediaPlayer. A temporary file is registered as a
 * 5000 ms source, and the MediaPlayer the player creates is captured in mp. show adds the player
 * full-screen and calls start. Playback needs three things in any order: the player prepared, a
 * nonzero video size, and a created surface. The tests supply each of these by hand.
 */
package com.belrinix.theone.empty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;

import org.cocos2dx.lib.EJVideoPlayer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The README's example in TheOne; Robolectric's MediaPlayer posts onPrepared, the test reports size and surface. */
public class VideoTest extends AppTest {
	private TheOne one;
	private String path;
	private MediaPlayer mp;

	@Before
	public void video() throws Exception {
		one = launch();
		File file = File.createTempFile("opening", ".mp4");
		file.deleteOnExit();
		path = file.getPath();
		// A 5000 ms duration with no preparation delay, so the prepared callback runs on the next
		// idle.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one, Uri.parse(path)),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mp = player);
	}

	private EJVideoPlayer show() {
		EJVideoPlayer player = new EJVideoPlayer(one);
		// The player is its own completion and error listener, which is how playOver and playError
		// get logged.
		player.setOnCompletionListener(player);
		player.setOnErrorListener(player);
		one.addContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		player.setVideoPath(path);
		player.start();
		return player;
	}

	/** conditions run in the given order; playback begins with the last. */
	private void playsAfter(String... conditions) {
		EJVideoPlayer player = show();
		for (String condition : conditions) {
			// Checked before each step, so playback starting early fails the test.
			assertFalse(mp.isPlaying());
			// prepared means idle the looper so the posted callback runs, size means report 640 by
			// 360, and any other word means the surface was created.
			if (condition.equals("prepared")) {
				idle();
			} else if (condition.equals("size")) {
				player.onVideoSizeChanged(mp, 640, 360);
			} else {
				player.surfaceCreated(player.getHolder());
			}
		}
		assertTrue(mp.isPlaying());
	}

	private EJVideoPlayer playedFor1200ms() {
		EJVideoPlayer player = show();
		player.surfaceCreated(player.getHolder());
		idle();
		player.onVideoSizeChanged(mp, 640, 360);
		// All three conditions are met, so this leaves the position at 1200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		return player;
	}

	@Test
	public void playsWhicheverConditionComesLast() {
		playsAfter("surface", "size", "prepared");
		playsAfter("surface", "prepared", "size");
		playsAfter("prepared", "size", "surface");
	}

	@Test
	public void pauseKeepsThePositionAndCompletionTellsTheActivity() {
		EJVideoPlayer player = playedFor1200ms();
		player.pause();
		// A second of looper time while paused must not move the position, so playback resumes at
		// 1200.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		player.start();
		idle();
		assertTrue(mp.isPlaying());
		assertEquals(1200, mp.getCurrentPosition());

		// 4000 ms more covers the remaining 3800 of 5000, so playback completes and the activity
		// logs playOver.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertFalse(mp.isPlaying());
		assertTrue(ShadowLog.getLogsForTag("Cocos2dxActivity").stream().anyMatch(log -> log.msg.equals("playOver")));
	}

	@Test
	public void startPlaysAgainAfterTheSurfaceWasDestroyedAndAfterStop() {
		EJVideoPlayer player = playedFor1200ms();
		player.surfaceDestroyed(player.getHolder()); // the app goes to the background and back
		player.surfaceCreated(player.getHolder());
		// After the surface is recreated, start resumes at 1200; after stop, start plays from 0.
		// Each pass must report the size again.
		for (int position : new int[] {1200, 0}) {
			player.start();
			idle();
			player.onVideoSizeChanged(mp, 640, 360);
			idle();
			assertTrue(mp.isPlaying());
			assertEquals(position, mp.getCurrentPosition());
			player.stop();
		}
	}

	@Test
	public void zeroVideoSizeTellsTheActivityAndNeverPlays() {
		EJVideoPlayer player = show();
		// A zero size leads to playError and no playback, even after the surface is created and
		// the player prepared.
		player.onVideoSizeChanged(mp, 0, 0);
		player.surfaceCreated(player.getHolder());
		idle();
		assertFalse(mp.isPlaying());
		assertTrue(ShadowLog.getLogsForTag("Cocos2dxActivity").stream().anyMatch(log -> log.msg.equals("playError")));
	}
}
