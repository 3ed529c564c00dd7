/*
 * Holds one page indicator cell's image, looked up once by id and returned by getIndicatorImage so
 * an adapter can set the image for each position.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class EmotionIndicatorViewHolder extends RecyclerView.ViewHolder {

    private ImageView indicatorImage;

    public EmotionIndicatorViewHolder(View itemView) {
        super(itemView);
        indicatorImage = (ImageView) itemView.findViewById(R.id.iv_indicator);
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }
}
