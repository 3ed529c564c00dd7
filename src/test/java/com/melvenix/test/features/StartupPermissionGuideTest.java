package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.accessibilitysdk.coverView.ManualStartupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Part features, start-up permission guide: the guide opens the phone's own auto-start screen that
 * the settings name (here one of this app's exported screens stands for it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupPermissionGuideTest {

    private static final String TARGET = "com.melvenix.android.ui.activity.StartActivity";

    @After
    public void tearDown() {
        System.clearProperty("melvenix.accessibility.startup.package");
        System.clearProperty("melvenix.accessibility.startup.class");
    }

    @Test
    public void theGuideOpensTheConfiguredStartupScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        System.setProperty("melvenix.accessibility.startup.package", app.getPackageName());
        System.setProperty("melvenix.accessibility.startup.class", TARGET);

        Intent intent = new Intent(app, ManualStartupActivity.class).putExtra("extra_type", 1);
        ManualStartupActivity guide = Robolectric.buildActivity(ManualStartupActivity.class, intent).setup().get();

        Intent opened = shadowOf(guide).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TARGET, opened.getComponent().getClassName());
    }
}
