/*
 * Caches the views of a single-image timeline item by id, once per view: the picture itself, a GIF
 * marker, a video play icon and a text view for the video time. They are kept in package-private
 * fields for binding code in this package.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.baseview.HolderItemViews;

public class SinglePictureHolderItem extends HolderItemViews {
    ImageView imgContentAttach;
    ImageView iconGif;
    ImageView iconVideoPlay;
    TextView tvVideoTime;

    public SinglePictureHolderItem(View convertView) {
        super(convertView);
        imgContentAttach = (ImageView) convertView.findViewById(R.id.timeline_item_single_image_pic);

        iconGif = (ImageView) convertView.findViewById(R.id.timeline_item_single_image_gif);

        iconVideoPlay = (ImageView) convertView.findViewById(R.id.timeline_item_single_image_video);
        tvVideoTime = (TextView) convertView.findViewById(R.id.timeline_item_single_image_filesize);
    }
}
