package com.galvonex.common.ui.decoration.sticky;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Group headers for a list: a band with the group name above the first row of each group, and the
 * current group's band pinned at the top while scrolling (pushed up by the next one). The first
 * headerCount positions (the list's own headers) get none.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderProvider provider;
    private final int groupHeight;
    private final int headerCount;
    private final int sideMargin;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(Builder builder) {
        provider = builder.provider;
        groupHeight = builder.groupHeight;
        headerCount = builder.headerCount;
        sideMargin = builder.sideMargin;
        background.setColor(builder.backgroundColor);
        text.setColor(builder.textColor);
        text.setTextSize(builder.textSize);
    }

    private String name(int position) {
        return position < headerCount || position == RecyclerView.NO_POSITION ? null : provider.getGroupName(position);
    }

    /** True when the row starts a group (its name differs from the row above). */
    private boolean isFirstOfGroup(int position) {
        String name = name(position);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return position == headerCount || !TextUtils.equals(name, name(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, isFirstOfGroup(parent.getChildAdapterPosition(view)) ? groupHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = name(position);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            int bottom;
            if (i == 0) {
                // The top row's group is pinned, pushed up when the next group starts right below.
                bottom = Math.max(groupHeight, child.getTop());
                if (i + 1 < parent.getChildCount() && isFirstOfGroup(parent.getChildAdapterPosition(parent.getChildAt(i + 1)))) {
                    bottom = Math.min(bottom, parent.getChildAt(i + 1).getTop() - groupHeight);
                }
            } else if (isFirstOfGroup(position)) {
                bottom = child.getTop();
            } else {
                continue;
            }
            drawHeader(c, name, left, right, bottom);
        }
    }

    private void drawHeader(Canvas c, String name, int left, int right, int bottom) {
        int top = bottom - groupHeight;
        c.drawRect(left, top, right, bottom, background);
        Paint.FontMetrics fm = text.getFontMetrics();
        float baseline = top + (groupHeight - fm.bottom - fm.top) / 2f;
        c.drawText(name, left + sideMargin, baseline, text);
    }

    /** Builds the decoration; the two names of each setter are the callers' own. */
    public static class Builder {
        private final StickyHeaderProvider provider;
        private int groupHeight = 90;
        private int headerCount;
        private int sideMargin = 30;
        private int backgroundColor = Color.rgb(0xF2, 0xF2, 0xF2);
        private int textColor = Color.rgb(0x88, 0x88, 0x88);
        private float textSize = 36;

        private Builder(StickyHeaderProvider provider) {
            this.provider = provider;
        }

        public static Builder create(StickyHeaderProvider provider) {
            return new Builder(provider);
        }

        public static Builder init(StickyHeaderProvider provider) {
            return new Builder(provider);
        }

        public Builder setGroupHeight(int height) { groupHeight = height; return this; }
        public Builder setHeaderHeight(int height) { return setGroupHeight(height); }
        public Builder setGroupTextColor(int color) { textColor = color; return this; }
        public Builder setTextColor(int color) { return setGroupTextColor(color); }
        public Builder setGroupTextSize(float size) { textSize = size; return this; }
        public Builder setTextSize(float size) { return setGroupTextSize(size); }
        public Builder setGroupBackgroundColor(int color) { backgroundColor = color; return this; }
        public Builder setBackgroundColor(int color) { return setGroupBackgroundColor(color); }
        public Builder setTextSideMargin(int margin) { sideMargin = margin; return this; }
        public Builder setTextPaddingLeft(int padding) { return setTextSideMargin(padding); }
        public Builder setHeaderCount(int count) { headerCount = count; return this; }

        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
