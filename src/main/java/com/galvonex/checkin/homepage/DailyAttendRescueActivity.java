/*
 * Screen that shows check-ins which failed or were stored offline and lets the user upload them
 * again. onCreate styles a transparent status bar, builds a RescueView and its RescuePresenter,
 * registers for EventBus, adjusts the title bar for window insets and then starts loading. Single
 * retries go through RescueUploader, and upload-all goes through the presenter. RescueUploadEvent
 * messages delivered on the main thread are passed to the presenter until onDestroy unregisters.
 */
package com.galvonex.checkin.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.checkin.event.RescueUploadEvent;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.view.RescueView;
import com.galvonex.checkin.utils.RescueUploader;
import com.galvonex.utils.StatusBarStyler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyAttendRescueActivity extends SwipeBackActivity {
    private RescuePresenter presenter;

    //开启
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DailyAttendRescueActivity.class);
        context.startActivity(intent);
    }

    private void startLoading() {
        // The presenter is created in initView, so this must run only after initView, as onCreate
        // does.
        presenter.loadData();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_checkin_exception);
        mTitleBar.setTopTextColor(R.color.black);
    }

    private void initView() {
        RescueView rescueView = new RescueView(this);
        presenter = new RescuePresenter(rescueView);
    }

    public void retryUpload(DASignOfflineData item) {
        // The presenter is passed to the uploader, which presumably reports its outcome back to
        // it.
        RescueUploader.upload(this, item, presenter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyRescueAttendUpload(RescueUploadEvent event) {
        // Events are passed to the presenter only while this screen is registered, meaning between
        // onCreate and onDestroy.
        if (event != null) {
            presenter.notifyRescueAttendUpload(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attend_rescue);
        StatusBarStyler statusBarStyler = new StatusBarStyler();
        statusBarStyler.setStatusBarVisibility(1);
        statusBarStyler.setStatusBarColor(Color.TRANSPARENT);
        statusBarStyler.setDarkIcon(true);
        statusBarStyler.apply(this);
        initTitleBar(this);
        // initView runs before EventBus registration so that any event delivered right away finds
        // a presenter.
        initView();
        EventBus.getDefault().register(this);
        applyWindowInsets();
        startLoading();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //适配状态栏
    private void applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(mTitleBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                ((RelativeLayout.LayoutParams) mTitleBar.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    //全部上传
    public void uploadAllFailedAttend(View view) {
        presenter.uploadAllFailedAttend(view);
    }
}
