/*
 * Turns horizontal drags over one view into a page position and an offset across a fixed number of
 * pages. Each drag finishes with a 250 ms animation to the next, previous or same page. Drags and
 * animation frames both go through setAnimate, which posts scroll reports, while releases post
 * state reports. The end of each animation commits the target position and then posts a scroll
 * report at offset 0 and a page-selected report. All reports travel as messages through a Handler,
 * so listeners run on a later loop pass rather than inside the touch call. The view's width is
 * read after layout, and attachTouchListener is meant to follow that.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

public class GuideTouchHelper implements View.OnTouchListener {
    private static final String TAG = "GuideTouchHelper";

    private View touchView;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    StateMessage stateMessage = (StateMessage) msg.obj;
                    for (StateListener stateListener : stateListeners) {
                        stateListener.onStateChanged(stateMessage.smooth, stateMessage.position);
                    }
                    break;
                case 2:
                    ScrollMessage scrollMessage = (ScrollMessage) msg.obj;
                    for (ScrollListener scrollListener : scrollListeners) {
                        scrollListener.onScrolled(scrollMessage.selectedPosition, scrollMessage.offset);
                    }
                    break;
                case 3:
                    PositionMessage positionMessage = (PositionMessage) msg.obj;
                    for (PageListener pageListener : pageListeners) {
                        pageListener.onPageSelected(positionMessage.position);
                    }
                    break;
            }
        }
    };

    /**
     * Width of the touch view, 0 until the posted runnable in notifySizeWhenLaidOut runs. Every
     * threshold and clamp is measured in it.
     */
    private int viewWidth;

    /**
     * One page until setPageSize is called. Valid positions run from 0 to pageSize - 1.
     */
    private int pageSize = 1;

    private int selectedPosition;
    private float downX;
    /**
     * Offset in pixels carried between events. By the thresholds in onTouch, a negative value
     * leans toward the next page.
     */
    private float offset;
    /**
     * Can be -1 or pageSize after a swipe off either end. It is clamped into range when the
     * animation ends.
     */
    private int targetPosition;

    private List<ScrollListener> scrollListeners = new ArrayList<>();
    private List<StateListener> stateListeners = new ArrayList<>();
    private List<PageListener> pageListeners = new ArrayList<>();

    private ObjectAnimator offsetAnimator;

    /**
     * When false, onTouch declines every event.
     */
    private boolean canScroll = true;

    public GuideTouchHelper(View touchView, final SizeListener listener) {
        this.touchView = touchView;
        notifySizeWhenLaidOut(listener);
    }

    /**
     * Builds the animator now, while viewWidth is still 0, and defers reading the size with post
     * so that the view has been laid out first. The listener gets the size only after viewWidth is
     * stored.
     */
    private void notifySizeWhenLaidOut(final SizeListener listener) {
        createOffsetAnimator();
        touchView.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = touchView.getWidth();
                listener.onSizeChanged(touchView.getWidth(), touchView.getHeight());
            }
        });
    }

    // Moves to the neighbouring page while the offset spans more than a full page width.
    private float clampOffset(float offset) {
        // With width 1000, pageSize 5 and selectedPosition 1, an offset of 2300 raises the
        // position twice, to 3. It lowers the stored offset by 2000 and returns 300. On the last
        // page a large offset is returned unchanged.
        if (offset >= viewWidth) {
            if (pageSize <= selectedPosition + 1) {
                return offset;
            }
            selectedPosition++;
            this.offset -= viewWidth;
            return clampOffset(offset - viewWidth);
        }
        // Only negative offsets can reach here with a magnitude above the width. The test is
        // strict, so exactly -1000 stays as it is. With width 1000 and position 2, -1500 gives
        // position 1 and returns -500. At position 0 the offset is returned as is.
        if (Math.abs(offset) > viewWidth) {
            if (selectedPosition == 0) {
                return offset;
            }
            this.offset += viewWidth;
            selectedPosition--;
            return clampOffset(offset + viewWidth);
        }
        return offset;
    }

    private void createOffsetAnimator() {
        // Animates the property named animate, so each frame calls setAnimate through reflection;
        // @Keep keeps that setter from being removed or renamed. The start value, end value and
        // duration are replaced before each start.
        offsetAnimator = ObjectAnimator.ofFloat(this, "animate", offset, -viewWidth).setDuration(500);
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                offset = 0;
                // Clamps the target into 0 to pageSize - 1. With pageSize 5, a target of 5 settles
                // on 4 and a target of -1 settles on 0. Android also calls this after a cancel, so
                // a cancelled run still commits its target.
                selectedPosition = targetPosition < 0 ? 0 :
                        (targetPosition > pageSize - 1 ? pageSize - 1 : targetPosition);
                // The scroll report is sent before the page report. Both carry the settled
                // position, and the scroll report carries offset 0.
                Message message = messageHandler.obtainMessage(2);
                message.obj = new ScrollMessage(selectedPosition, offset);
                messageHandler.sendMessage(message);

                message = messageHandler.obtainMessage(3);
                message.obj = new PositionMessage(selectedPosition);
                messageHandler.sendMessage(message);
            }
        });
    }

    public GuideTouchHelper addStateListener(StateListener stateListener) {
        stateListeners.add(stateListener);
        return this;
    }

    public GuideTouchHelper addScrollListener(ScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
        return this;
    }

    public GuideTouchHelper addPageListener(PageListener pageListener) {
        pageListeners.add(pageListener);
        return this;
    }

    /**
     * Moves to the last page silently: no message is sent and the offset is left untouched.
     */
    public void selectLastPage() {
        selectedPosition = pageSize - 1;
    }

    /**
     * Returns false and does nothing on the last page. Otherwise, cancelling a running animation
     * first commits its target through the end listener, and the next page is then one past the
     * resulting position.
     */
    public boolean  scrollToNextPage() {
        if (selectedPosition == pageSize - 1) {
            return false;
        }
        offsetAnimator.cancel();
        offsetAnimator.setFloatValues(offset, -viewWidth);
        offsetAnimator.setDuration(250);
        targetPosition = selectedPosition + 1;
        offsetAnimator.start();
        return true;
    }

    public void attachTouchListener() {
        touchView.setOnTouchListener(this);
    }

    public void destroy() {
        // A null token removes every pending message and callback, so no listener is called after
        // destroy.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!canScroll) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Refusing the down event while the snap animation runs means Android sends the
                // rest of that gesture elsewhere.
                if (offsetAnimator != null && offsetAnimator.isRunning()) {
                    return false;
                }
                // Reports the current page as a non-smooth state when the finger lands.
                Message message = messageHandler.obtainMessage(1);
                message.obj = new StateMessage(false, selectedPosition);
                messageHandler.sendMessage(message);
                downX = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A cancelled drag (a parent took the gesture) settles like a lifted finger.
                // Thresholds are a quarter of the width in integer division. At 1000 px, -300 goes
                // to the next page, +300 goes to the previous one, and anything within ±250 snaps
                // back.
                offset = clampOffset(offset + event.getX() - downX);
                if (offset < -viewWidth / 4) {
                    offsetAnimator.setFloatValues(offset, -viewWidth);
                    offsetAnimator.setDuration(250);
                    targetPosition = selectedPosition + 1;
                }
                else if (offset > viewWidth / 4) {
                    offsetAnimator.setFloatValues(offset, viewWidth);
                    offsetAnimator.setDuration(250);
                    targetPosition = selectedPosition - 1;
                }
                else {
                    offsetAnimator.setFloatValues(offset, 0);
                    offsetAnimator.setDuration(250);
                    targetPosition = selectedPosition;
                }
                message = messageHandler.obtainMessage(1);
                message.obj = new StateMessage(true, targetPosition);
                messageHandler.sendMessage(message);
                offsetAnimator.start();
                break;
            // A second finger is declined.
            case MotionEvent.ACTION_POINTER_DOWN:
                return false;
            case MotionEvent.ACTION_MOVE:
                // The drag is shown through setAnimate. The stored offset is only assigned on
                // ACTION_UP or ACTION_CANCEL, though clampOffset can still shift it and the page
                // once the drag passes a full width.
                float offsetThisMove = event.getX() - downX;
                setAnimate(clampOffset(offset + offsetThisMove));
                break;
        }
        // performClick runs for every event that reaches here, not only on release.
        v.performClick();
        return true;
    }

    /**
     * Sets the page without sending any message.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public GuideTouchHelper setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    @Keep
    @SuppressLint("AnimatorKeep")
    public void setAnimate(float animate) {
        // Drops values that point past either end: a negative value on the last page or a positive
        // one on the first. With pageSize 5 at position 4, -120 is ignored while 120 is reported.
        if (animate != 0 && (animate < 0 && pageSize <= selectedPosition + 1 || animate > 0 && selectedPosition <= 0)) {
            return;
        }
        // A value of exactly 0 also clears the stored offset.
        if (animate == 0) {
            offset = 0;
        }
        Message message = messageHandler.obtainMessage(2);
        message.obj = new ScrollMessage(selectedPosition, animate);
        messageHandler.sendMessage(message);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * smooth is false when a finger lands and true on a release, which is followed by an
     * animation.
     */
    private static final class StateMessage {
        public boolean smooth;
        public int position;

        public StateMessage(boolean smooth, int position) {
            this.smooth = smooth;
            this.position = position;
        }
    }

    /**
     * offset is the current drag or animation value in pixels, relative to selectedPosition.
     */
    private static final class ScrollMessage {
        public int selectedPosition;
        public float offset;

        public ScrollMessage(int selectedPosition, float offset) {
            this.selectedPosition = selectedPosition;
            this.offset = offset;
        }
    }

    private static final class PositionMessage {
        public int position;

        public PositionMessage(int position) {
            this.position = position;
        }
    }

    /**
     * Called once, after layout, with the touch view's measured size.
     */
    public interface SizeListener {
        void onSizeChanged(int view_w, int view_h);
    }

    public interface StateListener {
        void onStateChanged(boolean smooth, int position);
    }

    public interface ScrollListener {
        void onScrolled(int position, float positionOffset);
    }

    public interface PageListener {
        void onPageSelected(int position);
    }
}
