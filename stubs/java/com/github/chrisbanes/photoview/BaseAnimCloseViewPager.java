// Stand-in for the image-viewer pager that ships beside PhotoView in the app's viewer library
// (com.github.chrisbanes.photoview.BaseAnimCloseViewPager, not served by any registry): a
// ViewPager whose shown picture can be dragged down to close. While the picture follows the
// finger it shrinks, and the listener gets the remaining opacity (1 = not dragged); let go past a
// quarter of the pager's height it closes (the listener's onPictureRelease), else it springs back.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class BaseAnimCloseViewPager extends ViewPager {

    /** Told how far a drag-to-close has gone, and when it closes or the picture is tapped. */
    public interface IAnimClose {
        void onPictureScale(float alpha);

        void onPictureRelease(View child);

        void onPictureClick();
    }

    private final int touchSlop;
    private IAnimClose animClose;
    private View currentShowView;
    private float downX;
    private float downY;
    private boolean dragging;

    public BaseAnimCloseViewPager(Context context) {
        this(context, null);
    }

    public BaseAnimCloseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setiAnimClose(IAnimClose animClose) {
        this.animClose = animClose;
    }

    /** The page's view that a drag moves. */
    public void setCurrentShowView(View view) {
        currentShowView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                float dx = Math.abs(ev.getRawX() - downX);
                if (currentShowView != null && ev.getPointerCount() == 1 && dy > touchSlop && dy > dx * 2) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getRawY() - downY);
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float scale = Math.max(0.5f, 1 - dy / Math.max(1, getHeight()));
                currentShowView.setTranslationX(dx);
                currentShowView.setTranslationY(dy);
                currentShowView.setScaleX(scale);
                currentShowView.setScaleY(scale);
                if (animClose != null) {
                    animClose.onPictureScale(scale);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > getHeight() / 4f) {
                    if (animClose != null) {
                        animClose.onPictureRelease(currentShowView);
                    }
                } else {
                    currentShowView.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).start();
                    if (animClose != null) {
                        animClose.onPictureScale(1);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
