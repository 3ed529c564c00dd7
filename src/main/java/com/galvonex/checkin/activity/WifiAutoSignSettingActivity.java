package com.galvonex.checkin.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.Locale;

/**
 * Settings of the Wi-Fi auto sign-in: the time windows (start of work from/to, end of work
 * from/to) in which the phone signs in by itself on the company Wi-Fi. Each time is picked with a
 * time picker and kept in the user's preferences at once (they hold the defaults too).
 */
public class WifiAutoSignSettingActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifi_auto_sign_setting);
        initActionBar(this);
        titleBar.setTopTitle(R.string.wifi_auto_sign_title);
        bind(R.id.tv_wifi_sign_start_from, UserPrefs.getWifiAutoSignStartFromTime(), 0);
        bind(R.id.tv_wifi_sign_start_to, UserPrefs.getWifiAutoSignStartToTime(), 1);
        bind(R.id.tv_wifi_sign_end_from, UserPrefs.getWifiAutoSignEndFromTime(), 2);
        bind(R.id.tv_wifi_sign_end_to, UserPrefs.getWifiAutoSignEndToTime(), 3);
    }

    private void bind(int viewId, String saved, final int which) {
        final TextView view = (TextView) findViewById(viewId);
        view.setText(saved);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] parts = view.getText().toString().split(":");
                int hour = parts.length == 2 ? Integer.parseInt(parts[0]) : 0;
                int minute = parts.length == 2 ? Integer.parseInt(parts[1]) : 0;
                new TimePickerDialog(WifiAutoSignSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int h, int m) {
                        String time = String.format(Locale.US, "%02d:%02d", h, m);
                        view.setText(time);
                        save(which, time);
                    }
                }, hour, minute, true).show();
            }
        });
    }

    static void save(int which, String time) {
        switch (which) {
            case 0:
                UserPrefs.setWifiAutoSignStartFromTime(time);
                break;
            case 1:
                UserPrefs.setWifiAutoSignStartToTime(time);
                break;
            case 2:
                UserPrefs.setWifiAutoSignEndFromTime(time);
                break;
            default:
                UserPrefs.setWifiAutoSignEndToTime(time);
                break;
        }
    }
}
