package com.galvonex.common.widget.floating;

import com.galvonex.common.ui.floating.BaseFloatView;

/**
 * A floating window that sticks to a side: at the end of a drag it snaps to the nearer side edge
 * of the screen. The listener hears when it is set up (shown) and released (hidden), its clicks
 * and each position it settles at.
 */
public class FloatWindow extends BaseFloatView {

    public interface Listener {
        void onShow();

        void onHide();

        void onClick();

        void onPositionChanged(int x, int y);
    }

    private Listener listener;

    public FloatWindow(FloatWindowConfig config) {
        super(config);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setup() {
        super.setup();
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    protected void onClicked() {
        super.onClicked();
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    protected void onMoveEnd(int x, int y) {
        int edgeX = x + getViewWidth() / 2 < getScreenWidth() / 2 ? 0 : getScreenWidth() - getViewWidth();
        moveTo(edgeX, y);
        if (listener != null) {
            listener.onPositionChanged(config.getX(), config.getY());
        }
    }

    @Override
    public void release() {
        if (listener != null) {
            listener.onHide();
        }
        listener = null;
        super.release();
    }
}
