/*
 * Places the floating meeting ball and remembers where the user left it. The position is kept in
 * static fields shared by all presenters, so a recreated ball opens at the same height. It stays
 * on the left edge if it was left there; otherwise it goes to the right edge.
 */
package com.zennoria.meeting.app.floatball;

import com.galvonex.common.window.floating.FloatView;
import com.galvonex.common.window.floating.FloatViewPresenter;

public class FloatBallPresenter extends FloatViewPresenter {

    private static int ballX = -1;
    private static int ballY = -1;

    public FloatBallPresenter(FloatView view) {
        super(view);
        view.setPosition(computeBallX(), computeBallY());

        setMoveListener(new FloatViewPresenter.MoveListener() {
            @Override
            public void onPositionChanged(int x, int y) {
                ballX = x;
                ballY = y;
            }

            @Override
            public void onMoveStart() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onMoveEnd() {

            }
        });
    }

    // A ball on the left edge stays there; otherwise it is placed on the right edge.
    private int computeBallX() {
        if (ballX == 0) {
            return ballX;
        }
        ballX = getScreenWidth() - getViewWidth();
        return ballX;
    }

    /**
     * -1 means no height has been saved yet; on a 2000-pixel-tall screen the ball starts at 500.
     */
    private int computeBallY() {
        if (ballY < 0) {
            ballY = getScreenHeight() / 4;
        }
        return ballY;
    }

    @Override
    public void release() {
        super.release();
    }
}
