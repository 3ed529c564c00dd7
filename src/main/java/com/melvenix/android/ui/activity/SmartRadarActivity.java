/*
 * Shows a feature image and two feedback labels. Tapping either label records a tracking event
 * under one id, with a like or unlike label, and thanks the user with a toast. The decoded image
 * bitmap is kept in a field so it can be freed when the activity is destroyed.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;

public class SmartRadarActivity extends SwipeBackActivity {
	private final String event_id = "smartRadar";
	private final String like_label = "like";
	private final String unlike_label = "unlike";

	private ImageView mIv;

	private TextView mNeed;
	private TextView mUnneed;

	private Bitmap mBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_radar);
		initActionBar(this);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mIv = (ImageView) findViewById(R.id.common_bg_smart_radar);
		mNeed = (TextView) findViewById(R.id.tv_need);
		mUnneed = (TextView) findViewById(R.id.tv_unneed);
	}

	private void initData() {
		// Decoded into mBg so that onDestroy can recycle it.
		mBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.discover_img_app_zhihui_normal);
		mIv.setImageBitmap(mBg);
	}

	private void initEvent() {
		mNeed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TrackUtil.traceEvent(getApplicationContext(), event_id,
						like_label);
				ToastUtils.showMessage(SmartRadarActivity.this, "感谢您的反馈");
			}
		});
		mUnneed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TrackUtil.traceEvent(getApplicationContext(), event_id,
						unlike_label);
				ToastUtils.showMessage(SmartRadarActivity.this, "感谢您的反馈");
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The bitmap is recycled before super.onDestroy runs; the null check covers the case where
		// initData never assigned it.
		if (mBg != null)
			mBg.recycle();
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("智慧雷达");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

}
