package com.galvonex.ui.activity.focuspush.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushPrefs;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import java.text.DateFormat;
import java.util.Date;

/**
 * What focus push mutes now, opened from the message list's non-disturb entry; it can be turned off
 * here.
 */
public class FocusPushDetailActivity extends AppCompatActivity {

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_focus_push_detail);
        setTitle(R.string.framework_focus_push_title);
        status = findViewById(R.id.focus_push_status);
        showStatus();
        findViewById(R.id.focus_push_turn_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FocusPushManager.getInstance().setState(FocusPushPrefs.STATE_NONE, new FocusPushManager.FocusPushListener() {
                    @Override
                    public void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception) {
                        if (isFinishing()) {
                            return;
                        }
                        if (success) {
                            finish();
                        } else if (exception != null) {
                            Toast.makeText(FocusPushDetailActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void showStatus() {
        if (FocusPushPrefs.isScheduledFocusPushEnabled()) {
            status.setText(R.string.framework_focus_push_scheduled);
        } else if (FocusPushPrefs.isFocusPushEnabled() && FocusPushPrefs.getTime() > 0) {
            status.setText(getString(R.string.framework_focus_push_muted_until,
                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(FocusPushPrefs.getTime()))));
        } else if (FocusPushPrefs.isFocusPushEnabled()) {
            status.setText(R.string.framework_focus_push_muted);
        } else {
            status.setText(R.string.framework_focus_push_off);
        }
    }
}
