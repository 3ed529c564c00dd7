/*
 * Plays a local video file, given as a path in the "source" extra, on a SurfaceView. A MediaPlayer
 * is built and started once the surface exists and is stopped and released when the surface is
 * destroyed, so the player's lifetime follows the surface. While playing, a Handler-driven
 * runnable counts the remaining seconds down on the time label once per second. Tapping the video
 * toggles it between two layouts and hides or shows the labels. The screen closes on completion,
 * on a data-source or prepare error, or on back or the back icon.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.util.FileUtils;

import java.io.IOException;

/**
 * 播放本地视频的界面
 */
public class PlayVideoActivity extends Activity implements SurfaceHolder.Callback {
	public static final String PLAYVIDEO_SOURCE_KEY = "source";
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;
	private String currentTime = "";
	private String videoPlayPath;
	private MediaPlayer mMediaPlayer;
	boolean isPlaying = true;
	private RelativeLayout surface_layout;
	private RelativeLayout ac_layout;
	/**
	 * Tracks which layout the surface uses, so each tap can flip it.
	 */
	boolean isVideoMaximum = false;
	private ImageView back_to_timeline;
	private TextView videoSizeText;
	private TextView videoTimeText;
	Handler timeHandler = new Handler();
	MyRunnable myRunnable = new MyRunnable();
	/**
	 * Remaining playback seconds, set from the duration and decremented by MyRunnable.
	 */
	int count = 0;
	private static final int MAX_WIDTH = 240;
	private static final int MAX_HEIGHT = 320;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake for the whole time the video is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_play_video);
		initViews();
		mSurfaceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isVideoMaximum) {
					// Tapping the video toggles between the full ac_layout bounds and the smaller
					// surface_layout bounds.
					mSurfaceView.setLayoutParams(ac_layout.getLayoutParams());
					isVideoMaximum = true;
					videoSizeText.setVisibility(View.INVISIBLE);
					videoTimeText.setVisibility(View.INVISIBLE);
					back_to_timeline.setVisibility(View.GONE);
				}else {
					mSurfaceView.setLayoutParams(surface_layout.getLayoutParams());
					isVideoMaximum = false;
					videoSizeText.setVisibility(View.VISIBLE);
					videoTimeText.setVisibility(View.VISIBLE);
					back_to_timeline.setVisibility(View.VISIBLE);
				}
			}
		});
		back_to_timeline.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void initViews() {
		videoSizeText = (TextView)findViewById(R.id.size_text);
		videoTimeText = (TextView)findViewById(R.id.time_text);
		back_to_timeline = (ImageView)findViewById(R.id.back_to_timeline);
		mSurfaceView = (SurfaceView) findViewById(R.id.play_surfaceView);
		surface_layout = (RelativeLayout)findViewById(R.id.surface_layout);
		ac_layout = (RelativeLayout)findViewById(R.id.ac_layout);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Fixes the surface buffer at 240x320, regardless of the view size; the view scales that
		// buffer.
		mSurfaceHolder.setFixedSize(MAX_WIDTH, MAX_HEIGHT);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		Intent intent = getIntent();

		videoPlayPath = intent.getStringExtra(PLAYVIDEO_SOURCE_KEY);

	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new player is created each time the surface is created, matching the release in
		// surfaceDestroyed.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.reset();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMediaPlayer.setDataSource(videoPlayPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			// prepare() is synchronous; any failure finishes the activity and returns before start
			// or the countdown.
			mMediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			finish();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			finish();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			finish();
			return;
		}
		String videoTime = FileUtils.getVideoFileTime(mMediaPlayer, videoPlayPath);
		String videoSize = FileUtils.getFileSize(videoPlayPath);
		videoTimeText.setText(videoTime);
		videoSizeText.setText(videoSize);
		// Converts milliseconds to whole seconds, e.g. 15400 ms gives 15.
		count = mMediaPlayer.getDuration() / 1000;
		try {
			mMediaPlayer.start();
			// Posted immediately, so the first tick replaces the full-length text with the
			// countdown value.
			timeHandler.post(myRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				finish();
			}
		});
	}
	class MyRunnable implements Runnable {
		@Override
		public void run() {
			// Pads to two digits after "0:", e.g. 15 shows "0:15", 7 shows "0:07" and 0 shows
			// "0:00"; the post-decrement shows the value before lowering it.
			if (count >= 10) {
				currentTime = "0:" + (count--);
			} else {
				if (count > 0) {
					currentTime = "0:0" + (count--);
				} else {
					currentTime = "0:00";
				}
			}
			videoTimeText.setText(currentTime);
			// Reposts itself every second until the surface is destroyed.
			timeHandler.postDelayed(myRunnable, 1000);
		}
	};
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the countdown before releasing the player, so no further ticks update the label.
		timeHandler.removeCallbacks(myRunnable);
		// Stops only an active player and then releases it in every case.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		releaseMediaPlayer();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly; the method returns false for every key, so none is reported as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	public void releaseMediaPlayer() {
		// The null check and reset make repeated calls harmless once the player is gone.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

}
