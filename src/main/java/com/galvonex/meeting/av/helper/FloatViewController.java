/*
 * Floating window whose start position is kept in static fields shared by all instances. Each move
 * is stored, and the next window opens at the stored height. Horizontally it stays at the left
 * edge only if it was there, and otherwise snaps to the right edge.
 */
package com.galvonex.meeting.av.helper;

import com.galvonex.common.widget.floating.FloatWindow;
import com.galvonex.common.widget.floating.FloatWindowConfig;

public class FloatViewController extends FloatWindow {
    private static int savedY = -1;
    private static int savedX = -1;

    // 只保留贴左边缘(0)的位置，否则贴到右边缘
    private int getDefaultX() {
        // Example: with a screen 1080 wide and a view 200 wide, a last x of 500 or an unset -1
        // gives 880, while a last x of 0 stays 0.
        if (savedX != 0) {
            savedX = getScreenWidth() - getViewWidth();
        }
        return savedX;
    }

    private int getDefaultY() {
        // -1 marks an unset value; for example, a 1920-high screen starts at 480.
        if (savedY < 0) {
            savedY = getScreenHeight() / 4;
        }
        return savedY;
    }

    public FloatViewController(FloatWindowConfig configuration) {
        super(configuration);
        configuration.setPosition(
                getDefaultX(),
                getDefaultY());

        setListener(new FloatWindow.Listener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onPositionChanged(int x, int y) {
                FloatViewController.savedX = x;
                FloatViewController.savedY = y;
            }
        });
    }
}
