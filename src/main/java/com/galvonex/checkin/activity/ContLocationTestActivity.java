/*
 * A test screen for the location layer. It shows the selected location SDK type, the SDK version
 * and both permission states, and lets the user switch SDK type, request a single fix, start or
 * stop a continuous request, and clear the log. Every listener result or error becomes a Message
 * for the main-looper handler, which puts it at the top of the scrolling log view. The continuous
 * request is registered and removed under TAG, so the start button, the stop button and onDestroy
 * all refer to the same request.
 */
package com.galvonex.checkin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.permission.PermissionConstants;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.common.util.AppContext;
import com.galvonex.common.util.DateUtils;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;
import com.galvonex.logging.Logger;

import java.util.Date;

public class ContLocationTestActivity extends SwipeBackActivity {

    /**
     * Key under which the continuous request is registered and later removed; it is also the log
     * tag.
     */
    private final String TAG = "ContLocTest";

    private TextView logTextView;

    /**
     * Bound to the main looper, so log updates run on the UI thread whichever thread posts them.
     * what=1 carries a String in obj to add to the log; what=2 clears the log.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String temp = logTextView.getText().toString();
                    // The newest entry goes on top: with the view showing "A" and obj "B" the
                    // result is "B\nA", so the text grows with every message until it is cleared.
                    String res = msg.obj + "\n" + temp;
                    logTextView.setText(res);
                    break;
                case 2:
                    logTextView.setText("");
                    break;
            }
        }
    };

    private TextView settingTextView;

    /**
     * Builds four status lines from the current SDK type, the SDK version, the system location
     * switch and the app's location permission. It runs only in onCreate and after a type change
     * in the dialog, so later permission changes do not show until one of those runs again.
     */
    private void updateSettingInfo() {
        StringBuilder builder = new StringBuilder();
        // The type number printed here is the one the change dialog sets: 1, 2 or 3 for the three
        // list entries in order.
        builder.append("定位sdk类型:")
                .append(LocationStatusLogger.getLocationType())
                .append(" (注：1-高德 2-百度 3-腾讯").append("\n");
        builder.append("sdk版本:")
                .append(LocationStatusLogger.getSdkVersion())
                .append("\n");
        builder.append("系统位置权限开启:")
                .append(DeviceUtils.isLocationEnabled(this))
                .append("\n");
        builder.append("应用定位权限开启:")
                .append(PermissionUtils.hasPermissions(AppContext.getAppContext(), PermissionConstants.LOCATION_PERMISSION))
                .append("\n");

        settingTextView.setText(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_checkin_trisomic_test);
        // Asks for location permission with request code 100 when it is missing; the rest of the
        // screen is built whatever the answer.
        if (!PermissionUtils.hasPermissions(MelvenixApplication.getContext(), PermissionConstants.LOCATION_PERMISSION)) {
            PermissionUtils.requestPermission(ContLocationTestActivity.this, 100, PermissionConstants.LOCATION_PERMISSION);
        }
        logTextView = (TextView) findViewById(R.id.tv_trisomic_location);
        logTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        settingTextView = (TextView) findViewById(R.id.tv_loc_setting);
        updateSettingInfo();

        Button btn1 = (Button) findViewById(R.id.btn_change);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder addDialog = new AlertDialog.Builder(ContLocationTestActivity.this);
                String[] types = {"高德", "百度", "腾讯"};
                addDialog.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialog positions 0, 1 and 2 map to SDK types 1, 2 and 3. Any other
                        // position returns without changing the setting or refreshing the status
                        // text.
                        switch (which) {
                            case 0:
                                LocationStatusLogger.setLocationType(1);
                                break;
                            case 1:
                                LocationStatusLogger.setLocationType(2);
                                break;
                            case 2:
                                LocationStatusLogger.setLocationType(3);
                                break;
                            default:
                                return;
                        }
                        updateSettingInfo();
                    }
                });
                addDialog.create().show();
            }
        });

        Button btn2 = (Button) findViewById(R.id.btn_once);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single request with the default configuration. Both callbacks post a what=1
                // message with its own prefix, so one-shot lines can be told apart from continuous
                // ones in the log.
                LocationStatusLogger.getInstance().requestOnceDefault(new OnceLocationListener() {
                    @Override
                    public void onError(int sdkType, LocationConfig config, int errorCode, String errorDesc) {
                        Message msg = mHandler.obtainMessage(1, "单次定位:" + errorDesc);
                        msg.sendToTarget();
                        Logger.debug(TAG, "单次定位成功,返回时间:" + DateUtils.format(new Date(System.currentTimeMillis()), DateFormatUtils.DATE_TIME_PATTERN));
                        Logger.debug(TAG, "单次定位失败:" + errorDesc);
                    }

                    @Override
                    public void onReceivedOnceLocation(int sdkType, LocationConfig config, YZJLocation location) {
                        Message msg = mHandler.obtainMessage(1, "单次定位:" + location.toString());
                        msg.sendToTarget();
                        Logger.debug(TAG, "单次定位,返回时间:" + DateUtils.format(new Date(System.currentTimeMillis()), DateFormatUtils.DATE_TIME_PATTERN));
                        Logger.debug(TAG, "单次定位成功:" + location.toString());
                    }
                });

            }
        });

        Button btn3 = (Button) findViewById(R.id.btn_start_location);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A continuous request under TAG with the default continuous configuration. Each
                // fix or error adds one line to the log until the stop button or onDestroy removes
                // it.
                LocationStatusLogger.getInstance().requestContinuousLocation(TAG, LocationConfig.getDefaultContinuous(), new ContinuousLocationListener() {
                    @Override
                    public void onError(int sdkType, LocationConfig config, int errorCode, String errorDesc) {
                        Message msg = mHandler.obtainMessage(1, "持续定位:" + errorDesc);
                        msg.sendToTarget();
                        Logger.debug(TAG, "持续定位成功,返回时间:" + DateUtils.format(new Date(System.currentTimeMillis()), DateFormatUtils.DATE_TIME_PATTERN));
                        Logger.debug(TAG, "持续定位失败:" + errorDesc);
                    }

                    @Override
                    public void onReceivedContinuousLocation(int sdkType, LocationConfig config, YZJLocation location) {
                        Message msg = mHandler.obtainMessage(1, "持续定位:" + location.toString());
                        msg.sendToTarget();
                        Logger.debug(TAG, "持续定位成功,返回时间:" + DateUtils.format(new Date(System.currentTimeMillis()), DateFormatUtils.DATE_TIME_PATTERN));
                        Logger.debug(TAG, "持续定位成功:" + location.toString());
                    }
                });
            }
        });

        Button btn4 = (Button) findViewById(R.id.btn_stop_location);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the request registered under TAG by the start button.
                LocationStatusLogger.getInstance().removeContinuous(TAG);
            }
        });

        Button btn5 = (Button) findViewById(R.id.btn_clean);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also goes through the handler, so it keeps its place behind any log
                // messages already queued.
                Message msg = mHandler.obtainMessage(2);
                msg.sendToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls run after super.onDestroy(). The TAG removal matches the registration made by
        // the start button.
        LocationStatusLogger.getInstance().releaseAll();
        LocationStatusLogger.getInstance().removeContinuous(TAG);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
