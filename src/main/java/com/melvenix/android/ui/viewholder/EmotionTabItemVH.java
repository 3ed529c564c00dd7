/*
 * Binds one tab icon in the emotion tab strip, choosing a bundled or remote icon by tab type and
 * highlighting the selected tab.
 */
package com.melvenix.android.ui.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.emotion.EmotionTabItem;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;

public class EmotionTabItemVH extends RecyclerView.ViewHolder {

    protected ImageView iconView;

    public EmotionTabItemVH(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
    }

    public void bind(EmotionTabItem emotionTabItem, int adapterPosition, int selectedPosition) {
        int type = emotionTabItem.getType();
        // types 0 and 1 use a bundled icon, all others load it from a URL
        if (type == 0 || type == 1) {
            iconView.setImageResource(emotionTabItem.getIconResource());
        } else {
            ImageLoader.displayImage(iconView.getContext(), iconView, emotionTabItem.getIconUrl());
        }
        // Only the tab whose position equals the caller's selected position gets the pressed
        // color. Every other tab is reset to transparent, so a recycled holder does not keep an
        // earlier highlight; for example, with selectedPosition 2, tabs 0, 1 and 3 are
        // transparent.
        if (adapterPosition == selectedPosition) {
            iconView.setBackgroundColor(iconView.getResources().getColor(R.color.list_item_pressed));
        } else {
            iconView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
