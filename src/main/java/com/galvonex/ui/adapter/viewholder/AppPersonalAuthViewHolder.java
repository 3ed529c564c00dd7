/*
 * Keeps the list item and divider views found once in a row's layout. Only the list item is
 * offered through a getter, so binding code works through CommonListItem.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;

/**
 * 轻应用个人授权的页面中的holder
 */
public class AppPersonalAuthViewHolder extends RecyclerView.ViewHolder {

    private CommonListItem listItem;

    private View divider;

    public AppPersonalAuthViewHolder(View itemView) {
        super(itemView);
        listItem = itemView.findViewById(R.id.common_list_item);
        divider = itemView.findViewById(R.id.v_divide_line);
    }

    public CommonListItem getListItem() {
        return listItem;
    }
}
