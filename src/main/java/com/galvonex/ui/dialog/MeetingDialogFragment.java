package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The meetings' confirm dialog: a title, an optional tip, and either one "sure" button
 * (ProcessType.SINGLE) or a left and a right button (ProcessType.DOUBLE). Texts are given as
 * strings or string resources; each button closes the dialog, then runs its listener. Built with
 * a Builder.
 */
public class MeetingDialogFragment extends DialogFragment {

    public static final String TAG = "MeetingDialogFragment";
    /** Tags of the buttons, for finding them in the dialog. */
    public static final String TAG_SURE = "meeting_dialog_sure";
    public static final String TAG_LEFT = "meeting_dialog_left";
    public static final String TAG_RIGHT = "meeting_dialog_right";

    public enum ProcessType {
        SINGLE, DOUBLE
    }

    private Builder builder = new Builder();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(!builder.disableBack);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(20 * dp, 20 * dp, 20 * dp, 8 * dp);
        root.setMinimumWidth(280 * dp);

        TextView title = text(context, 17, Color.rgb(0x22, 0x22, 0x22), builder.text(context, builder.title, builder.titleRes));
        root.addView(title);
        TextView tip = text(context, 14, Color.rgb(0x66, 0x66, 0x66), builder.text(context, builder.tip, builder.tipRes));
        tip.setPadding(0, 8 * dp, 0, 0);
        root.addView(tip);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, 16 * dp, 0, 0);
        if (builder.processType == ProcessType.SINGLE) {
            buttons.addView(button(context, builder.text(context, builder.sure, builder.sureRes), TAG_SURE,
                    v -> click(builder.onSure)), weight());
        } else {
            buttons.addView(button(context, builder.text(context, builder.left, builder.leftRes), TAG_LEFT,
                    v -> click(builder.onLeft)), weight());
            buttons.addView(button(context, builder.text(context, builder.right, builder.rightRes), TAG_RIGHT,
                    v -> {
                        dismissAllowingStateLoss();
                        if (builder.onRight != null) {
                            builder.onRight.onClick(this);
                        } else if (builder.onRightClick != null) {
                            builder.onRightClick.onRightClick(this);
                        }
                    }), weight());
        }
        root.addView(buttons);
        return root;
    }

    private void click(Builder.OnClickListener listener) {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onClick(this);
        }
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private static TextView text(Context context, int sp, int color, CharSequence value) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setText(value);
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        return view;
    }

    private static TextView button(Context context, CharSequence value, String tag, View.OnClickListener listener) {
        TextView view = text(context, 16, Color.rgb(0x3A, 0x7B, 0xD5), TextUtils.isEmpty(value) ? context.getString(android.R.string.ok) : value);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        view.setPadding(0, 12 * dp, 0, 12 * dp);
        view.setTag(tag);
        view.setOnClickListener(listener);
        return view;
    }

    /** Collects the dialog's texts, kind and listeners; create() makes the dialog. */
    public static class Builder {

        /** A button's action, given the dialog. */
        public interface OnClickListener {
            void onClick(MeetingDialogFragment dialog);
        }

        public interface OnButtonClickListener extends OnClickListener {
        }

        public interface OnDialogClickListener extends OnClickListener {
        }

        /** The right button's action, by its own name. */
        public interface OnRightClickListener {
            void onRightClick(MeetingDialogFragment dialog);
        }

        private CharSequence title;
        private int titleRes;
        private CharSequence tip;
        private int tipRes;
        private CharSequence left;
        private int leftRes;
        private CharSequence right;
        private int rightRes;
        private CharSequence sure;
        private int sureRes;
        private ProcessType processType = ProcessType.DOUBLE;
        private boolean disableBack;
        private OnClickListener onSure;
        private OnClickListener onLeft;
        private OnClickListener onRight;
        private OnRightClickListener onRightClick;

        CharSequence text(Context context, CharSequence value, int res) {
            return value != null ? value : res != 0 ? context.getString(res) : null;
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setTitle(int titleRes) { this.titleRes = titleRes; return this; }
        public Builder setTip(CharSequence tip) { this.tip = tip; return this; }
        public Builder setTip(int tipRes) { this.tipRes = tipRes; return this; }
        public Builder setLeft(CharSequence left) { this.left = left; return this; }
        public Builder setLeft(int leftRes) { this.leftRes = leftRes; return this; }
        public Builder setRight(CharSequence right) { this.right = right; return this; }
        public Builder setRight(int rightRes) { this.rightRes = rightRes; return this; }

        /** The only button of a SINGLE dialog. */
        public Builder setSure(CharSequence sure) {
            this.sure = sure;
            processType = ProcessType.SINGLE;
            return this;
        }

        public Builder setSure(int sureRes) {
            this.sureRes = sureRes;
            processType = ProcessType.SINGLE;
            return this;
        }

        public Builder setProcessType(ProcessType processType) { this.processType = processType; return this; }

        /** Back (and touching outside) does not close the dialog. */
        public Builder setDisableBack(boolean disableBack) { this.disableBack = disableBack; return this; }

        public Builder setOnSureClickListener(OnClickListener listener) { onSure = listener; return this; }
        public Builder setOnLeftClickListener(OnClickListener listener) { onLeft = listener; return this; }
        public Builder setOnRightClickListener(OnClickListener listener) { onRight = listener; return this; }
        public Builder setOnRightClickListener(OnRightClickListener listener) { onRightClick = listener; return this; }

        public MeetingDialogFragment create() {
            MeetingDialogFragment fragment = new MeetingDialogFragment();
            fragment.builder = this;
            return fragment;
        }
    }
}
