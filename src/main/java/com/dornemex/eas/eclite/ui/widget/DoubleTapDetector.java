/*
 * Counts ACTION_DOWN events in pairs and calls the listener when the second down of a pair comes
 * less than 500 ms after the first. The pair resets either way, so after a slow second tap the
 * next tap starts a new pair. Returning false leaves the touch for the view to handle.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 双击检测器
 */

public class DoubleTapDetector implements View.OnTouchListener {

	private int tapCount = 0;

	private long firstTapTime;
	private long secondTapTime;

	private OnDoubleTapListener listener;

	public void setOnDoubleTapListener(OnDoubleTapListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			tapCount++;
			if (tapCount % 2 == 1) {
				// 单数
				firstTapTime = System.currentTimeMillis();
			} else if (tapCount % 2 == 0) {
				// 双数
				secondTapTime = System.currentTimeMillis();
				if (secondTapTime - firstTapTime < 500) {
					if (listener != null) {
						listener.onDoubleTap();
					}
				}

				tapCount = 0;
				firstTapTime = 0;
				secondTapTime = 0;
			}
		}
		return false;
	}

	public interface OnDoubleTapListener {
		void onDoubleTap();
	}
}
