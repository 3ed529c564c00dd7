/*
 * Keeps references to one app list row's four views (an icon, a name, a description and a second
 * image), looked up once by id so an adapter can set them on each bind; findViewById gives null
 * for an id absent from the layout.
 */
package com.melvenix.android.ui.viewholder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class CommonAppListViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView nameView;
    public TextView describeView;
    public ImageView newButtonView;

    public CommonAppListViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView)itemView.findViewById(R.id.ic_app_ico);
        nameView = (TextView)itemView.findViewById(R.id.ic_app_name);
        describeView = (TextView)itemView.findViewById(R.id.app_describe);
        newButtonView = (ImageView)itemView.findViewById(R.id.local_new_btn);
    }
}
