// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves at a usable
// version: the members the app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs (title with icon above, a badge, an indicator line under the current tab); a tap
 * selects a tab and tells the listener.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int SELECTED = Color.rgb(0x3A, 0x7B, 0xD5);
    private static final int UNSELECTED = Color.rgb(0x66, 0x66, 0x66);

    private final List<CustomTabEntity> tabs = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<MsgView> badges = new ArrayList<>();
    private final List<View> indicators = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private float indicatorWidthDp = -1;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setTabData(ArrayList<CustomTabEntity> data) {
        removeAllViews();
        tabs.clear();
        titles.clear();
        badges.clear();
        indicators.clear();
        tabs.addAll(data);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            // the real tab is a RelativeLayout: the app places the badge by RelativeLayout rules
            RelativeLayout tab = new RelativeLayout(getContext());
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(tabs.get(i).getTabTitle());
            tab.addView(title, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            MsgView badge = new MsgView(getContext());
            badge.setVisibility(GONE);
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16));
            badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            badgeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            tab.addView(badge, badgeParams);
            View indicator = new View(getContext());
            indicator.setBackgroundColor(SELECTED);
            int width = indicatorWidthDp > 0 ? dp(indicatorWidthDp) : ViewGroup.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(width, dp(2));
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tab.addView(indicator, indicatorParams);
            tab.setOnClickListener(v -> {
                if (currentTab == position) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            titles.add(title);
            badges.add(badge);
            indicators.add(indicator);
        }
        setCurrentTab(Math.min(currentTab, Math.max(0, tabs.size() - 1)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == position;
            TextView title = titles.get(i);
            title.setTextColor(selected ? SELECTED : UNSELECTED);
            int icon = selected ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon();
            title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            indicators.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public TextView getTitleView(int position) {
        return titles.get(position);
    }

    public MsgView getMsgView(int position) {
        return badges.get(position);
    }

    /** Shows the badge with the count (a dot for 0). */
    public void showMsg(int position, int num) {
        MsgView badge = badges.get(position);
        badge.setText(num > 0 ? String.valueOf(num) : "");
        badge.setMinWidth(dp(num > 0 ? 16 : 8));
        badge.getLayoutParams().height = dp(num > 0 ? 16 : 8);
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        badges.get(position).setVisibility(GONE);
    }

    /** Width of the indicator line, in dp. */
    public void setIndicatorWidth(float widthDp) {
        indicatorWidthDp = widthDp;
        for (View indicator : indicators) {
            indicator.getLayoutParams().width = dp(widthDp);
            indicator.requestLayout();
        }
    }

    /** Moves the badge of the tab by the offsets (dp) from the top right corner. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) badges.get(position).getLayoutParams();
        params.rightMargin = dp(-leftPadding);
        params.topMargin = dp(-bottomPadding);
        badges.get(position).setLayoutParams(params);
    }
}
