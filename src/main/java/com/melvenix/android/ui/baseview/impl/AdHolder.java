/*
 * Finds the ad picture, close button and outer container once per row view, so the ad binder can
 * toggle and fill them on every bind.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.ui.baseview.BaseViewHolder;
import com.melvenix.client.R;

public class AdHolder extends BaseViewHolder {
    //广告图片
    public ImageView adImage;
    //关闭广告按钮
    public ImageView adCloseButton;
    //广告外层容器view
    public View adItemView;

    public AdHolder(View itemView) {
        super(itemView);

        adImage = itemView.findViewById(R.id.common_ad_pic);
        adCloseButton = itemView.findViewById(R.id.common_ad_close);
        adItemView = itemView.findViewById(R.id.common_ad_item);
    }

}
