package com.galvonex.meeting.bootstrap.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.galvonex.meeting.common.callback.ConfirmHandler;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Creating a meeting with many invitees asks first whether everyone's phone should ring; the
 * handler that the meeting module's start registers puts that question.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationPromptHandlerTest {

    private final List<Boolean> answers = new ArrayList<>();

    private ConfirmHandler handler() {
        return new ReservationPromptHandler();
    }

    @Test
    public void manyInviteesAskAndRingWhenChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        handler().confirmAction(activity, 51, answers::add);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(answers.isEmpty());
        // The user taps the ring switch, then confirms.
        dialog.findViewById(R.id.mydialog_metting_large_ll_ring).performClick();
        dialog.findViewById(R.id.mydialog_metting_large_btn_right).performClick();

        assertEquals(1, answers.size());
        assertEquals(false, answers.get(0));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void confirmingWithoutTheSwitchReportsTrue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler().confirmAction(activity, 200, answers::add);
        ShadowLooper.idleMainLooper();

        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_metting_large_btn_right).performClick();

        assertEquals(true, answers.get(0));
    }

    @Test
    public void cancelReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler().confirmAction(activity, 60, answers::add);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mydialog_metting_large_btn_left).performClick();

        assertTrue(answers.isEmpty());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void fiftyOrFewerInviteesNeedNoQuestion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        handler().confirmAction(activity, 50, answers::add);

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(false, answers.get(0));
    }
}
