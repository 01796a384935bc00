/*
 * Plays a video from a file path or an app asset onto this view's surface through a MediaPlayer.
 * setVideoPath releases any old player, then opens and synchronously prepares a new one. Playback
 * begins only when readyToPlay() holds: a player, a surface, the prepared flag and a known video
 * size. start(), onPrepared, onVideoSizeChanged, surfaceCreated and surfaceChanged each recheck
 * it, so whichever comes last starts playback. mSeekTo carries the resume position across pause,
 * surface loss and release, and open failures or a zero video size go to the OnErrorListener.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

public class EJMediaPlayerView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

	private static final String TAG = "MediaPlayerView";

	// all possible internal states
	private static final int STATE_UNINITIALIZE = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_PAUSE = 2;
	private static final int STATE_STOP = 3;
	private static final int STATE_PLAY = 4;
	/**
	 * start() was called but readyToPlay() was false; surfaceChanged or surfaceCreated finishes
	 * the start once the missing piece arrives.
	 */
	private static final int STATE_WANT_PLAY = 5;

	private SurfaceHolder mSurfaceHolder;
	private String mVideoPath;
	private MediaPlayer mMediaPlayer;
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private OnErrorListener mErrorListener = null;
	private MediaPlayer.OnCompletionListener mCompletionListener = null;
	private int mState = STATE_UNINITIALIZE;
	/**
	 * Position in milliseconds that every start path seeks to before playing; 0 after reset or
	 * stop, and taken from getCurrentPosition on pause or when the surface is destroyed while
	 * playing.
	 */
	private int mSeekTo = 0;

	public interface OnErrorListener {
		public void onError();
	}

	public EJMediaPlayerView(Context context) {
		super(context);
		initVideoView();
	}

	public EJMediaPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView();
	}

	public EJMediaPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView();
	}

	private void initVideoView() {
		mVideoWidth = 0;
		mVideoHeight = 0;

		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Clears only the state and position; the player itself is freed by release().
	 */
	private void reset() {
		mSeekTo = 0;
		mState = STATE_UNINITIALIZE;
	}

	/**
	 * Clears the prepared and size flags along with the player, so readyToPlay() stays false until
	 * a new player reports both again.
	 */
	private void release() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void setVideoPath(String path) {
		Log.v(TAG, "setVideoPath");
		mVideoPath = path;
		reset();
		release();
		// Set after release() so start() no longer returns early, and before openVideo() so
		// callbacks fired during prepare see a loaded state.
		mState = STATE_READY;

		openVideo();
		requestLayout();
		invalidate();
	}

	public void start() {
		Log.v(TAG, "start");
		// Nothing to start before a path is set, and a second start while playing is ignored.
		if (mState == STATE_UNINITIALIZE || mState == STATE_PLAY) {
			return;
		}

		// stop() and surfaceDestroyed() release the player, so starting again has to open the file
		// again.
		if (this.mMediaPlayer == null) {
			openVideo();
		}

		// Set before the readiness check so a surface arriving later can complete this start.
		mState = STATE_WANT_PLAY;
		if (readyToPlay()) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.seekTo(mSeekTo);
			mMediaPlayer.start();
			mState = STATE_PLAY;
		}
	}

	public void pause() {
		Log.v(TAG, "pause");
		if (mMediaPlayer != null) {
			mState = STATE_PAUSE;
			mMediaPlayer.pause();
			// Saved so the next start resumes here instead of from the beginning.
			mSeekTo = mMediaPlayer.getCurrentPosition();
		}
	}

	public void stop() {
		Log.v(TAG, "stop");
		if (mMediaPlayer != null) {
			mSeekTo = 0;
			mState = STATE_STOP;
			mMediaPlayer.stop();
			// The player is freed, so the next start() reopens the file and plays from 0.
			release();
		}
	}

	public int getDuration() {
		// Returns -1 when no player exists, for example after stop().
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : -1;
	}

	public boolean readyToPlay() {
		return mMediaPlayer != null && mSurfaceHolder != null
				&& mIsVideoReadyToBePlayed && mIsVideoSizeKnown;
	}

	/**
	 * Creates the player, chooses the data source, attaches listeners and blocks in prepare()
	 * until the media is ready.
	 */
	private void openVideo() {
		try {
			mMediaPlayer = new MediaPlayer();

			// paths that don't exist on disk are looked up in the assets
			File file = new File(mVideoPath);
			if (!file.exists()) {
				try {
					AssetFileDescriptor afd = getContext().getAssets().openFd(mVideoPath);
					try {
						mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					} finally {
						// Closed whether or not setDataSource succeeds.
						afd.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (mErrorListener != null) {
						mErrorListener.onError();
					}
					return;
				}
			} else {
				mMediaPlayer.setDataSource(getContext(), Uri.parse(mVideoPath));
			}
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);

			// Each new player is a fresh object, so a completion listener set earlier is reapplied
			// here.
			if (mCompletionListener != null) {
				mMediaPlayer.setOnCompletionListener(mCompletionListener);
			}

			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			if (mErrorListener != null) {
				mErrorListener.onError();
			}
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mCompletionListener = l;
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnCompletionListener(l);
		}
	}

	public void setOnErrorListener(OnErrorListener l) {
		mErrorListener = l;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.v(TAG, "surfaceChanged called" + " mSurfaceWidth:" + mSurfaceWidth + " mSurfaceHeight:" + mSurfaceHeight);

		mSurfaceWidth = width;
		mSurfaceHeight = height;

		// Only completes a start() that is pending; a plain resize does not start playback.
		if (mState == STATE_WANT_PLAY && readyToPlay()) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.seekTo(mSeekTo);
			mMediaPlayer.start();
			mState = STATE_PLAY;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v(TAG, "surfaceCreated called");

		mSurfaceHolder = holder;
		if ((mState == STATE_PAUSE || mState == STATE_WANT_PLAY)
				&& readyToPlay()) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.seekTo(mSeekTo);
			mMediaPlayer.start();
			mState = STATE_PLAY;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed called");
		mSurfaceHolder = null;

		// The player is released even when paused; start() reopens it. Playback is left paused at
		// its position.
		if (mState == STATE_PLAY) {
			// Position is read before stop(), which ends playback.
			mSeekTo = mMediaPlayer.getCurrentPosition();
			mState = STATE_PAUSE;
			mMediaPlayer.stop();
		}

		release();
	}

	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		if (readyToPlay()) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.seekTo(mSeekTo);
			mMediaPlayer.start();
			mState = STATE_PLAY;
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called" + " width:" + width + " height:" + height);
		// A zero dimension is reported as an error and the size flag stays false, so this path
		// never starts playback.
		if (width == 0 || height == 0) {
			if (mErrorListener != null) {
				mErrorListener.onError();
			}
			return;
		}

		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (readyToPlay()) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.seekTo(mSeekTo);
			mMediaPlayer.start();
			mState = STATE_PLAY;
		}
	}
}
