package com.galvonex.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.common.ui.floatwindow.CommonDialog;
import com.galvonex.common.ui.floatwindow.FloatingWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** Dragging the floating window moves it; left alone it fades; a touch outside closes it. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void dragMovesTheWindowAndItFadesWhenLeftAlone() {
        Context context = ApplicationProvider.getApplicationContext();
        CommonDialog dialog = new CommonDialog.Builder(context, android.R.layout.simple_list_item_1)
                .setGravity(Gravity.TOP | Gravity.START).setXOffset(10).setYOffset(20)
                .setCanceledOnTouchOutside(true).build();
        FloatingWindow window = new FloatingWindow(dialog);
        final List<String> heard = new ArrayList<>();
        window.setListener(new FloatingWindow.Listener() {
            @Override
            public void onDragStart() {
                heard.add("start");
            }

            @Override
            public void onDragEnd() {
                heard.add("end");
            }

            @Override
            public void onPositionChanged(int x, int y) {
                heard.add(x + "," + y);
            }

            @Override
            public void onRestore() {
                heard.add("restore");
            }
        });
        window.init();
        dialog.show();
        View view = dialog.getView();

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 180));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 160, 180));

        assertEquals(70, dialog.getX());
        assertEquals(100, dialog.getY());
        assertEquals("[restore, start, 70,100, end]", heard.toString());
        assertEquals(1f, view.getAlpha(), 0.001f);

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0.5f, view.getAlpha(), 0.001f);

        view.dispatchTouchEvent(event(MotionEvent.ACTION_OUTSIDE, 0, 0));
        assertFalse(dialog.isShowing());
    }
}
