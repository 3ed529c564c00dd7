/*
 * Wraps an emotion cell that shows only an image; the image is found once by id and returned by
 * getEmotionImage for an adapter to fill.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class CharEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView emotionImage;

    public CharEmotionItemViewHolder(View itemView) {
        super(itemView);
        emotionImage = (ImageView) itemView.findViewById(R.id.iv_emotion);
    }

    public ImageView getEmotionImage() {
        return emotionImage;
    }
}
