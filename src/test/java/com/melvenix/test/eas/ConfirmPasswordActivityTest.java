package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dortarex.emm.Tools.ResourceUtils;
import com.dortarex.emm.UI.ConfirmPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * EMM app lock: the gate opened for a locked package with its name; the layout and views
 * are found by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPasswordActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences("dict5", Context.MODE_PRIVATE).edit().putString("SuperPwd", "s3cret").commit();
    }

    private ConfirmPasswordActivity open(String lockedPackage) {
        Intent intent = new Intent(app, ConfirmPasswordActivity.class);
        if (lockedPackage != null) {
            intent.putExtra("PackageName", lockedPackage);
        }
        ActivityController<ConfirmPasswordActivity> controller =
                Robolectric.buildActivity(ConfirmPasswordActivity.class, intent).setup();
        return controller.get();
    }

    private void type(ConfirmPasswordActivity activity, String password) {
        ((EditText) activity.findViewById(ResourceUtils.getId(activity, "passwordEdit"))).setText(password);
    }

    private void click(ConfirmPasswordActivity activity, String buttonName) {
        ((Button) activity.findViewById(ResourceUtils.getId(activity, buttonName))).performClick();
    }

    @Test
    public void rightPasswordLetsTheLockedAppThrough() {
        ConfirmPasswordActivity activity = open("com.example.locked");
        type(activity, "s3cret");
        click(activity, "btnCpRight");

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(ConfirmPasswordActivity.ACTION_APPLICATION_PASSED, broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordSendsTheUserHome() {
        ConfirmPasswordActivity activity = open("com.example.locked");
        type(activity, "guess");
        click(activity, "btnCpRight");

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightPasswordWithoutALockedPackageOnlyCloses() {
        ConfirmPasswordActivity activity = open(null);
        type(activity, "s3cret");
        click(activity, "btnCpRight");

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertTrue(!ConfirmPasswordActivity.ACTION_APPLICATION_PASSED.equals(sent.getAction()));
        }
    }

    @Test
    public void cancelActsLikeAWrongPassword() {
        ConfirmPasswordActivity activity = open("com.example.locked");
        type(activity, "s3cret");
        click(activity, "btnCpLeft");

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
