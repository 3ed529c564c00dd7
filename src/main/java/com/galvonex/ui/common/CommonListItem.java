package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A list row of one of three kinds, made when first asked for: a setting row (getSingleHolder:
 * title, content, right text or switch, arrow), a contact / file row (getContactInfoHolder) or a
 * small section title (getSmallTitleHolder). The row shows the kind last asked for.
 */
public class CommonListItem extends FrameLayout {

    private SingleHolder singleHolder;
    private ContactInfoHolder contactInfoHolder;
    private SmallTitleHolder smallTitleHolder;
    private GroupHolder groupHolder;

    public CommonListItem(Context context) {
        super(context);
    }

    public CommonListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** A row whose layout gives it a title (android:text) is a setting row with that title. */
    public CommonListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        if (!TextUtils.isEmpty(title)) {
            getSingleHolder().mainTitle.setText(title);
        }
    }

    private void showOnly(View view) {
        if (view.getParent() != this) {
            removeAllViews();
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public SingleHolder getSingleHolder() {
        if (singleHolder == null) {
            singleHolder = new SingleHolder(getContext());
        }
        showOnly(singleHolder.root);
        return singleHolder;
    }

    public ContactInfoHolder getContactInfoHolder() {
        if (contactInfoHolder == null) {
            contactInfoHolder = new ContactInfoHolder(getContext());
        }
        showOnly(contactInfoHolder.root);
        return contactInfoHolder;
    }

    /** A conversation row (avatar, name, last message). */
    public GroupHolder getGroupHolder() {
        if (groupHolder == null) {
            groupHolder = new GroupHolder(getContext());
        }
        showOnly(groupHolder.root);
        return groupHolder;
    }

    public SmallTitleHolder getSmallTitleHolder() {
        if (smallTitleHolder == null) {
            smallTitleHolder = new SmallTitleHolder(getContext());
        }
        showOnly(smallTitleHolder.root);
        return smallTitleHolder;
    }

    private static TextView text(Context context, int sp, int color) {
        return ContactInfoHolder.text(context, sp, color, true);
    }

    /** A setting row: main title, content under it, right text or a switch, and an arrow. */
    public static class SingleHolder {
        public final View root;
        public final TextView mainTitle;
        public final TextView content;
        public final TextView rightText;
        public final SwitchCompat switchView;
        public final ImageView arrow;
        public final View divider;

        SingleHolder(Context context) {
            int dp = (int) context.getResources().getDisplayMetrics().density;
            LinearLayout row = ContactInfoHolder.row(context, 16 * dp);
            row.setMinimumHeight(48 * dp);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            mainTitle = text(context, 16, Color.rgb(0x22, 0x22, 0x22));
            content = text(context, 13, Color.rgb(0x88, 0x88, 0x88));
            content.setVisibility(View.GONE);
            texts.addView(mainTitle);
            texts.addView(content);
            rightText = text(context, 14, Color.rgb(0x88, 0x88, 0x88));
            rightText.setGravity(Gravity.END);
            rightText.setVisibility(View.GONE);
            switchView = new SwitchCompat(context);
            switchView.setVisibility(View.GONE);
            arrow = new ImageView(context);
            arrow.setLayoutParams(new LinearLayout.LayoutParams(16 * dp, 16 * dp));
            arrow.setVisibility(View.GONE);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(rightText);
            row.addView(switchView);
            row.addView(arrow);
            divider = ContactInfoHolder.divider(context);
            root = ContactInfoHolder.withDivider(row, divider);
        }

        public void setMainTitle(CharSequence text) { mainTitle.setText(text); }

        public void setContentText(CharSequence text) {
            content.setText(text);
            content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        public void setRightText(CharSequence text) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
        }

        public void setRightTextRes(int resId) {
            rightText.setText(resId);
            rightText.setVisibility(View.VISIBLE);
        }

        public String getRightText() { return rightText.getText().toString(); }

        public TextView getRightTextView() { return rightText; }

        public void setRightTextVisibility(int visibility) { rightText.setVisibility(visibility); }

        /** Shows the switch in the given state (without telling its listener). */
        public void setSwitchCheck(boolean checked) {
            switchView.setVisibility(View.VISIBLE);
            CompoundButton.OnCheckedChangeListener listener = this.checkedListener;
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(checked);
            switchView.setOnCheckedChangeListener(listener);
        }

        private CompoundButton.OnCheckedChangeListener checkedListener;

        public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            checkedListener = listener;
            switchView.setVisibility(View.VISIBLE);
            switchView.setOnCheckedChangeListener(listener);
        }

        public void setSwitchClickListener(View.OnClickListener listener) {
            switchView.setVisibility(View.VISIBLE);
            switchView.setOnClickListener(listener);
        }

        public void setArrowVisibility(int visibility) { arrow.setVisibility(visibility); }

        public void setDividerVisibility(int visibility) { divider.setVisibility(visibility); }

        public void setDividerVisible(boolean visible) { divider.setVisibility(visible ? View.VISIBLE : View.GONE); }
    }

    /** A small grey section title. */
    public static class SmallTitleHolder {
        public final TextView root;

        SmallTitleHolder(Context context) {
            int dp = (int) context.getResources().getDisplayMetrics().density;
            root = text(context, 13, Color.rgb(0x88, 0x88, 0x88));
            root.setPadding(16 * dp, 8 * dp, 16 * dp, 4 * dp);
        }

        public void setTitle(CharSequence text) { root.setText(text); }

        public void setTitle(int resId) { root.setText(resId); }
    }
}
