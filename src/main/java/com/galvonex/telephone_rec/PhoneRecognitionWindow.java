/*
 * Adapts a CommonDialog into a FloatingWindow for the recognition view. The window starts at 0.86
 * alpha, animates back to that alpha whenever it moves, snaps to full opacity on restore, and
 * turns off the base class fade.
 */
package com.galvonex.telephone_rec;

import android.view.View;

import com.galvonex.common.ui.floatwindow.CommonDialog;
import com.galvonex.common.ui.floatwindow.FloatingWindow;

public class PhoneRecognitionWindow extends FloatingWindow {

    public PhoneRecognitionWindow(CommonDialog dialog) {
        super(dialog);

        setListener(new Listener() {
            @Override
            public void onDragStart() {

            }

            @Override
            public void onDragEnd() {

            }

            @Override
            public void onPositionChanged(int x, int y) {
                View decorView = getDialog().getView();
                if (decorView != null) {
                    decorView.animate().alpha(0.86f).start();
                }
            }

            // Cancels any running alpha animation first so that it cannot overwrite the opaque
            // value set here.
            @Override
            public void onRestore() {
                View decorView = getDialog().getView();
                if (decorView != null) {
                    decorView.animate().cancel();
                    decorView.setAlpha(1f);
                }
            }
        });
        // The starting alpha matches the value that onPositionChanged animates to.
        getDialog().getView().setAlpha(0.86f);
    }

    /**
     * Returning false turns off the fade behaviour of the base FloatingWindow for this window.
     */
    @Override
    protected boolean canFade() {
        return false;
    }
}
