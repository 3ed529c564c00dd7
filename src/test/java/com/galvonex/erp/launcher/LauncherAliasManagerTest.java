package com.galvonex.erp.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.galvonex.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Switching the launcher icon to an ERP style enables that StartActivity alias and disables the
 * others; reset brings the default entry back.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherAliasManagerTest {

    private int state(Application app, int index) {
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, LauncherAliasManager.componentAliases[index]));
    }

    @Test
    public void switchingTheIconEnablesOneAliasOnly() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        LauncherAliasManager manager = LauncherAliasManager.getInstance();

        manager.showComponent(5);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(app, 5));
        for (int i = 0; i < LauncherAliasManager.componentAliases.length; i++) {
            if (i != 5) {
                assertEquals("alias " + i, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, i));
            }
        }
        assertTrue(manager.isComponentEnabled(5));
        assertFalse(manager.isComponentEnabled(0));

        // An index past the list changes nothing.
        manager.showComponent(LauncherAliasManager.componentAliases.length);
        assertTrue(manager.isComponentEnabled(5));

        manager.reset();
        assertTrue(manager.isComponentEnabled(0));
        assertFalse(manager.isComponentEnabled(5));
    }
}
