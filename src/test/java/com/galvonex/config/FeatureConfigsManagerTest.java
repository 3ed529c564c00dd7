package com.galvonex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvonex.account.manager.HomeLauncher;
import com.google.gson.JsonParser;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feature configs of the company, fetched at the home's launch: typed reads with the caller's default as fallback. */
@RunWith(RobolectricTestRunner.class)
public class FeatureConfigsManagerTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Test
    public void receivedConfigs_areReadInTheDefaultsTypeAndFallBackWhenMissingOrUnreadable() throws Exception {
        server.store.company().add("featureConfigs", JsonParser.parseString("{\"workbenchIsShowAppList\":\"false\",\"jobNoLogin\":1,"
                + "\"publicAccountPictureWH\":\"2.5\",\"disableFeatures\":\"a,b\",\"count\":\"many\"}"));
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        Calls.await(FeatureSwitchUtil::isSwitchesLoaded);

        FeatureConfigsManager manager = FeatureConfigsManager.getInstance();
        assertFalse(manager.getBoolean("workbenchIsShowAppList", true));
        assertTrue(manager.getBooleanConfig("jobNoLogin", false));
        assertEquals("2.5", manager.getConfig("publicAccountPictureWH", "1.8"));
        assertEquals("a,b", manager.<String>getConfig("disableFeatures", ""));
        assertTrue("never received", manager.getBoolean("fileDetailDownloadEnable", true));
        assertEquals("not a number", Integer.valueOf(3), manager.getConfig("count", 3));
    }
}
