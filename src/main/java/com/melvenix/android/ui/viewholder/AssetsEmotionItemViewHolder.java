/*
 * Looks up an emotion grid cell's image and caption once and returns them through getters; the
 * fields are private, so callers can read the views but cannot replace them.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class AssetsEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView emotionImage;
    private TextView mTextView;

    public AssetsEmotionItemViewHolder(View itemView) {
        super(itemView);
        // Uses the same image and caption ids as CustomEmotionItemViewHolder.
        emotionImage = (ImageView) itemView.findViewById(R.id.status_gif_expression_gridview_imageview);
        mTextView = (TextView) itemView.findViewById(R.id.status_gif_expression_gridview_textview);
    }

    public ImageView getEmotionImage() {
        return emotionImage;
    }

    public TextView getTextView() {
        return mTextView;
    }
}
