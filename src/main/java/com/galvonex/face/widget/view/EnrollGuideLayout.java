package com.galvonex.face.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/** The enrol screen's first page: how to hold the phone; its button reads "enrol now" until dismissed. */
public class EnrollGuideLayout extends FrameLayout {

    private TextView actionButton;
    private View cancelButton;

    public EnrollGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView guide = new TextView(context);
        guide.setText(R.string.face_enroll_guide);
        guide.setTextColor(Color.WHITE);
        guide.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        addView(guide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void bindButtons(TextView actionButton, View cancelButton) {
        this.actionButton = actionButton;
        this.cancelButton = cancelButton;
    }

    public void show() {
        setVisibility(VISIBLE);
        actionButton.setText(R.string.face_btn_enroll_now);
        cancelButton.setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
        actionButton.setText(R.string.face_btn_capture_register);
    }
}
