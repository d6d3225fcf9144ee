/*
 * Bridges a Cocos2d-x game activity to a native game layer and to ChannelExport. onCreate stores
 * the instance in a static field, keeps the screen on and starts ChannelExport with mAyncHandler.
 * Replies arriving on that handler are queued onto the GL thread and passed to the native
 * ResponseChannel. The static playVideo and pay reach the activity through the stored instance, so
 * they depend on onCreate having run. playVideo lays a VideoView over the window's decor view on
 * the UI thread and onVideoFinish removes it, while _pay is empty here and left to subclasses.
 */
package com.quarovo.koococos2dx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;

import talravia.export.ChannelExport;
import talravia.export.ResponseArgs;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class KooCocos2dx extends Cocos2dxActivity implements VideoView.OnFinishListener {

	private ViewGroup mGroup = null;
	private VideoView mVideoView = null;
	/**
	 * Set in onCreate and not cleared in this class, so SharedKooCocos2dx returns null until
	 * onCreate runs.
	 */
	private static KooCocos2dx mKooCocos2dx = null;

	public static KooCocos2dx SharedKooCocos2dx() {
		return mKooCocos2dx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mKooCocos2dx = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 常亮
		
		 mGroup = (ViewGroup) getWindow().getDecorView();
	
		ChannelExport.SharedChannelExport().Start(this, mAyncHandler);

	}

	public Cocos2dxGLSurfaceView onCreateView()

	{
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		
		// Asks for a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * This handler is given to ChannelExport. Only what == ChannelExport.MSG_RESPONSE is handled,
	 * but msg.obj is cast to ResponseArgs for every message.
	 */
	public Handler mAyncHandler = new Handler() {

		// 处理消息
		@Override
		public void handleMessage(final Message msg) {

			final ResponseArgs response = (ResponseArgs) msg.obj;
			switch (msg.what) {
			case ChannelExport.MSG_RESPONSE:
				// The native callback is queued onto the GL thread instead of running on the
				// handler's thread.
				runOnGLThread(new Runnable() {

					public void run() {
						Log.d("mini", "mAyncHandler--getCallBack<----"+response.getCallBack()+"getArgs<---"+response.getArgs());
						KooCocos2dx.ResponseChannel(
								response.getCallBack(),
								response.getArgs());
					}
				});
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		ChannelExport.SharedChannelExport().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelExport.SharedChannelExport().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelExport.SharedChannelExport().onPause(this);
	}

	private void showVideo(String name) {
		Log.i("videoView", "name=" + name);
		mVideoView = new VideoView(this);
		mVideoView.setOnFinishListener(this);
		try {
			// If the asset cannot be opened, the error is only printed and the view is still added
			// below without a video.
			mVideoView.setVideo(getAssets().openFd(name));
		} catch (IOException e) {
			e.printStackTrace();
		}

		mGroup.addView(mVideoView);
		// Puts the video surface above the game's GL surface so it shows over the game.
		mVideoView.setZOrderMediaOverlay(true);
	}

	public static void playVideo(String name) {

		// Posting to the UI thread inside _playVideo lets this be called from any thread.
		SharedKooCocos2dx()._playVideo(name);
	}

	private void _playVideo(final String name) {

		runOnUiThread(new Runnable() {
			public void run() {
				showVideo(name);
			}
		});
	}

	public void onVideoFinish() {
		// Removes the overlay that showVideo added and drops the reference, so the next playVideo
		// builds a fresh view.
		mGroup.removeView(mVideoView);
		mVideoView = null;
	}

	/**
	 * ＪＮＩ方法
	 */
	public static String RequestChannel(String moudle, String function,
			String args, String callback) {
		Log.v("mini", "RequestChannel--" + moudle + "," + function + "," + args
				+ "<--callback:" + callback);
		// Delegates to ChannelExport and returns its string, passing the callback name along with
		// the request.
		return ChannelExport.SharedChannelExport().RequestChannel(moudle,
				function, args, callback);
	}

	public static native void ResponseChannel(String callback, String args);
	public static native void payCB(
		 String propId, boolean success, String exts);
	
	public  static void pay(String ID){
		// Forwards to the stored instance's _pay, which a subclass overrides.
		SharedKooCocos2dx()._pay(ID);
	}
	
	public void _pay(String ID){
		// 由子类实现
	}
}
