package com.melvenix.android.unlockgesture;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Sets the gesture password: a path over the nine dots (at least four), drawn twice alike. It is
 * kept as a digest ("gesture_password" of the feature switches, which DisplayUtils clears) and
 * turns the gesture lock on. "from" tells who asked (the home, when a password is due).
 */
public class CreateGesturePasswordActivity extends SwipeBackActivity {

    static final String KEY_PASSWORD = "gesture_password";
    static final int MIN_DOTS = 4;

    private TextView tip;
    private String first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesture_password);
        tip = findViewById(R.id.gesture_tip);
        tip.setText(R.string.core_gesture_draw);
        new Pad(this, findViewById(R.id.gesture_pad), findViewById(R.id.gesture_done), this::onPath);
    }

    private void onPath(String path) {
        if (path.length() < MIN_DOTS) {
            tip.setText(R.string.core_gesture_too_short);
        } else if (first == null) {
            first = path;
            tip.setText(R.string.core_gesture_again);
        } else if (!first.equals(path)) {
            first = null;
            tip.setText(R.string.core_gesture_mismatch);
        } else {
            FeatureSwitchUtil.getPrefs().putString(KEY_PASSWORD, digest(path));
            FeatureSwitchUtil.setGesturePswEnabled(true);
            UserPrefs.setGestureEnabled(true);
            setResult(RESULT_OK);
            finish();
        }
    }

    static String digest(String path) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(path.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The nine dots: each tap adds a dot (once) to the path; "done" hands the path on and clears it. */
    static final class Pad {
        interface Listener {
            void onPath(String path);
        }

        private final StringBuilder path = new StringBuilder();
        private final Button[] dots = new Button[9];

        Pad(Context context, GridLayout grid, Button done, Listener listener) {
            grid.setColumnCount(3);
            for (int i = 0; i < 9; i++) {
                final String dot = String.valueOf(i + 1);
                Button b = new Button(context);
                b.setText(dot);
                b.setOnClickListener(v -> {
                    if (path.indexOf(dot) < 0) {
                        path.append(dot);
                        v.setEnabled(false);
                    }
                });
                dots[i] = b;
                grid.addView(b);
            }
            done.setOnClickListener(v -> {
                String drawn = path.toString();
                path.setLength(0);
                for (Button b : dots) {
                    b.setEnabled(true);
                }
                listener.onPath(drawn);
            });
        }
    }
}
