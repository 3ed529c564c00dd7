package com.galvonex.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A conversation row of a CommonListItem: avatar, the group's name and the last message under it.
 */
public class GroupHolder {

    public final View root;
    private final ImageView avatar;
    private final TextView groupName;
    private final TextView content;

    GroupHolder(Context context) {
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = ContactInfoHolder.row(context, 16 * dp);
        avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(44 * dp, 44 * dp);
        avatarParams.rightMargin = 12 * dp;
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        groupName = ContactInfoHolder.text(context, 16, Color.rgb(0x22, 0x22, 0x22), true);
        content = ContactInfoHolder.text(context, 13, Color.rgb(0x88, 0x88, 0x88), false);
        texts.addView(groupName);
        texts.addView(content);
        row.addView(avatar, avatarParams);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root = ContactInfoHolder.withDivider(row, ContactInfoHolder.divider(context));
    }

    public void setGroupName(CharSequence text) {
        groupName.setText(text);
    }

    public void setContentText(CharSequence text) {
        content.setText(text);
        content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public ImageView getAvatarView() {
        return avatar;
    }
}
