package com.dornemex.eas.eclite.support.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The floating card shown over the screen while a known colleague calls: a title, the caller's
 * photo, name, department and job. createFloatToast builds an empty card, the add* calls fill
 * it, showFloatToast puts it on the screen and cancelFloatToast takes it away.
 */
public class PhoneWindowManager {

	public static ImageView imageView;

	private static WindowManager windowManager;
	private static LinearLayout floatView;
	private static LinearLayout textLayout;
	private static boolean showing;

	public static void createFloatToast(Context context) {
		cancelFloatToast();
		Context app = context.getApplicationContext();
		windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		floatView = new LinearLayout(app);
		floatView.setOrientation(LinearLayout.VERTICAL);
		floatView.setBackgroundColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
		LinearLayout row = new LinearLayout(app);
		row.setOrientation(LinearLayout.HORIZONTAL);
		imageView = new ImageView(app);
		row.addView(imageView, new LinearLayout.LayoutParams(dp(app, 48), dp(app, 48)));
		textLayout = new LinearLayout(app);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		row.addView(textLayout);
		floatView.addView(row);
	}

	public static void addTitleView(String title) {
		if (floatView != null) {
			floatView.addView(text(title, 16), 0);
		}
	}

	public static void addTextViewName(String name) {
		addText(name, 16);
	}

	public static void addTextViewDepartment(String department) {
		addText(department, 13);
	}

	public static void addTextViewjob(String job) {
		addText(job, 13);
	}

	public static void addImageView(Bitmap bitmap) {
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	public static void setImageResource(int resId) {
		if (imageView != null) {
			imageView.setImageResource(resId);
		}
	}

	public static void showFloatToast() {
		if (floatView == null || showing) {
			return;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP;
		windowManager.addView(floatView, params);
		showing = true;
	}

	public static void cancelFloatToast() {
		if (floatView != null && showing) {
			windowManager.removeView(floatView);
		}
		showing = false;
		floatView = null;
		textLayout = null;
		imageView = null;
	}

	private static void addText(String value, int sizeSp) {
		if (textLayout != null) {
			textLayout.addView(text(value, sizeSp));
		}
	}

	private static TextView text(String value, int sizeSp) {
		TextView view = new TextView(floatView.getContext());
		view.setText(value);
		view.setTextColor(Color.WHITE);
		view.setTextSize(sizeSp);
		return view;
	}

	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
