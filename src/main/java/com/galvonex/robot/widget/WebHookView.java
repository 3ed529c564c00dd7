/*
 * Shows a webhook string with a copy button in a vertical LinearLayout. Each of the four
 * constructors calls init, which inflates the layout into this view and looks up the text view, so
 * setWebHook can be used right after construction. Tapping the copy button copies whatever the
 * text view currently shows to the clipboard and then shows a success toast.
 */
package com.galvonex.robot.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * description： WebHook 界面
 */
public class WebHookView extends LinearLayout {
    /**
     * Filled by init and read again on each copy tap, so the copied text is always what is on
     * screen.
     */
    private TextView webHookText;

    public WebHookView(Context context) {
        super(context);
        init(context, null);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebHookView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.ly_group_robot_wh, this);
        webHookText = findViewById(R.id.act_group_robot_done_wh);
        findViewById(R.id.act_group_robot_done_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.copyToClipboard(getContext(), webHookText.getText().toString());
                ToastUtil.showToast(getContext(), R.string.group_robot_done_copy_success);
            }
        });
    }


    public void setWebHook(String webHook) {
        webHookText.setText(webHook);
    }
}
