package com.galvonex.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The standard dialogs: which button runs which listener, the input box, finished screens. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @Test
    public void rightButton_closesAndRunsItsListenerWhateverMethodItOverrides() {
        final String[] clicked = {null};
        Dialog dialog = DialogFactory.showDialog(activity, "Title", "Delete?", "Cancel",
                new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View v) {
                        clicked[0] = "left";
                    }
                }, "OK", new MyDialogBase.ConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        clicked[0] = "right";
                    }
                });

        assertTrue(DialogFactory.isDialogShowing(activity));
        TextView right = dialog.findViewById(R.id.mydialog_normal_btn_right);
        assertEquals("OK", right.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.mydialog_normal_btn_middle).getVisibility());
        right.performClick();

        assertEquals("right", clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputDialog_handsTheTypedTextAsTheButtonTag() {
        final Object[] typed = {null};
        Dialog dialog = DialogFactory.showInput(activity, "Folder name", "", "", "Cancel", null, "OK",
                new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        typed[0] = v.getTag();
                    }
                }, false);
        ((EditText) dialog.findViewById(R.id.mydialog_normal_input)).setText("Reports");
        dialog.findViewById(R.id.mydialog_normal_btn_right).performClick();

        assertEquals("Reports", typed[0]);
    }

    @Test
    public void finishingScreen_showsNothing() {
        activity.finish();
        assertTrue(DialogFactory.isActivityDestroyed(activity));
        assertNull(DialogFactory.showTipDialog(activity, "Saved", "OK", null));
    }
}
