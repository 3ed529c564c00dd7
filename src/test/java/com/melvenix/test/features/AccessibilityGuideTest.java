package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.accessibilitysdk.coverView.AccessibilityActivity;
import com.galvonex.accessibilitysdk.coverView.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Accessibility guide: the guide opens the system's accessibility settings
 * under its hint, and once accessibility is switched on it comes back and hands on to the
 * permission screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityGuideTest {

    @Test
    public void switchingAccessibilityOnLeadsToThePermissionScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, AccessibilityActivity.class).putExtra("extra_type", 1);
        ActivityController<AccessibilityActivity> controller =
                Robolectric.buildActivity(AccessibilityActivity.class, intent).setup();
        AccessibilityActivity guide = controller.get();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());

        AccessibilityManager manager = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        Intent back = shadowOf(guide).getNextStartedActivity();
        assertEquals(AccessibilityActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("accessibility_state_open", back.getStringExtra("extra_action"));

        controller.newIntent(back);
        assertEquals(PermissionActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
