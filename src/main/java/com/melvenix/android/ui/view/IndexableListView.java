package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A list with an index bar of letters along its right edge (once fast scroll is on): a touch on a
 * letter moves the list to the first row of that section, through the adapter's SectionIndexer.
 */
public class IndexableListView extends ListView {

    private IndexScroller mScroller;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndexScroller getmScroller() {
        return mScroller;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            if (mScroller == null) {
                mScroller = new IndexScroller();
            }
        } else {
            mScroller = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mScroller != null) {
            mScroller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScroller != null && mScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** The letters of the index bar and the touches on it. */
    public class IndexScroller {
        private String[] sections = new String[0];
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean touching;

        IndexScroller() {
            paint.setColor(Color.parseColor("#3A7BD5"));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        }

        public void setSections(String[] sections) {
            this.sections = sections == null ? new String[0] : sections;
            invalidate();
        }

        private float barWidth() {
            return 24 * getResources().getDisplayMetrics().density;
        }

        void draw(Canvas canvas) {
            if (sections.length == 0) {
                return;
            }
            float cell = (float) getHeight() / sections.length;
            for (int i = 0; i < sections.length; i++) {
                canvas.drawText(sections[i], getWidth() - barWidth() / 2, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
            }
        }

        boolean onTouchEvent(MotionEvent ev) {
            if (sections.length == 0) {
                return false;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = ev.getX() >= getWidth() - barWidth();
                    if (!touching) {
                        return false;
                    }
                    moveTo(ev.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        moveTo(ev.getY());
                    }
                    return touching;
                default:
                    boolean was = touching;
                    touching = false;
                    return was;
            }
        }

        private void moveTo(float y) {
            int section = Math.max(0, Math.min(sections.length - 1, (int) (y * sections.length / Math.max(1, getHeight()))));
            ListAdapter adapter = getAdapter();
            if (adapter instanceof android.widget.HeaderViewListAdapter) {
                adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof SectionIndexer) {
                setSelection(((SectionIndexer) adapter).getPositionForSection(section) + getHeaderViewsCount());
            }
        }
    }
}
