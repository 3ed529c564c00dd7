package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A small grid that is not scrolled: the adapter's views laid out row by row, numColumns to a
 * row, each cell an equal share of the width, rows lineSpacePx apart. Setting the adapter builds
 * all its views at once.
 */
public class SimpleGridView extends ViewGroup {

    public interface GridAdapter {
        int getCount();

        // Users write the cell under one of two names; each falls back to the other.
        @NonNull
        default View getItemView(int position, ViewGroup parent) {
            return getView(position, parent);
        }

        @NonNull
        default View getView(int position, ViewGroup parent) {
            return getItemView(position, parent);
        }
    }

    private int numColumns = 1;
    private int lineSpacePx;

    public SimpleGridView(Context context) {
        super(context);
    }

    public SimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = Math.max(1, numColumns);
        requestLayout();
    }

    public void setLineSpacePx(int lineSpacePx) {
        this.lineSpacePx = lineSpacePx;
        requestLayout();
    }

    public void setAdapter(GridAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getItemView(i, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / numColumns;
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % numColumns == numColumns - 1 || i == getChildCount() - 1) {
                height += rowHeight + (i >= numColumns ? lineSpacePx : 0);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / numColumns;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = i % numColumns;
            if (column == 0 && i > 0) {
                top += rowHeight + lineSpacePx;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + column * cellWidth;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
