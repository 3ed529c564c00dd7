package com.galvonex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feature switches from the server: typed reads with the caller's default as fallback. */
@RunWith(RobolectricTestRunner.class)
public class FeatureConfigsManagerTest {

    @Test
    public void receivedConfigs_areReadInTheDefaultsTypeAndFallBackWhenMissingOrUnreadable() throws Exception {
        FeatureConfigsManager manager = FeatureConfigsManager.getInstance();
        manager.saveConfigs(new JSONObject("{\"workbenchIsShowAppList\":\"false\",\"jobNoLogin\":1,"
                + "\"publicAccountPictureWH\":\"2.5\",\"disableFeatures\":\"a,b\",\"count\":\"many\"}"));

        assertFalse(manager.getBoolean("workbenchIsShowAppList", true));
        assertTrue(manager.getBooleanConfig("jobNoLogin", false));
        assertEquals("2.5", manager.getConfig("publicAccountPictureWH", "1.8"));
        assertEquals("a,b", manager.<String>getConfig("disableFeatures", ""));
        assertTrue("never received", manager.getBoolean("fileDetailDownloadEnable", true));
        assertEquals("not a number", Integer.valueOf(3), manager.getConfig("count", 3));
    }
}
