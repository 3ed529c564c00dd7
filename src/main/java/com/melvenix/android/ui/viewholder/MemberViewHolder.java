/*
 * Holds the views of one colleague row: a title layout, a portrait, the name, the job title, a
 * divider and a remind-register view, all public fields for an adapter to fill.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class MemberViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mTitleLayout;
    public ImageView portraitIcon;
    public TextView nameText;
    public TextView jobTitleText;
    public View divider;
    public View remindRegisterView;

    /**
     * These lookups rely on findViewById's generic return type, so no casts are written; a field
     * whose type does not match the view in the layout fails with a ClassCastException.
     */
    public MemberViewHolder(View itemView) {
        super(itemView);
        mTitleLayout = itemView.findViewById(R.id.titleLayout);
        portraitIcon = itemView.findViewById(R.id.colleague_portrait_icon);
        nameText = itemView.findViewById(R.id.colleague_name);
        jobTitleText = itemView.findViewById(R.id.colleague_jobtitle);
        divider = itemView.findViewById(R.id.iv_listview_divider);
        remindRegisterView = itemView.findViewById(R.id.remind_register);
    }

}
