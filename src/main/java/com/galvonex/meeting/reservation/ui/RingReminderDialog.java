/*
 * Shows a confirm dialog with a ring toggle. Tapping the ring row flips the ring icon's selected
 * state, which is the only record of the choice. The left button only dismisses. The right button
 * dismisses and then reports the selected state to ConfirmListener. contentText is inherited and
 * is made scrollable for long text.
 */
package com.galvonex.meeting.reservation.ui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.utils.dialog.MyDialogBase;

public class RingReminderDialog extends MyDialogBase {
    private ConfirmListener listener;
    protected TextView btnLeft, btnRight;
    private ImageView ringView;

    public RingReminderDialog(Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mydialog_meeting_large;
    }

    @Override
    public void initView() {
        contentText = (TextView) findViewById(R.id.mydialog_metting_large_content);
        contentText.setMovementMethod(new ScrollingMovementMethod());

        btnLeft = (TextView) findViewById(R.id.mydialog_metting_large_btn_left);
        btnRight = (TextView) findViewById(R.id.mydialog_metting_large_btn_right);
        ringView = (ImageView) findViewById(R.id.mydialog_metting_large_iv_ring);
        LinearLayout ringLayout = (LinearLayout) findViewById(R.id.mydialog_metting_large_ll_ring);
        ringLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state doubles as the toggle value read on confirm.
                ringView.setSelected(!ringView.isSelected());
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                dismiss();
                listener.onConfirm(ringView.isSelected());
            }
        });
    }

    /**
     * Receives true when the ring icon was selected at the moment of confirming.
     */
    public interface ConfirmListener {
        void onConfirm(boolean isRing);
    }
}
