/*
 * Plays one asset video on a SurfaceView through a single MediaPlayer. setVideo prepares and
 * starts playback synchronously, surfaceCreated attaches the player once the surface exists, and
 * onCompletion releases the player before telling the listener.
 */
package com.quarovo.koococos2dx;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays a video over the game and tells its listener when playback ends.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		public void onVideoFinish();
	}

	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private OnFinishListener mOnFinishListener = null;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
		mMediaPlayer.setOnCompletionListener(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	public void setVideo(AssetFileDescriptor fileDescriptor) throws IOException {
		mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
				fileDescriptor.getLength());
		mMediaPlayer.prepare();
		mMediaPlayer.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Playback can start in setVideo before the surface exists, so the display is attached
		// here when the surface arrives.
		mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released before the listener runs, so a view serves one playback and a new
		// video needs a new VideoView.
		mMediaPlayer.release();
		if (mOnFinishListener != null) {
			mOnFinishListener.onVideoFinish();
		}
	}
}
