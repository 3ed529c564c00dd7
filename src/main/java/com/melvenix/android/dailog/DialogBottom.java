package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices sliding up from the bottom of the screen. Choices are string resources (a
 * tap hands on the resource id) or plain texts (a tap hands on the position); a tap closes the
 * list.
 */
public class DialogBottom extends Dialog {

    /** Told the resource id of the tapped choice. */
    public interface OnItemClickListener {
        void onItemClick(int resId);
    }

    /** Told the resource id of the tapped choice. */
    public interface DialogBottomItemStrIDsListener {
        void onItemStrClick(int itemStrID);
    }

    /** Told the position of the tapped text. */
    public interface DialogBottomItemListener {
        void onItemClick(int position);
    }

    private final LinearLayout list;
    private List<Integer> resIds = new ArrayList<>();
    private OnItemClickListener listener;

    public DialogBottom(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    private TextView row(CharSequence text, View.OnClickListener onClick) {
        TextView tv = new TextView(getContext());
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        tv.setText(text);
        tv.setOnClickListener(onClick);
        list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void build() {
        list.removeAllViews();
        for (final Integer resId : resIds) {
            row(getContext().getString(resId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(resId);
                    }
                }
            });
        }
    }

    /** Sets the choices (string resources); show() opens the list. */
    public void init(List<Integer> items, OnItemClickListener listener) {
        this.resIds = new ArrayList<>(items);
        this.listener = listener;
        build();
    }

    public void show(List<Integer> items, OnItemClickListener listener) {
        init(items, listener);
        show();
    }

    public void showItems(List<Integer> items, OnItemClickListener listener) {
        show(items, listener);
    }

    /** Replaces the choices of the open list; a null listener keeps the one it had. */
    public void refresh(List<Integer> items, OnItemClickListener listener) {
        this.resIds = new ArrayList<>(items);
        if (listener != null) {
            this.listener = listener;
        }
        build();
    }

    public void setItemStrsAndListeners(List<Integer> items, final DialogBottomItemStrIDsListener listener) {
        show(items, new OnItemClickListener() {
            @Override
            public void onItemClick(int resId) {
                listener.onItemStrClick(resId);
            }
        });
    }

    /** Opens the list of plain texts. */
    public void initItems(List<String> items, final DialogBottomItemListener listener) {
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            row(items.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
        show();
    }
}
