package com.galvonex.im.group.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvenix.client.R;

import java.util.List;

/**
 * The filter panel of the message list: one line a choice (all, unread, each classify), and a
 * note that the chosen list holds no conversation.
 */
public class GroupFilterPopup {

    public interface OnChoiceListener {
        void onChoice(int index);
    }

    private final Fragment fragment;
    private PopupWindow window;
    private LinearLayout choices;
    private TextView emptyView;
    private boolean emptyVisible;

    public GroupFilterPopup(Fragment fragment) {
        this.fragment = fragment;
    }

    private void build(Context context) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        choices = new LinearLayout(context);
        choices.setOrientation(LinearLayout.VERTICAL);
        root.addView(choices);
        emptyView = new TextView(context);
        emptyView.setText(R.string.core_filter_empty);
        emptyView.setTextColor(Color.rgb(0x88, 0x88, 0x88));
        emptyView.setPadding(pad * 2, pad, pad * 2, pad);
        emptyView.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        root.addView(emptyView);
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Shows the choices under the anchor; the chosen one (marked) is told to the listener. */
    public void show(View anchor, List<String> names, int selected, final OnChoiceListener listener) {
        Context context = fragment.getActivity() != null ? fragment.getActivity() : anchor.getContext();
        if (window == null) {
            build(context);
        }
        choices.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (int i = 0; i < names.size(); i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(names.get(i));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(i == selected ? Color.rgb(0x3A, 0x7B, 0xD5) : Color.rgb(0x22, 0x22, 0x22));
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onChoice(index);
                }
            });
            choices.addView(item);
        }
        if (!window.isShowing()) {
            window.showAsDropDown(anchor, 0, 0);
        }
    }

    public void setEmptyVisible(boolean visible) {
        emptyVisible = visible;
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShow() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
