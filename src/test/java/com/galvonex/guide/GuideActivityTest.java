package com.galvonex.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The guide after the privacy gate: the next button walks the five pages, the last one fades the
 * pages out and shows the card, whose login button opens the phone login. A drag past a quarter of
 * the width turns the page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void walkingThroughTheGuideEndsAtThePhoneLogin() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity activity = controller.get();
        settle();

        View next = activity.findViewById(R.id.act_guide_next);
        for (int i = 0; i < 4; i++) {
            next.performClick();
            settle();
        }
        android.view.ViewGroup dots = activity.findViewById(R.id.act_guide_indicator);
        assertTrue(dots.getChildAt(4).isSelected());
        // On the last page the next button ends the guide: pages fade out, the card comes up.
        next.performClick();
        settle();
        View card = activity.findViewById(R.id.act_guide_card);
        assertEquals(View.VISIBLE, card.getVisibility());

        activity.findViewById(R.id.act_guide_card_login).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PhoneLoginFragment.class.getSimpleName(), started.getStringExtra("extra_show_fagment"));
    }

    /** Enter skips to the card from the first page; replay closes it and starts the pages over. */
    @Test
    public void enterSkipsToTheCardAndReplayStartsOver() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        settle();
        View enter = activity.findViewById(R.id.act_guide_footer_enter);
        enter.performClick();
        settle();
        View card = activity.findViewById(R.id.act_guide_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, enter.getVisibility());

        activity.findViewById(R.id.act_guide_card_replay).performClick();
        settle();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.act_guide_indicator)).getChildAt(0).isSelected());
    }

    /**
     * The window's first focus fades the background in; a later focus (back from a dialog or the
     * notification shade) hides the status bar again and leaves the background as it is.
     */
    @Test
    public void focusFadesTheBackgroundInOnceAndHidesTheStatusBarAgain() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity activity = controller.get();
        View bg = activity.findViewById(R.id.act_guide_bg);
        // frames only as the clock is moved, so the fade is seen at its start
        ShadowChoreographer.setPaused(true);
        try {
            controller.windowFocusChanged(true);
            assertEquals(0f, bg.getAlpha(), 0.01f);
            for (int i = 0; i < 25; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertEquals(1f, bg.getAlpha(), 0.01f);
        } finally {
            ShadowChoreographer.setPaused(false);
        }

        // the shade pulled down shows the status bar; the guide hides it again on coming back
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        controller.windowFocusChanged(false);
        // a second fade would take it from 0 to 1 again
        bg.setAlpha(0.5f);
        controller.windowFocusChanged(true);
        assertEquals(0.5f, bg.getAlpha(), 0.01f);
        int flags = decor.getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
    }

    /** A drag left past a quarter of the width turns to the next page; a shorter one goes back where it was. */
    @Test
    public void aDragPastAQuarterTurnsThePageAndAShortOneSnapsBack() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        settle();
        View touch = activity.findViewById(R.id.act_main_touch);
        assertTrue(touch.getWidth() > 0);
        android.view.ViewGroup dots = activity.findViewById(R.id.act_guide_indicator);

        drag(touch, touch.getWidth() / 8f);
        settle();
        assertTrue(dots.getChildAt(0).isSelected());
        drag(touch, touch.getWidth() / 2f);
        settle();
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
    }

    /** A short drag the system cancels (a parent takes the gesture) settles back: the page's title shows in full again. */
    @Test
    public void aCancelledDragSettlesBack() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        settle();
        View touch = activity.findViewById(R.id.act_main_touch);
        View title = activity.findViewById(R.id.act_guide_header);

        drag(touch, touch.getWidth() / 8f, MotionEvent.ACTION_CANCEL);
        settle();
        assertEquals(1f, title.getAlpha(), 0.01f);
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.act_guide_indicator)).getChildAt(0).isSelected());
    }

    /** A finger put down near the right edge and moved left by this much, then lifted. */
    private static void drag(View view, float by) {
        drag(view, by, MotionEvent.ACTION_UP);
    }

    /** The same drag, ended by this action. */
    private static void drag(View view, float by, int end) {
        long down = SystemClock.uptimeMillis();
        float from = view.getWidth() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, from - by, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, end, from - by, 100, 0));
    }
}
