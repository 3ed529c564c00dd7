package com.galvonex.framework.ui;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.KingdeeDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The base dialog still shows when asked after its host has saved its state. */
@RunWith(RobolectricTestRunner.class)
public class KingdeeDialogFragmentTest {

    @Test
    public void showAfterStateSaved_addsTheDialogInsteadOfThrowing() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.pause().stop().saveInstanceState(new Bundle());
        FragmentActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().isStateSaved());

        KingdeeDialogFragment dialog = new KingdeeDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "late");
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("late") == dialog);
    }
}
