package org.cocos2dx.lib;

import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * Forwards playback completion and video errors (a file that can't be opened, a zero size) to the
 * activity.
 */
public class EJVideoPlayer extends EJMediaPlayerView implements
		MediaPlayer.OnCompletionListener, EJMediaPlayerView.OnErrorListener {

	private Cocos2dxActivity	mCocos2dxActivity;

	public EJVideoPlayer(Cocos2dxActivity context) {
		super(context);
		mCocos2dxActivity = context;
	}
	public EJVideoPlayer(Cocos2dxActivity context, AttributeSet attrs) {
		super(context, attrs);
		mCocos2dxActivity = context;
	}

	public EJVideoPlayer(Cocos2dxActivity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCocos2dxActivity = context;
	}

	public void onCompletion(MediaPlayer mediaplayer) {
		mCocos2dxActivity.playOver();
	}

	public void onError() {
		mCocos2dxActivity.playError();
	}
}
