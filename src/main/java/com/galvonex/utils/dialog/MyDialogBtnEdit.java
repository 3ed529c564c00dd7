package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * A dialog with an input box beside a picture code (a captcha image with a loading mark over it)
 * and two buttons. A button without text is hidden; each closes the dialog, then hands its view,
 * tagged with the text typed, to its listener.
 */
public class MyDialogBtnEdit extends MyDialogBase {

    private final CharSequence title;
    private final String hint;
    private final String text;
    private final String[] buttonTexts;
    private final DialogConfirmListener[] listeners;
    private EditText input;
    private ImageView codeImage;
    private View loading;

    MyDialogBtnEdit(Context context, CharSequence title, String hint, String text, String leftText,
                    DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener) {
        super(context);
        this.title = title;
        this.hint = hint;
        this.text = text;
        this.buttonTexts = new String[]{leftText, rightText};
        this.listeners = new DialogConfirmListener[]{leftListener, rightListener};
    }

    @Override
    public int getLayoutId() {
        return R.layout.mydialog_btn_edit;
    }

    @Override
    public void initView() {
        TextView titleView = findViewById(R.id.mydialog_btn_edit_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        input = findViewById(R.id.mydialog_btn_edit_input);
        input.setHint(hint);
        input.setText(text);
        codeImage = findViewById(R.id.mydialog_btn_edit_code_image);
        loading = findViewById(R.id.mydialog_btn_edit_loading);
        int[] ids = {R.id.mydialog_btn_edit_left, R.id.mydialog_btn_edit_right};
        for (int i = 0; i < ids.length; i++) {
            TextView button = findViewById(ids[i]);
            final DialogConfirmListener listener = listeners[i];
            if (TextUtils.isEmpty(buttonTexts[i])) {
                button.setVisibility(View.GONE);
                continue;
            }
            button.setText(buttonTexts[i]);
            button.setOnClickListener(v -> {
                v.setTag(input.getText().toString());
                dismiss();
                if (listener != null) {
                    listener.onBtnClick(v);
                }
            });
        }
    }

    /** The picture code; valid once the dialog is shown. */
    public ImageView getCheckCodeImageView() {
        return codeImage;
    }

    /** The mark shown while the picture code loads; valid once the dialog is shown. */
    public View getLoadingView() {
        return loading;
    }
}
