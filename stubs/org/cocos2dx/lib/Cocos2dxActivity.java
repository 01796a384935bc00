/*
 * Stand-in for the Cocos2d-x engine's activity: no engine and no GL thread here. It puts
 * onCreateView() up as content, calls onCreateCallback() once the subclass's onCreate is done,
 * runs GL-thread tasks at once and logs the video callbacks.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		onCreateCallback();
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/**
	 * Runs the task on the caller's thread, unlike Cocos2d-x, which queues it onto the GL view's
	 * render thread.
	 */
	public void runOnGLThread(Runnable task) {
		task.run();
	}

	public void onCreateCallback() {
	}

	public void onDrawFrameCallback() {
	}

	public void onSizeChangeCallback() {
	}

	public void playOver() {
		Log.i(TAG, "playOver");
	}

	public void playError() {
		Log.i(TAG, "playError");
	}
}
