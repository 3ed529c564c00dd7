package com.galvonex.ui.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The title bar of the home tabs: the user's avatar on the left, the title with its menu arrow,
 * and on the right the tab's buttons (see {@link HomeMainTitleHolder}).
 */
public class CommonTitleBar extends FrameLayout {

    private final LinearLayout toolbar;
    private final ImageView titleIcon;
    private final View titleArea;
    private final TextView title;
    private final ImageView arrow;
    private final HomeMainTitleHolder holder;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.framework_titlebar_bg);
        toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setPadding(dp(12), 0, dp(4), 0);
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                TitleBarAnimations.getTitleBarHeight(context)));

        titleIcon = new ImageView(context);
        titleIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        toolbar.addView(titleIcon, new LinearLayout.LayoutParams(dp(32), dp(32)));

        LinearLayout area = new LinearLayout(context);
        area.setGravity(Gravity.CENTER_VERTICAL);
        area.setPadding(dp(10), 0, dp(10), 0);
        titleArea = area;
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(getResources().getColor(R.color.framework_titlebar_text));
        title.setSingleLine(true);
        area.addView(title);
        arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.framework_titlebar_arrow);
        arrow.setVisibility(GONE);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(dp(10), dp(10));
        arrowParams.leftMargin = dp(4);
        area.addView(arrow, arrowParams);
        toolbar.addView(area, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        holder = new HomeMainTitleHolder(context);
        toolbar.addView(holder.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Takes the parent's layout params of the bar; a height of 0 stands for the bar's own height.
     */
    public void applyLayoutParams(ViewGroup.LayoutParams params) {
        if (params.height == 0) {
            params.height = TitleBarAnimations.getTitleBarHeight(getContext());
        }
        setLayoutParams(params);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public ImageView getTitleIcon() {
        return titleIcon;
    }

    public View getToolbar() {
        return toolbar;
    }

    public void setTitleIconClickListener(View.OnClickListener listener) {
        titleIcon.setOnClickListener(listener);
    }

    /** A tap on the title (and its arrow); null makes the title plain text again. */
    public void setTitleClickListener(View.OnClickListener listener) {
        titleArea.setOnClickListener(listener);
        titleArea.setClickable(listener != null);
    }

    public void setArrowVisibility(int visibility) {
        arrow.setVisibility(visibility);
    }

    /** Turns the arrow, e.g. {@link TitleBarAnimations#expand()} while the title's menu is open. */
    public void setTitleAnimation(Animation animation) {
        arrow.startAnimation(animation);
    }

    public HomeMainTitleHolder getHomeMainTitleHolder() {
        return holder;
    }

    /**
     * The buttons on the right of a home tab's title bar: contacts, app store, two buttons that a
     * light app sets (icon, click, unread count), the "+" menu with its badge, and the send and
     * cancel buttons of a comment being written.
     */
    public static class HomeMainTitleHolder {
        final LinearLayout root;
        private final LinearLayout actions;
        private final ImageView contact;
        private final ImageView appStore;
        private final RightButton firstRight;
        private final RightButton secondRight;
        private final RightButton menu;
        private final TextView sendComment;
        private final TextView cancelComment;

        HomeMainTitleHolder(Context context) {
            root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER_VERTICAL);
            actions = new LinearLayout(context);
            actions.setGravity(Gravity.CENTER_VERTICAL);
            root.addView(actions);
            RightButton contacts = new RightButton(context, actions);
            contact = contacts.icon;
            contact.setImageResource(R.drawable.framework_titlebar_contact);
            contacts.setWord(R.string.home_tab_contacts);
            appStore = icon(context, R.drawable.framework_titlebar_app_store);
            appStore.setVisibility(View.GONE);
            actions.addView(appStore, square(context));
            firstRight = new RightButton(context, actions);
            firstRight.frame.setVisibility(View.GONE);
            secondRight = new RightButton(context, actions);
            secondRight.frame.setVisibility(View.GONE);
            menu = new RightButton(context, actions);
            menu.icon.setImageResource(R.drawable.framework_titlebar_menu);
            menu.setWord(R.string.framework_titlebar_add);
            sendComment = commentButton(context, R.string.framework_titlebar_send);
            cancelComment = commentButton(context, R.string.framework_titlebar_cancel);
        }

        private TextView commentButton(Context context, int text) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(context.getResources().getColor(R.color.framework_titlebar_text));
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            button.setPadding(padding, padding, padding, padding);
            button.setVisibility(View.GONE);
            root.addView(button);
            return button;
        }

        private static ImageView icon(Context context, int drawable) {
            ImageView view = new ImageView(context);
            view.setImageResource(drawable);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return view;
        }

        private static LinearLayout.LayoutParams square(Context context) {
            int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
            return new LinearLayout.LayoutParams(size, size);
        }

        public void setActionVisibility(int visibility) {
            actions.setVisibility(visibility);
        }

        public void setOnContactClickListener(View.OnClickListener listener) {
            contact.setOnClickListener(listener);
        }

        public void setAppStoreVisibility(int visibility) {
            appStore.setVisibility(visibility);
        }

        public void setAppStoreClickListener(View.OnClickListener listener) {
            appStore.setOnClickListener(listener);
        }

        public void setFirstRightVisibility(int visibility) {
            firstRight.frame.setVisibility(visibility);
        }

        public void setFirstRightClickListener(View.OnClickListener listener) {
            firstRight.frame.setOnClickListener(listener);
        }

        public void setFirstRightUnreadCount(int count) {
            firstRight.setBadge(count);
        }

        public void setFirstRightIcon(Bitmap icon) {
            firstRight.icon.setImageBitmap(icon);
        }

        public void setFirstRightIcon(int resId) {
            firstRight.icon.setImageResource(resId);
        }

        public void setSecondRightVisibility(int visibility) {
            secondRight.frame.setVisibility(visibility);
        }

        public void setSecondRightClickListener(View.OnClickListener listener) {
            secondRight.frame.setOnClickListener(listener);
        }

        public void setSecondRightUnreadCount(int count) {
            secondRight.setBadge(count);
        }

        public void setSecondRightIcon(Bitmap icon) {
            secondRight.icon.setImageBitmap(icon);
        }

        public View getMenuButton() {
            return menu.frame;
        }

        public View getMenuIcon() {
            return menu.icon;
        }

        public void setMenuVisibility(int visibility) {
            menu.frame.setVisibility(visibility);
        }

        public void setOnMenuClickListener(View.OnClickListener listener) {
            menu.frame.setOnClickListener(listener);
        }

        /** A count; -1 shows a dot, 0 nothing. */
        public void setMenuBadge(int count) {
            menu.setBadge(count);
        }

        public void setSendCommentVisible(boolean visible) {
            sendComment.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setSendCommentClickListener(View.OnClickListener listener) {
            sendComment.setOnClickListener(listener);
        }

        public void setCancelCommentVisible(boolean visible) {
            cancelComment.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setCancelCommentClickListener(View.OnClickListener listener) {
            cancelComment.setOnClickListener(listener);
        }

        /** While a comment is written, the buttons give way to its send and cancel buttons. */
        public void setShowComment(boolean show) {
            actions.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /** An icon button with a red badge at its top right corner. */
    static class RightButton {
        final FrameLayout frame;
        final ImageView icon;
        final TextView badge;

        RightButton(Context context, ViewGroup parent) {
            float density = context.getResources().getDisplayMetrics().density;
            frame = new FrameLayout(context);
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            frame.addView(icon, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            badge = new TextView(context);
            badge.setBackgroundResource(R.drawable.framework_titlebar_badge);
            badge.setTextColor(0xFFFFFFFF);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setVisibility(View.GONE);
            LayoutParams badgeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            frame.addView(badge, badgeParams);
            int size = Math.round(40 * density);
            parent.addView(frame, new LinearLayout.LayoutParams(size, size));
        }

        /** The word over the icon, under the badge. */
        void setWord(int text) {
            TextView word = new TextView(frame.getContext());
            word.setText(text);
            word.setTextColor(0xFFFFFFFF);
            word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            frame.addView(word, 1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        /** A count; a negative one shows a dot, 0 nothing; past 99 shows "99+". */
        void setBadge(int count) {
            if (count == 0) {
                badge.setVisibility(View.GONE);
                return;
            }
            badge.setText(count < 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
            badge.setMinWidth(count < 0 ? 0 : Math.round(16 * icon.getResources().getDisplayMetrics().density));
            badge.setVisibility(View.VISIBLE);
        }
    }
}
