/*
 * Holds a company row's views: an avatar item for the company itself, a horizontal user list with
 * its scroll container, a right arrow and the outer layout.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.ui.adapter.AvatarItemHolder;
import com.melvenix.android.ui.baseview.BaseViewHolder;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.client.R;

public class CompanyHolder extends BaseViewHolder {

    //公司
    public AvatarItemHolder contactItem;
    //公司用户列表
    public HorizontalListView userList;
    //公司用户列表滚动容器
    public HorizontalScrollView scrollView;
    //右侧箭头
    public ImageView rightArrow;
    //公司布局
    public LinearLayout layout;


    public CompanyHolder(View itemView) {
        super(itemView);

        // The avatar is switched on once here, when the holder is built, not on each bind.
        contactItem = AvatarItemHolder.from(itemView.findViewById(R.id.common_item_withavatar));
        contactItem.setAvatarVisible(true);
        userList = itemView.findViewById(R.id.find_company_horizontal);
        scrollView = itemView.findViewById(R.id.find_company_hsv);
        rightArrow = itemView.findViewById(R.id.find_company_h_right);
        layout = itemView.findViewById(R.id.find_company_layout);
    }
}
