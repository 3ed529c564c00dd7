package com.galvonex.ui.activity.focuspush.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushPrefs;
import com.galvonex.ui.activity.focuspush.FocusPushSchedule;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import java.text.DateFormat;
import java.util.Date;

/**
 * Turns focus push on: mute notifications for an hour, or until work starts again; the settings
 * link leads to the working hours and the exceptions.
 */
public class FocusPushDialog extends Dialog implements View.OnClickListener {

    public interface SettingsListener {
        void onSettingsClick();
    }

    private static final long HOUR_MS = 60L * 60 * 1000;

    private final SettingsListener listener;
    private TextView status;

    public FocusPushDialog(Context context, SettingsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_focus_push);
        status = findViewById(R.id.focus_push_status);
        findViewById(R.id.focus_push_one_hour).setOnClickListener(this);
        findViewById(R.id.focus_push_until_work).setOnClickListener(this);
        findViewById(R.id.focus_push_settings).setOnClickListener(this);
        updateStatus();
    }

    /** Shows the state as last known on this phone. */
    public void updateStatus() {
        if (status == null) {
            return;
        }
        if (FocusPushPrefs.isFocusPushEnabled()) {
            long end = FocusPushPrefs.getTime();
            status.setText(end > 0
                    ? getContext().getString(R.string.framework_focus_push_muted_until,
                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(end)))
                    : getContext().getString(R.string.framework_focus_push_muted));
        } else if (FocusPushPrefs.isScheduledFocusPushEnabled()) {
            status.setText(R.string.framework_focus_push_scheduled);
        } else {
            status.setText(R.string.framework_focus_push_off);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.focus_push_settings) {
            dismiss();
            if (listener != null) {
                listener.onSettingsClick();
            }
            return;
        }
        long now = System.currentTimeMillis();
        long end = id == R.id.focus_push_one_hour ? now + HOUR_MS : FocusPushSchedule.nextWorkStart(now);
        FocusPushManager.getInstance().setState(FocusPushPrefs.STATE_FOCUS, end, new FocusPushManager.FocusPushListener() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception) {
                if (success) {
                    updateStatus();
                    dismiss();
                } else if (exception != null) {
                    Toast.makeText(getContext(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
