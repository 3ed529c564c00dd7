package com.melvenix.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The common row with an avatar (common_item_withavatar): the avatar, the name, a tip under it and
 * an extra view on the right. refresh() hides the tip when it holds no text.
 */
public class AvatarItemHolder {

    public final View itemView;
    public final ImageView avatarImage;
    public final TextView nameText;
    public final TextView tipText;
    public final View extraView;

    private AvatarItemHolder(View itemView) {
        this.itemView = itemView;
        avatarImage = itemView.findViewById(R.id.common_item_withavatar_iv_avatar);
        nameText = itemView.findViewById(R.id.common_item_withavatar_tv_name);
        tipText = itemView.findViewById(R.id.common_item_withavatar_tv_tip);
        extraView = itemView.findViewById(R.id.common_item_withavatar_extra);
    }

    public static AvatarItemHolder from(View itemView) {
        return new AvatarItemHolder(itemView);
    }

    public void setAvatarVisible(boolean visible) {
        avatarImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A tip shown without text takes no room. */
    public void refresh() {
        if (tipText.getVisibility() == View.VISIBLE && tipText.getText().length() == 0) {
            tipText.setVisibility(View.GONE);
        }
    }
}
