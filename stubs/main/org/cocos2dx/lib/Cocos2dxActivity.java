/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: it shows onCreateView()'s view and runs
 * runOnGLThread's work on a thread of its own in place of the engine's GL thread. No engine runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class Cocos2dxActivity extends Activity {
	private HandlerThread mGLThread = null;
	private Handler mGLHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLThread = new HandlerThread("GLThread");
		mGLThread.start();
		mGLHandler = new Handler(mGLThread.getLooper());
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGLThread.quitSafely();
	}
}
