package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.accessibilitysdk.coverView.AutoStartupActivity;
import com.galvonex.accessibilitysdk.coverView.ManualStartupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start-up permission guide: the guide opens the phone's own auto-start screen that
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

    /** The automatic guide opens the named start-up screen without a hint of its own. */
    @Test
    public void theAutoGuideOpensTheConfiguredStartupScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        System.setProperty("melvenix.accessibility.startup.package", app.getPackageName());
        System.setProperty("melvenix.accessibility.startup.class", TARGET);

        Intent intent = new Intent(app, AutoStartupActivity.class).putExtra("extra_type", 1);
        AutoStartupActivity guide = Robolectric.buildActivity(AutoStartupActivity.class, intent).setup().get();

        assertEquals(TARGET, shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no start-up screen named, the automatic guide ends the guide's task through the manual guide. */
    @Test
    public void withNoStartupScreenTheAutoGuideEndsThroughTheManualGuide() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, AutoStartupActivity.class).putExtra("extra_type", 1);
        AutoStartupActivity guide = Robolectric.buildActivity(AutoStartupActivity.class, intent).setup().get();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ManualStartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("kill_guide_permission_activity_task", next.getStringExtra("extra_action"));
        ManualStartupActivity manual = Robolectric.buildActivity(ManualStartupActivity.class, next).setup().get();
        assertTrue(manual.isFinishing());
    }
}
