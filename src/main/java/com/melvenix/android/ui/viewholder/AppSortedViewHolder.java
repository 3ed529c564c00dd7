/*
 * Holds the views of one section in the sorted app list: a tag layout, the section title, a nested
 * RecyclerView for the section's items and a divider.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class AppSortedViewHolder extends RecyclerView.ViewHolder {


    public LinearLayout tagLayout;
    public TextView sectionName;
    public RecyclerView sectionList;
    public View sectionDivider;
    /**
     * The constructor never sets this field, so it stays null until other code assigns a touch
     * helper.
     */
    public ItemTouchHelper itemTouchHelper;


    public AppSortedViewHolder(View itemView) {
        super(itemView);
        tagLayout = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        sectionName = (TextView) itemView.findViewById(R.id.tv_section_name);
        sectionList = (RecyclerView) itemView.findViewById(R.id.rv_section);
        sectionDivider = itemView.findViewById(R.id.section_divide);
    }

}
