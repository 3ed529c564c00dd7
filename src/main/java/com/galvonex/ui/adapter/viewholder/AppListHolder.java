/*
 * Finds the RecyclerView with id rv_app_list inside a given item view and keeps it in a public
 * field.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class AppListHolder {

    public RecyclerView appList;

    public AppListHolder(View itemView) {
        appList = itemView.findViewById(R.id.rv_app_list);
    }
}
