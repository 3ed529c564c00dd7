/*
 * Holds an emotion grid cell whose image is returned by getEmotionImage for binding. It looks up
 * the same image and caption ids as AssetsEmotionItemViewHolder, plus a container layout.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class CustomEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView emotionImage;
    private TextView mTextView;
    private RelativeLayout containerLayout;

    /**
     * Each lookup runs once per holder, so a recycled cell reuses these references instead of
     * searching the view tree on every bind.
     */
    public CustomEmotionItemViewHolder(View itemView) {
        super(itemView);
        emotionImage = (ImageView) itemView.findViewById(R.id.status_gif_expression_gridview_imageview);
        mTextView = (TextView) itemView.findViewById(R.id.status_gif_expression_gridview_textview);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_container);
    }

    public ImageView getEmotionImage() {
        return emotionImage;
    }
}
