/*
 * Holds the views of a department row in a selectable list: a check icon, the department name, a
 * count label, a trailing icon and a divider. All are public fields that the adapter sets
 * directly.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class DepartmentViewHolder extends RecyclerView.ViewHolder {


    public ImageView checkIcon;
    public TextView nameText;
    public TextView countText;
    public ImageView rightIcon;
    public View divider;

    /**
     * The inflated row needs views with all five ids; otherwise the matching field is null.
     */
    public DepartmentViewHolder(View itemView) {
        super(itemView);
        checkIcon = (ImageView) itemView.findViewById(R.id.common_member_item_iv_check);
        nameText = (TextView) itemView.findViewById(R.id.common_member_item_tv_name);
        countText = (TextView) itemView.findViewById(R.id.common_org_item_tv_count);
        rightIcon = (ImageView) itemView.findViewById(R.id.common_member_item_iv_righticon);
        divider = itemView.findViewById(R.id.divider);
    }
}
