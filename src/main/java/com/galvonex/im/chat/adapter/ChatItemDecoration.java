/*
 * Adds 12dp of bottom spacing under the last adapter row, only after setLastItemSpacing(true);
 * until then every row keeps the base decoration's offsets.
 */
package com.galvonex.im.chat.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DisplayUtils;

public class ChatItemDecoration extends RecyclerView.ItemDecoration {
    private boolean hasLastItemSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!hasLastItemSpacing) {
            return;
        }
        int itemPosition = parent.getChildAdapterPosition(view); //获取recyclerView中子View的position
        //recyclerView的itemCount和最后一个item的position应该相差1.
        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            // Only the bottom edge gets space; dip2px converts the 12dp for the screen density, so
            // the pixel size varies by device.
            outRect.set(0, 0, 0, DisplayUtils.dip2px(MelvenixApplication.getContext(), 12.0F));
        }
    }

    public void setLastItemSpacing(boolean hasLastItemSpacing) {
        this.hasLastItemSpacing = hasLastItemSpacing;
    }
}
