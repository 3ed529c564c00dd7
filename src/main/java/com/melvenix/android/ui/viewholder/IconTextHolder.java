/*
 * A plain holder, not a RecyclerView.ViewHolder, that finds an icon and a name label in a given
 * view once and exposes them as public fields.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

public class IconTextHolder {

    public ImageView icon;
    public TextView nameText;


    public IconTextHolder(View view) {
        icon = (ImageView) view.findViewById(R.id.iv_img);
        nameText = (TextView) view.findViewById(R.id.tv_mid_1st_name);
    }
}
