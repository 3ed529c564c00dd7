package com.galvonex.mediapicker.callback;

import android.view.View;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;

/** Taps on a picker cell: the cell itself (open or capture), or its check box. */
public interface MediaClickListener {

    void onItemClick(BMediaFile file, int position, View itemView);

    void onItemCheck(BMediaFile file, int position, View checkView, BaseMpVHolder<BMediaFile> holder);
}
