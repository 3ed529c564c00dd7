// Stand-in for RecyclerView-FlexibleDivider (com.yqritc:recyclerview-flexibledivider), which no
// registry serves: the part of its API the app calls, drawing real dividers between list rows.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider under each row (except the last unless showLastDivider), with a colour, a size
 * and a visibility that may depend on the row.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final ColorProvider colorProvider;
    protected final SizeProvider sizeProvider;
    protected final VisibilityProvider visibilityProvider;
    protected final boolean showLastDivider;
    private final android.graphics.drawable.Drawable drawable;
    private final Paint paint = new Paint();

    protected FlexibleDividerDecoration(Builder<?> builder) {
        colorProvider = builder.colorProvider;
        sizeProvider = builder.sizeProvider;
        visibilityProvider = builder.visibilityProvider;
        showLastDivider = builder.showLastDivider;
        drawable = builder.drawable;
    }

    /** Where the divider of the row goes, given its size. */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child, int size);

    /** Room the divider takes under the row. */
    protected abstract void setItemOffsets(Rect outRect, int size);

    private boolean hidden(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (position == RecyclerView.NO_POSITION || (!showLastDivider && position >= count - 1)) {
            return true;
        }
        return visibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (hidden(position, parent)) {
                continue;
            }
            int size = sizeProvider.dividerSize(position, parent);
            Rect bound = getDividerBound(position, parent, child, size);
            if (drawable != null) {
                drawable.setBounds(bound);
                drawable.draw(c);
            } else {
                paint.setColor(colorProvider.dividerColor(position, parent));
                c.drawRect(bound, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hidden(position, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            setItemOffsets(outRect, sizeProvider.dividerSize(position, parent));
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context context;
        private ColorProvider colorProvider = (p, parent) -> Color.LTGRAY;
        private SizeProvider sizeProvider = (p, parent) -> 1;
        private VisibilityProvider visibilityProvider = (p, parent) -> false;
        private boolean showLastDivider;
        private android.graphics.drawable.Drawable drawable;

        public Builder(Context context) {
            this.context = context;
        }

        public T color(final int color) {
            return colorProvider((p, parent) -> color);
        }

        public T colorResId(int colorRes) {
            return color(ContextCompat.getColor(context, colorRes));
        }

        /** Draws the drawable in the divider's place instead of a plain colour. */
        public T drawable(int drawableRes) {
            drawable = ContextCompat.getDrawable(context, drawableRes);
            return (T) this;
        }

        public T colorProvider(ColorProvider provider) {
            colorProvider = provider;
            return (T) this;
        }

        public T size(final int size) {
            return sizeProvider((p, parent) -> size);
        }

        public T sizeResId(int sizeRes) {
            return size(context.getResources().getDimensionPixelSize(sizeRes));
        }

        public T sizeProvider(SizeProvider provider) {
            sizeProvider = provider;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return (T) this;
        }

        public T showLastDivider() {
            showLastDivider = true;
            return (T) this;
        }
    }
}
