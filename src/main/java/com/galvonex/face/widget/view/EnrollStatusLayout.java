package com.galvonex.face.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The enrol screen's overlay: enrolling, enrolled, or failed with its code. It labels the
 * screen's action button: "capture again" after a failure, "capture" again once dismissed.
 */
public class EnrollStatusLayout extends FrameLayout {

    private final TextView statusText;
    private TextView actionButton;
    private View cancelButton;

    public EnrollStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        statusText.setGravity(Gravity.CENTER);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void bindButtons(TextView actionButton, View cancelButton) {
        this.actionButton = actionButton;
        this.cancelButton = cancelButton;
    }

    public void showProgress() {
        statusText.setText(R.string.face_status_enrolling);
        actionButton.setEnabled(false);
        setVisibility(VISIBLE);
    }

    public void showSuccess() {
        statusText.setText(R.string.face_status_enrolled);
        setVisibility(VISIBLE);
    }

    public void showFailure(int errCode) {
        statusText.setText(getContext().getString(R.string.face_status_enroll_failed, errCode));
        actionButton.setEnabled(true);
        actionButton.setText(R.string.face_btn_capture_again);
        cancelButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
        actionButton.setEnabled(true);
        actionButton.setText(R.string.face_btn_capture_register);
    }
}
