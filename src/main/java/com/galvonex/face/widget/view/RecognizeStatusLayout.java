package com.galvonex.face.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/** The recognize screen's overlay: comparing, passed or failed; hidden while the user lines up. */
public class RecognizeStatusLayout extends FrameLayout {

    private final TextView statusText;

    public RecognizeStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        statusText.setGravity(Gravity.CENTER);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    private void show(int text) {
        statusText.setText(text);
        setVisibility(VISIBLE);
    }

    public void showProgress() {
        show(R.string.face_status_comparing);
    }

    public void showSuccess() {
        show(R.string.face_status_passed);
    }

    public void showFailure() {
        show(R.string.face_status_failed);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
