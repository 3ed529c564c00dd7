package com.galvonex.common.widget.floating;

import android.view.View;

/**
 * What a FloatWindow moves: a view in a window placed by x, y from the top left corner of the
 * screen.
 */
public interface FloatWindowConfig {

    View getView();

    int getX();

    int getY();

    void setPosition(int x, int y);

    int getScreenWidth();

    int getScreenHeight();
}
