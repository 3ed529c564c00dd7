/*
 * Holder for the grid cell that starts a capture. It resizes its root view to the size it is given
 * and reports a tap on that root to the listener with a null media item and the adapter position.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvonex.mediapicker.ResourceIds.ViewIds;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.callback.MediaClickListener;

public class MPCaptureVHolder extends BaseMpVHolder {

    private View rootView;
    private MediaClickListener itemListener;
    
    public MPCaptureVHolder(@NonNull View itemView, MediaClickListener itemListener) {
        super(itemView);
        this.itemListener = itemListener;
        // The inflated layout must contain this root view, because both setItemSize and the click
        // check dereference it.
        rootView = itemView.findViewById(ViewIds.rootLayout);
        rootView.setOnClickListener(this);
    }

    @Override
    void bindData(Object data) {
        showCapture((BMediaFile) data);
    }

    /**
     * 设置子View尺寸
     */
    @Override
    public void setItemSize(int[] mViewSize) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Index 0 of mViewSize is the width and index 1 is the height, so {270, 270} gives a
        // 270-pixel square cell.
        layoutParams.width = mViewSize[0];
        layoutParams.height = mViewSize[1];
        rootView.setLayoutParams(layoutParams);
    }

    void showCapture(BMediaFile data){

    }

    @Override
    public void onClick(View v) {
		if((v == rootView) && (itemListener != null)){
            itemListener.onItemClick(null, getAdapterPosition(), v);
        }
    }

}
