package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The dialog DialogFactory shows: optional title, message or input box, and one to three buttons.
 * A button without text is hidden; every button closes the dialog, then runs its listener. With
 * an input box, the clicked button's tag holds the text typed.
 */
public class MyDialogNormal extends MyDialogBase {

    private final CharSequence title;
    private final CharSequence message;
    private final String[] buttonTexts;
    private final DialogConfirmListener[] listeners;
    private final boolean withInput;
    private final String inputHint;
    private final String inputText;
    private EditText input;

    MyDialogNormal(Context context, CharSequence title, CharSequence message, String[] buttonTexts,
                   DialogConfirmListener[] listeners, boolean withInput, String inputHint, String inputText) {
        super(context);
        this.title = title;
        this.message = message;
        this.buttonTexts = buttonTexts;
        this.listeners = listeners;
        this.withInput = withInput;
        this.inputHint = inputHint;
        this.inputText = inputText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mydialog_normal;
    }

    @Override
    public void initView() {
        TextView titleView = findViewById(R.id.mydialog_normal_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentText = findViewById(R.id.mydialog_normal_content);
        contentText.setText(message);
        contentText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        input = findViewById(R.id.mydialog_normal_input);
        input.setVisibility(withInput ? View.VISIBLE : View.GONE);
        if (withInput) {
            input.setHint(inputHint);
            input.setText(inputText);
        }
        int[] ids = {R.id.mydialog_normal_btn_left, R.id.mydialog_normal_btn_middle, R.id.mydialog_normal_btn_right};
        for (int i = 0; i < ids.length; i++) {
            TextView button = findViewById(ids[i]);
            final String text = i < buttonTexts.length ? buttonTexts[i] : null;
            final DialogConfirmListener listener = i < listeners.length ? listeners[i] : null;
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                continue;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(v -> {
                if (withInput) {
                    v.setTag(input.getText().toString());
                }
                dismiss();
                if (listener != null) {
                    listener.onBtnClick(v);
                }
            });
        }
    }

    public TextView getContentText() {
        return contentText;
    }
}
