/*
 * Adds nothing to Cocos2dxGLSurfaceView. StartTest checks that TheOne puts one first in its
 * content view.
 */
package com.belrinix.theone.empty;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's GL view; the Lua bindings live in the native game.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
