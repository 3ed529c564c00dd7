package com.galvonex.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The guide after the privacy gate: the next button walks the five pages, the last one fades the
 * pages out and shows the card, whose login button opens the phone login.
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
}
