/*
 * Spaces grid cells so each row has equal side margins and equal gaps between columns, with a top
 * margin on the first row and a bottom margin under every cell. Items counted by setHeaderCount
 * get no offsets. A set layout manager supplies the current span count on each call.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.logging.Logger;

/**
 * Description : GridDecoration
 */
public class MyGridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final static String TAG = MyGridDividerItemDecoration.class.getSimpleName();
    private int cellWidth;
    private int gap;
    private int sideMargin;
    private int topMargin;
    private int bottomMargin;
    private GridLayoutManager layoutManager;
    private int spanCount;
    private int headerCount = 0;

    public MyGridDividerItemDecoration(int gap, int sideMargin, int bottomMargin, int topMargin, int spanCount) {
        this.gap = gap;
        this.sideMargin = sideMargin;
        this.bottomMargin = bottomMargin;
        this.topMargin = topMargin;
        this.spanCount = spanCount;
        this.cellWidth = computeCellWidth(spanCount);
    }

    private int computeCellWidth(int spanCount) {
        // Total horizontal inset per cell, shared between left and right; spanCount must be at
        // least 1.
        return (2 * sideMargin + gap * (spanCount - 1)) / spanCount;
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        Logger.d(TAG, "getItemOffsets: headerCount = " + headerCount);

        int position = parent.getChildAdapterPosition(view);
        // A child not yet bound to the adapter reports -1, so its layout position is used instead.
        if (position < 0) {
            position = parent.getChildLayoutPosition(view);
        }

        position = position - headerCount;

        if (position < 0) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        if (layoutManager != null) {
            this.spanCount = layoutManager.getSpanCount();
            this.cellWidth = computeCellWidth(spanCount);
        }
        if (position < spanCount) {
            outRect.top = topMargin;
        }

        int i = position % spanCount;

        // With sideMargin 16, gap 8 and 3 spans the share is 16: column 0 gets 16 and 0, column 1
        // gets 8 and 8, column 2 gets 0 and 16, leaving gaps of 8 between columns.
        outRect.left = sideMargin + i * (gap - cellWidth);
        outRect.right = cellWidth - outRect.left;
        outRect.bottom = bottomMargin;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

}
