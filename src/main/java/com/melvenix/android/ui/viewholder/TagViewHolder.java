/*
 * Holds a single info TextView for a tag row, found once by id so an adapter can set its text on
 * each bind.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class TagViewHolder extends RecyclerView.ViewHolder {

    public TextView infoText;

    public TagViewHolder(View itemView) {
        super(itemView);
        infoText = (TextView) itemView.findViewById(R.id.tv_info);
    }
}
