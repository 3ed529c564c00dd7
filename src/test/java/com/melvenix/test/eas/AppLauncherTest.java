package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.ui.utils.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Launch an installed app by its package.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    private static final String PARTNER = "com.example.partner";

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        ComponentName main = new ComponentName(PARTNER, PARTNER + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** An app of the app list that is installed on the phone, tapped there, opens its own launcher screen. */
    @Test
    public void startsTheInstalledAppsLauncherScreen() {
        com.dornemex.eas.eclite.model.PortalModel partner = new com.dornemex.eas.eclite.model.PortalModel();
        partner.setAppId("701");
        partner.setAppName("Partner");
        partner.setAppDldURL("");
        partner.setPackageName(PARTNER);
        com.melvenix.android.util.AppCacheUtil.openPortalApp(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                partner, null, "Partner", 0);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PARTNER, started.getComponent().getPackageName());
    }

    @Test
    public void aPackageThatIsNotInstalledStartsNothing() {
        AppLauncher.getInstance(app).startApp(new Bundle(), "com.example.absent");

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void knowsWhichAppsAreInstalled() {
        AppLauncher launcher = AppLauncher.getInstance(app);
        assertTrue(launcher.isAppInstalled(PARTNER));
        assertFalse(launcher.isAppInstalled("com.example.absent"));
        assertFalse(launcher.isAppInstalled("  "));
    }
}
