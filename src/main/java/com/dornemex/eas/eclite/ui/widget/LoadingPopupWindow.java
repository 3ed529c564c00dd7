/*
 * A full-width, unfocusable loading popup that dismisses itself about 2 seconds after it is shown.
 * Each show override calls dismissAfterDelay, which posts a runnable. After 2000 ms the runnable
 * sends an empty message, and handleMessage dismisses the window.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.melvenix.client.R;

public class LoadingPopupWindow extends PopupWindow {

	private Activity activity;

	private LayoutInflater mLayoutInflater;

	// 2s后自动消失提示框
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the window. So the
		// popup must be created on a thread that has a looper.
		public void handleMessage(Message msg) {
			dismiss();
		}
	};

	public LoadingPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		this.setTouchable(true);
		this.setOutsideTouchable(false);
		// Color 0 gives a fully transparent background.
		this.setBackgroundDrawable(new ColorDrawable(0));
		mLayoutInflater = LayoutInflater.from(this.activity);
		this.setContentView(mLayoutInflater.inflate(R.layout.loading, null));
	}

	/**
	 * 关闭提示窗口
	 */
	public void dismissAfterDelay() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 2000);
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		dismissAfterDelay();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		dismissAfterDelay();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		dismissAfterDelay();
	}

}
