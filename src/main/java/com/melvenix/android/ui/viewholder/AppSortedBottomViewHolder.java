/*
 * Holds the views of a bottom row in the sorted app list: a content layout with detail text, three
 * divider views, a close button, and manage entry, manage arrow and tip views.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class AppSortedBottomViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout contentLayout;
    public TextView detailText;
    public View dividerA;
    public View dividerB;
    public View dividerLine;
    public ImageView closeButton;
    /** The link's title (the detail text), its whole row, and the close (edit) button. */
    public TextView titleView;
    public View itemLayout;
    public View editView;
    public View manageEntryView;
    public View manageArrowView;
    public View tipView;

    public AppSortedBottomViewHolder(View itemView) {
        super(itemView);
        detailText = (TextView) itemView.findViewById(R.id.tv_detail);
        dividerA = itemView.findViewById(R.id.v_divide_A);
        dividerB = itemView.findViewById(R.id.v_divide_B);
        closeButton = (ImageView) itemView.findViewById(R.id.tv_close);
        dividerLine = itemView.findViewById(R.id.v_divide_line);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        // titleView, itemLayout and editView refer to the same objects as detailText,
        // contentLayout and closeButton. These assignments must come after the lookups above, or
        // the second names would stay null.
        titleView = detailText;
        itemLayout = contentLayout;
        editView = closeButton;
        manageEntryView = itemView.findViewById(R.id.tv_manage_entry);
        manageArrowView = itemView.findViewById(R.id.iv_manage_arrow);
        tipView = itemView.findViewById(R.id.tv_tip);
    }
}
