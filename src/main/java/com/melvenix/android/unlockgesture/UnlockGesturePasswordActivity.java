package com.melvenix.android.unlockgesture;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;

/**
 * Asked for on a resume after the lock timeout: the gesture password must be drawn again. Until
 * then the app can't be used (back leaves the app); a right path resets the idle clock.
 */
public class UnlockGesturePasswordActivity extends MelveNixFragmentActivity {

    private TextView tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesture_password);
        tip = findViewById(R.id.gesture_tip);
        tip.setText(R.string.core_gesture_unlock);
        new CreateGesturePasswordActivity.Pad(this, findViewById(R.id.gesture_pad),
                findViewById(R.id.gesture_done), this::onPath);
    }

    private void onPath(String path) {
        String saved = FeatureSwitchUtil.getPrefs().getStringValue(CreateGesturePasswordActivity.KEY_PASSWORD, "");
        if (!TextUtils.isEmpty(saved) && saved.equals(CreateGesturePasswordActivity.digest(path))) {
            AppConfig2.idleSeconds = 200;
            finish();
        } else {
            tip.setText(R.string.core_gesture_wrong);
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
