package com.galvonex.im.chat.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.domain.ChatBannerBean;
import com.melvenix.android.ui.view.BannerClickListener;

/**
 * The banner at the top of a group chat: the banner's title, and its content once expanded. A tap
 * on the title line asks the listener to expand (tapIcon true); a tap on the content opens the
 * banner (tapIcon false). A custom group's banner shows expanded at once.
 */
public class BannerPopup extends PopupWindow {

    private final Activity activity;
    private final TextView titleView;
    private final TextView contentView;

    public BannerPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.parseColor("#FFF4E5"));
        titleView = new TextView(activity);
        titleView.setTextColor(Color.parseColor("#333333"));
        contentView = new TextView(activity);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setVisibility(View.GONE);
        root.addView(titleView);
        root.addView(contentView);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
    }

    public void show(final ChatBannerBean bean, boolean isCustomGroup, final BannerClickListener listener) {
        titleView.setText(bean.getTitle());
        contentView.setText(bean.getContent());
        contentView.setVisibility(isCustomGroup ? View.VISIBLE : View.GONE);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClick(bean, true, v);
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClick(bean, false, v);
            }
        });
        if (!isShowing() && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, topOffset());
        }
    }

    /** Shows the banner's content under its title. */
    public void expand() {
        contentView.setVisibility(View.VISIBLE);
        update();
    }

    /** Moves the banner below what now sits at the top of the chat (the announcement). */
    public void reposition() {
        if (isShowing()) {
            update(0, topOffset(), -1, -1);
        }
    }

    private int topOffset() {
        View content = activity.findViewById(android.R.id.content);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        return location[1];
    }
}
