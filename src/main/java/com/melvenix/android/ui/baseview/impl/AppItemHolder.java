/*
 * Holds the views of one app-center row and sets its badges from a portal model. The binder fills
 * the logo, name, tags and buttons directly through the public fields. bindModel alone drives the
 * private extra layout, its free and bout labels, and the auth badge.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.BaseViewHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

public class AppItemHolder extends BaseViewHolder {

    //需要绑定的纯属性
    public LinearLayout itemLayout;
    public ImageView logoImage;
    public TextView nameText;
    public LinearLayout labelLayout;
    public TextView deleteText;
    public TextView addText;
    public ImageView arrowIcon;
    public View headLayout;
    public TextView typeText;
    public View bottomLine;
    public View clickArea;
    /**
     * Private, so only bindModel changes them; freeText and boutText are looked up inside
     * extraLayout.
     */
    private View extraLayout;
    private View freeText;//免费
    private View boutText;
    public View authLayout;
    public TextView authText;
    public ImageView authIcon;

    public AppItemHolder(View itemView) {
        super(itemView);

        itemLayout = itemView.findViewById(R.id.app_center_list_item);
        logoImage = itemView.findViewById(R.id.app_center_list_item_logo);
        nameText = itemView.findViewById(R.id.app_center_list_item_tv_name);
        labelLayout = itemView.findViewById(R.id.app_center_list_item_label);
        deleteText = itemView.findViewById(R.id.app_center_list_item_tv_del);
        addText = itemView.findViewById(R.id.app_center_list_item_tv_add);
        arrowIcon = itemView.findViewById(R.id.app_center_list_item_right_icon);
        headLayout = itemView.findViewById(R.id.ll_head);
        typeText = itemView.findViewById(R.id.tv_type);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        clickArea = itemView.findViewById(R.id.view_clickable);

        extraLayout = itemView.findViewById(R.id.layout_app_extra);
        freeText = extraLayout.findViewById(R.id.tv_free);
        boutText = extraLayout.findViewById(R.id.tv_bout);
        authLayout = itemView.findViewById(R.id.include_auth_type);
        authText = (TextView) authLayout.findViewById(R.id.tv_auth_type);
        authIcon = (ImageView) authLayout.findViewById(R.id.iv_auth_type);
    }


    /**
     * A null model leaves the row as it was last bound.
     */
    public void bindModel (PortalModel portal){
        if(portal == null) return;

        // Reset first, so a recycled row shows the extra layout only when a flag below turns it
        // back on. The visibility checks only skip redundant setter calls.
        if(extraLayout.getVisibility() != View.GONE) {
            extraLayout.setVisibility(View.GONE);
        }

        // Example: FIsFree 0 with fIsBout true hides extraLayout and freeText, then shows
        // extraLayout and boutText. With both flags off, extraLayout stays hidden.
        if(portal.FIsFree == 1) {
            if(extraLayout.getVisibility() != View.VISIBLE) {
                extraLayout.setVisibility(View.VISIBLE);
            }
            freeText.setVisibility(View.VISIBLE);
        } else if(freeText.getVisibility() != View.GONE) {
            freeText.setVisibility(View.GONE);
        }

        // Either flag alone is enough to make extraLayout visible.
        if(portal.fIsBout) {
            if(extraLayout.getVisibility() != View.VISIBLE) {
                extraLayout.setVisibility(View.VISIBLE);
            }
            boutText.setVisibility(View.VISIBLE);
        }else if(boutText.getVisibility() != View.GONE) {
            boutText.setVisibility(View.GONE);
        }
        // authType 1 and 0 each pick their own text and icon pair; any other value hides the
        // badge.
        if(portal.authType == 1) {
            authLayout.setVisibility(View.VISIBLE);
            authText.setText(R.string.app_auth_official);
            authIcon.setImageResource(R.drawable.app_authed_official);
        } else if(portal.authType == 0) {
            authLayout.setVisibility(View.VISIBLE);
            authText.setText(R.string.app_auth_yzj);
            authIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            authLayout.setVisibility(View.GONE);
        }
    }


}
