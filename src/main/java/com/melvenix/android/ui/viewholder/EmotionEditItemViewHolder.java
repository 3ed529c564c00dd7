/*
 * Binds one cell of an emotion edit grid and reports check changes. bind stores the item and its
 * position, then styles the cell by item type: a Default cell loads a remote image and shows its
 * checkbox only in edit mode, while an Add cell shows a bundled image with no checkbox. A click
 * writes the checked state back into the item before notifying the listener.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;

public class EmotionEditItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView itemImage;
    private CheckBox mCheckBox;
    private int mPosition;
    private EmotionEditListItem editItem;

    private EmotionEditAdapter.EmotionEditListener listener;


    public EmotionEditItemViewHolder(View itemView,EmotionEditAdapter.EmotionEditListener listener) {
        super(itemView);
        itemImage = (ImageView) itemView.findViewById(R.id.item_image);
        mCheckBox = (CheckBox) itemView.findViewById(R.id.item_check);
        mCheckBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
        this.listener = listener;
    }

    public void bind(EmotionEditListItem listItem, int position) {
        editItem = listItem;
        mPosition = position;

        // The switch has no default branch, so any other item type leaves the cell as the previous
        // binding styled it, with the same padding, image and checkbox.
        switch (listItem.getItemType()) {
            case Default:
                int padding = ScreenUtils.dp2px(itemImage.getContext(), 10);
                itemImage.setPadding(padding, padding, padding, padding);
                // The base URL and image path are joined with no separator, so any slash must
                // already be part of one of them.
                String url = editItem.getBaseUrl() + editItem.getEmotionDataItem().getImagePath();
                Glide.with(itemView.getContext())
                        .load(new com.bumptech.glide.load.model.GlideUrl(url))
                        .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.common_img_place_pic).into(itemImage);
                if (editItem.isEditMode()) {
                    mCheckBox.setVisibility(View.VISIBLE);
                } else {
                    mCheckBox.setVisibility(View.GONE);
                }
                mCheckBox.setChecked(editItem.isChecked());
                break;
            case Add:
                padding = ScreenUtils.dp2px(itemImage.getContext(), 20);
                itemImage.setPadding(padding, padding, padding, padding);
                // Clearing the image first stops a Glide request started while this holder showed
                // a Default item from later overwriting the bundled Add image.
                Glide.with(itemImage).clear(itemImage);
                itemImage.setImageResource(listItem.getEmotionDataItem().getImageResource());
                mCheckBox.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the row has to toggle the checkbox in code. A tap on the checkbox itself has
        // already flipped it, so that branch only copies the new state into the item.
        if (v == itemView) {
            mCheckBox.setChecked(!mCheckBox.isChecked());
            editItem.setChecked(mCheckBox.isChecked());
            if (null == listener) return;
            listener.onItemCheckChanged(editItem);
        } else if (v == mCheckBox) {
            editItem.setChecked(mCheckBox.isChecked());
            if (null == listener) return;
            listener.onItemCheckChanged(editItem);

        }
    }
}
