/*
 * Holds the views of one app row in a sortable enterprise app list and shows a PortalModel's
 * badges on it. The constructor finds the row's logo, name, delete, drag, add and icon views, an
 * extras layout holding free and bout labels, and an auth-type block. bind shows the extras layout
 * only when the model is free or bout, and picks the auth label and icon from authType.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

public class EnterpriseSortViewHolder extends RecyclerView.ViewHolder {


    public View rootView;
    public LinearLayout appListItem;
    public ImageView deleteIcon;
    public ImageView logoImage;
    public TextView nameText;
    public LinearLayout labelLayout;
    public TextView addText;
    public ImageView dragIcon;
    public View bottomLine;
    public ImageView rightIcon;

    private View extraLayout;
    private View freeText;
    private View boutText;

    public View authTypeLayout;
    public TextView authTypeText;
    public ImageView authTypeIcon;

    public EnterpriseSortViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // Every row's root gets the same id, which replaces any id the inflated layout gave it.
        itemView.setId(R.id.item_view_id);
        appListItem = (LinearLayout) itemView.findViewById(R.id.app_center_list_item);
        deleteIcon = (ImageView) itemView.findViewById(R.id.delete_item);
        logoImage = (ImageView) itemView.findViewById(R.id.app_center_list_item_logo);
        nameText = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_name);
        labelLayout = (LinearLayout) itemView.findViewById(R.id.app_center_list_item_label);
        addText = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_add);
        dragIcon = (ImageView) itemView.findViewById(R.id.drag_item);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        rightIcon = (ImageView) itemView.findViewById(R.id.app_center_list_item_right_icon);
        extraLayout = itemView.findViewById(R.id.layout_app_extra);
        // The free and bout labels are searched inside extraLayout, so if the row has no
        // layout_app_extra view this line throws a NullPointerException.
        freeText = extraLayout.findViewById(R.id.tv_free);
        boutText = extraLayout.findViewById(R.id.tv_bout);


        authTypeLayout = itemView.findViewById(R.id.include_auth_type);
        authTypeText = (TextView) authTypeLayout.findViewById(R.id.tv_auth_type);
        authTypeIcon = (ImageView) authTypeLayout.findViewById(R.id.iv_auth_type);


    }

    public void bind(PortalModel model) {
        // A null model returns early and leaves the badges as the previous bind set them.
        if (model == null) {
            return;
        }


        // Hiding the extras layout first resets it: it becomes visible again only if a flag below
        // is set, so FIsFree 0 with fIsBout false leaves it hidden.
        if (extraLayout.getVisibility() != View.GONE) {
            extraLayout.setVisibility(View.GONE);
        }
        if (model.FIsFree == 1) {
            if (extraLayout.getVisibility() != View.VISIBLE) {
                extraLayout.setVisibility(View.VISIBLE);
            }
            freeText.setVisibility(View.VISIBLE);
        } else {
            if (freeText.getVisibility() != View.GONE) {
                freeText.setVisibility(View.GONE);
            }
        }
        // The two flags are independent, so both labels can show together inside the same visible
        // extras layout.
        if (model.fIsBout) {
            if (extraLayout.getVisibility() != View.VISIBLE) {
                extraLayout.setVisibility(View.VISIBLE);
            }
            boutText.setVisibility(View.VISIBLE);
        } else {
            if (boutText.getVisibility() != View.GONE) {
                boutText.setVisibility(View.GONE);
            }

        }

        // authType 1 and 0 choose different labels and icons; any other value, such as -1, hides
        // the whole auth block.
        if (model.authType == 1) {
            authTypeLayout.setVisibility(View.VISIBLE);
            authTypeText.setText(R.string.app_auth_official);
            authTypeIcon.setImageResource(R.drawable.app_authed_official);
        } else if (model.authType == 0) {
            authTypeLayout.setVisibility(View.VISIBLE);
            authTypeText.setText(R.string.app_auth_yzj);
            authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            authTypeLayout.setVisibility(View.GONE);
        }

    }
}
