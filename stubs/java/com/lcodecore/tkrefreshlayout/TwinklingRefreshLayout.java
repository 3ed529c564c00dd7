// Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout, not served by any registry):
// a frame around one scrolling child. Pulling down at the child's top (past the header height)
// refreshes, pulling up at its end loads more; auto load-more also loads when the child is
// scrolled to its end. No bounce (over-scroll) is drawn. The header and bottom views sit at the top and bottom edges while shown.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final float triggerHeight;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean autoLoadMore;
    private boolean overScrollTopShow = true;
    private boolean overScrollBottomShow = true;
    private boolean keepIView = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean dragging;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        if (header != null) {
            addEdgeView(header.getView(), Gravity.TOP);
        }
    }

    public void setBottomView(IBottomView bottom) {
        if (bottomView != null) {
            removeView(bottomView.getView());
        }
        bottomView = bottom;
        if (bottom != null) {
            addEdgeView(bottom.getView(), Gravity.BOTTOM);
        }
    }

    private void addEdgeView(View view, int gravity) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /** On, scrolling the content to its end loads more without pulling. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
        View child = content();
        if (child instanceof RecyclerView) {
            // A RecyclerView scrolls its items, not itself, so its own scroll listener is used.
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (autoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        } else if (child != null) {
            child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (autoLoadMore && y > oldY && !v.canScrollVertically(1)) {
                    startLoadMore();
                }
            });
        }
    }

    public void setOverScrollTopShow(boolean show) {
        overScrollTopShow = show;
    }

    public void setOverScrollBottomShow(boolean show) {
        overScrollBottomShow = show;
    }

    /** On (the default), the header or bottom view stays shown while refreshing or loading. */
    public void setEnableKeepIView(boolean keep) {
        keepIView = keep;
    }

    public void startRefresh() {
        if (!enableRefresh || refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.getView().setVisibility(keepIView ? VISIBLE : GONE);
            headerView.startAnim(triggerHeight, triggerHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (!enableLoadmore || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        if (bottomView != null) {
            bottomView.getView().setVisibility(keepIView ? VISIBLE : GONE);
            bottomView.startAnim(triggerHeight, triggerHeight);
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(() -> {
                headerView.reset();
                headerView.getView().setVisibility(GONE);
            });
        }
        if (listener != null) {
            listener.onFinishRefresh();
        }
    }

    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.reset();
            bottomView.getView().setVisibility(GONE);
        }
        if (listener != null) {
            listener.onFinishLoadMore();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((headerView == null || child != headerView.getView())
                    && (bottomView == null || child != bottomView.getView())) {
                return child;
            }
        }
        return null;
    }

    private boolean atTop() {
        View child = content();
        return child == null || !child.canScrollVertically(-1);
    }

    private boolean atBottom() {
        View child = content();
        return child == null || !child.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && enableRefresh && atTop()) || (dy < -touchSlop && enableLoadmore && atBottom())) {
                    dragging = !refreshing && !loadingMore;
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
        float dy = ev.getY() - downY;
        float fraction = Math.abs(dy) / triggerHeight;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && headerView != null && (overScrollTopShow || enableRefresh)) {
                    headerView.getView().setVisibility(VISIBLE);
                    headerView.onPullingDown(fraction, triggerHeight * 2, triggerHeight);
                } else if (dy < 0 && bottomView != null && (overScrollBottomShow || enableLoadmore)) {
                    bottomView.getView().setVisibility(VISIBLE);
                    bottomView.onPullingUp(fraction, triggerHeight * 2, triggerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP && fraction >= 1f;
                if (dy > 0) {
                    if (released) {
                        startRefresh();
                    } else if (headerView != null) {
                        headerView.onPullReleasing(fraction, triggerHeight * 2, triggerHeight);
                        headerView.reset();
                        headerView.getView().setVisibility(GONE);
                    }
                } else {
                    if (released) {
                        startLoadMore();
                    } else if (bottomView != null) {
                        bottomView.onPullReleasing(fraction, triggerHeight * 2, triggerHeight);
                        bottomView.reset();
                        bottomView.getView().setVisibility(GONE);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
