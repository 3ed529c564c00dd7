/*
 * Diagnostic screen for the web core. Each checkbox and the radio group are first set from the
 * stored settings and only then given listeners, so restoring state writes nothing back; later
 * changes are saved at once. Two status lines report whether the device supports X5 and whether
 * the X5 core can be loaded. A link opens the TBS debug address, the same one WebParams.getForceX5
 * maps to forcing X5.
 */
package com.galvonex.web.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.span.builder.SpanBuilder;
import com.span.builder.click.OnSpanClickListener;
import com.tencent.smtt.sdk.QbSdk;
import com.galvonex.web.config.WebDebugConfig;

/**
 * 诊断页面
 */
public class WebSettingActivity extends SwipeBackActivity {
    private static final String TAG = "WebSettingActivity";


    /**
     * Starts without FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an activity, as in
     * WebActivity's debug panel.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WebSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is set after the base class has built the title bar.
        mTitleBar.setTopTitle(R.string.web_core);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_setting);

        initActionBar(this);

        CheckBox logCb = findViewById(R.id.act_web_setting_cb_log);
        logCb.setChecked(WebDebugConfig.getInstance().isLogEnabled());
        logCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebDebugConfig.getInstance().setLogEnabled(isChecked);
            }
        });

        CheckBox showCoreCb = findViewById(R.id.act_web_setting_cb_show_core);
        showCoreCb.setChecked(WebDebugConfig.getInstance().isShowCoreInfo());
        showCoreCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebDebugConfig.getInstance().setShowCoreInfo(isChecked);
            }
        });

        CheckBox remoteDebugCb = findViewById(R.id.act_web_setting_cb_remote_debug);
        // Remote debugging is stored in TeamSettings, unlike the other two toggles, which are kept
        // in WebDebugConfig.
        remoteDebugCb.setChecked(TeamSettings.isWebViewRemoteDebugOpen());
        remoteDebugCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TeamSettings.setWebViewRemoteDebug(isChecked);
            }
        });

        // The yes or no string is chosen by the X5 device check and formatted into the status
        // text.
        String text = DeviceUtils.getStrings(R.string.web_x5_device_enable,
                new int[]{WebDebugConfig.getInstance().isX5DeviceSupported() ? R.string.web_x5_enable_y : R.string.web_x5_enable_n});
        TextView deviceEnableTv = findViewById(R.id.act_web_setting_device_enable);
        // Colours only the last character of the formatted text red, from index length-1 to
        // length.
        SpanBuilder.create(deviceEnableTv, text)
                .setColor(R.color.red, text.length() - 1, text.length())
                .build();

        // The second status line uses QbSdk.canLoadX5 on the application context, then gets the
        // same red last character.
        text = DeviceUtils.getStrings(R.string.web_x5_core_enable,
                new int[]{QbSdk.canLoadX5(getApplicationContext()) ? R.string.web_x5_enable_y : R.string.web_x5_enable_n});
        TextView coreEnableTv = findViewById(R.id.act_web_setting_core_enable);
        SpanBuilder.create(coreEnableTv, text)
                .setColor(R.color.red, text.length() - 1, text.length())
                .build();

        RadioGroup coreRg = findViewById(R.id.act_web_setting_core_rg);
        int mode = WebDebugConfig.getInstance().getCoreMode();
        RadioButton rb = null;
        // Stored modes map 0 to auto, 1 to X5 and 2 to system; any other value leaves every button
        // unchecked.
        switch (mode) {
            case 0:
                rb = findViewById(R.id.act_web_setting_core_auto);
                break;
            case 1:
                rb = findViewById(R.id.act_web_setting_core_x5);
                break;
            case 2:
                rb = findViewById(R.id.act_web_setting_core_sys);
                break;
        }
        if(rb != null){
            rb.setChecked(true);
        }
        coreRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writes the mode matching the checked button; an unknown id returns without
                // changing the stored mode.
                switch (checkedId) {
                    case R.id.act_web_setting_core_auto:
                        WebDebugConfig.getInstance().setCoreMode(0);
                        break;
                    case R.id.act_web_setting_core_x5:
                        WebDebugConfig.getInstance().setCoreMode(1);
                        break;
                    case R.id.act_web_setting_core_sys:
                        WebDebugConfig.getInstance().setCoreMode(2);
                        break;
                    default:
                        return;
                }
            }
        });

        TextView coreLinkTv = findViewById(R.id.act_web_core_link);
        // The address is formatted into the string and also given as the text to make clickable.
        text = DeviceUtils.getFormattedString(R.string.web_core_link, new Object[]{"http://debugtbs.qq.com"});
        SpanBuilder.create(coreLinkTv, text).addClickSpan(new OnSpanClickListener() {
            @Override
            public void onSpanClick(View view, String content) {
                // Opens the debug address through WebLauncher inside the app.
                WebLauncher.openByUrl(WebSettingActivity.this, "http://debugtbs.qq.com");
            }
        }, true, new String[]{"http://debugtbs.qq.com"}).build();
    }
}
