/*
 * Looks up a user cell's avatar image and name text once per view, for the user binder to fill on
 * each bind.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.BaseViewHolder;
import com.melvenix.client.R;

public class UserHolder extends BaseViewHolder {
    //用户头像
    public ImageView avatarImage;
    //用户名字
    public TextView nameText;

    public UserHolder(View itemView) {
        super(itemView);

        avatarImage = itemView.findViewById(R.id.iv_user_avatar);
        nameText = itemView.findViewById(R.id.tv_user_name);
    }
}
