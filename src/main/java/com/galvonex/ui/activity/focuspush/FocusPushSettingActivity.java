package com.galvonex.ui.activity.focuspush;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

/**
 * Focus push settings: mute outside working hours, and whether meeting notifications still come
 * through while muted.
 */
public class FocusPushSettingActivity extends AppCompatActivity {

    private CompoundButton scheduleSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_focus_push_setting);
        setTitle(R.string.framework_focus_push_settings);

        TextView workHours = findViewById(R.id.focus_push_work_hours);
        workHours.setText(getString(R.string.framework_focus_push_work_hours,
                FocusPushPrefs.getWork(), FocusPushPrefs.getWorkTimezone()));

        CompoundButton meetingSwitch = findViewById(R.id.focus_push_meeting_switch);
        meetingSwitch.setChecked("1".equals(FocusPushPrefs.getMeeting()));
        meetingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FocusPushPrefs.setMeeting(isChecked ? "1" : "0");
            }
        });

        scheduleSwitch = findViewById(R.id.focus_push_schedule_switch);
        scheduleSwitch.setChecked(FocusPushPrefs.isScheduledFocusPushEnabled());
        scheduleSwitch.setOnCheckedChangeListener(scheduleListener);
    }

    private final CompoundButton.OnCheckedChangeListener scheduleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            String state = isChecked ? FocusPushPrefs.STATE_SCHEDULE : FocusPushPrefs.STATE_NONE;
            FocusPushManager.getInstance().setState(state, new FocusPushManager.FocusPushListener() {
                @Override
                public void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception) {
                    if (success || isFinishing()) {
                        return;
                    }
                    // The switch goes back to the state still in force.
                    scheduleSwitch.setOnCheckedChangeListener(null);
                    scheduleSwitch.setChecked(!isChecked);
                    scheduleSwitch.setOnCheckedChangeListener(scheduleListener);
                    if (exception != null) {
                        Toast.makeText(FocusPushSettingActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };
}
