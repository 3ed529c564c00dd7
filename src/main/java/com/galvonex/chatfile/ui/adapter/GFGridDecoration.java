/*
 * Item spacing for grid lists. For each child, it uses the adapter position, the span count and
 * the item count to work out whether the item sits in the first column, the last row or the last
 * column, and leaves out spacing on those edges. Orientation is read on every call from the
 * RecyclerView's GridLayoutManager or StaggeredGridLayoutManager; any other layout manager is
 * treated as horizontal.
 */
package com.galvonex.chatfile.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvenix.android.util.ScreenUtils;
import com.galvonex.common.util.AppContext;

/**
 * 九宫格间距
 */
public class GFGridDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    private int mOrientation;
    private int mSpanCount;

    public GFGridDecoration(int spanCount) {
        this.mSpanCount = spanCount;
        // Defaults to 5dp between columns and no space between rows; setSpacing can change both
        // later.
        this.setSpacing(ScreenUtils.dip2px(AppContext.getApplication(), 5.0F), 0);
        this.mOrientation = StaggeredGridLayoutManager.VERTICAL;
    }

    private boolean isInLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        if (isVertical(parent)) {
            // In a vertical grid, pos minus pos % spanCount is the first position of the row, and
            // the row is the last one when a full row from there reaches the count. With span 4
            // and count 10, pos 9 gives 8 + 4 = 12 ≥ 10, so it is in the last row; pos 5 gives 4 +
            // 4 = 8, so it is not.
            return pos - pos % spanCount + spanCount >= childCount;
        } else {
            // In a horizontal grid, items fill each column top to bottom, so the last item of each
            // span-sized group is in the bottom row.
            return (pos + 1) % spanCount == 0;
        }
    }

    private boolean isInLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        if (isVertical(parent)) {
            return (pos + 1) % spanCount == 0;
        } else {
            // The last column starts at the last multiple of spanCount below the count. With span 3
            // and count 8 this gives 6, so pos 6 and 7 count as the last column.
            childCount = (childCount - 1) / spanCount * spanCount;
            return pos >= childCount;
        }
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL;
        }

        return false;
    }

    public void setSpacing(int h, int v) {
        this.mHorizontalSpacing = h;
        this.mVerticalSpacing = v;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            int count = adapter.getItemCount();
            // The first column gets no left gap, so gaps fall only between columns; with span 4,
            // positions 0, 4 and 8 get 0.
            int left = pos % mSpanCount == 0 ? 0 : mHorizontalSpacing;
            int bottom = (pos + 1) % mSpanCount == 0 ? 0 : mVerticalSpacing;

            // A vertical grid puts the row gap under every item except those in the last row. A
            // horizontal grid puts the column gap on the right of every item except those in the
            // last column, and the row gap below every item except those in the bottom row.
            if (isVertical(parent)) {
                if (!isInLastRow(parent, pos, mSpanCount, count)) {
                    outRect.set(left, 0, 0, mVerticalSpacing);
                } else {
                    outRect.set(left, 0, 0, 0);
                }
            } else {
                if (!isInLastColumn(parent, pos, mSpanCount, count)) {
                    outRect.set(0, 0, mHorizontalSpacing, bottom);
                } else {
                    outRect.set(0, 0, 0, bottom);
                }
            }
        }
    }

}
