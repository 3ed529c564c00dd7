// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout, not served by any registry):
// a frame around its content; pulling the content down past the header height, where the
// boundary decider allows it, starts a refresh, and the content follows the finger (half the
// distance) while pulling and while refreshing until finishRefresh. Loading more is not offered.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private float headerHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableOverScrollDrag = true;
    private boolean refreshing;
    private OnRefreshListener refreshListener;
    private ScrollBoundaryDecider decider = new ScrollBoundaryDeciderAdapter();
    private float downY;
    private boolean dragging;
    private final Runnable finish = this::endRefresh;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = 100 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = heightDp * getResources().getDisplayMetrics().density;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        this.decider = decider == null ? new ScrollBoundaryDeciderAdapter() : decider;
        return this;
    }

    @Override
    public RefreshLayout autoRefresh() {
        if (enableRefresh && !refreshing) {
            refreshing = true;
            moveContent(headerHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        removeCallbacks(finish);
        if (delayed <= 0) {
            endRefresh();
        } else {
            postDelayed(finish, delayed);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    private void endRefresh() {
        refreshing = false;
        moveContent(0);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void moveContent(float offset) {
        View child = content();
        if (child != null) {
            child.setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && enableRefresh && child != null && ev.getY() - downY > touchSlop
                        && decider.canRefresh(child)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float pulled = Math.max(0, ev.getY() - downY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(enableOverScrollDrag || pulled <= headerHeight ? pulled : headerHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= headerHeight) {
                    for (int i = 0; i < getChildCount(); i++) {
                        if (getChildAt(i) instanceof RefreshHeader) {
                            ((RefreshHeader) getChildAt(i)).onReleased(this, (int) headerHeight, (int) pulled);
                        }
                    }
                    autoRefresh();
                } else {
                    moveContent(0);
                }
                return true;
            default:
                return true;
        }
    }
}
