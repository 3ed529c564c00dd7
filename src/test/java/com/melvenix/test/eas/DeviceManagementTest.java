package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dortarex.emm.DB.MobiMDMDBAdapter;
import com.dortarex.emm.Model.MDMGPSInfo;
import com.dortarex.emm.Tools.ShellCommand;
import com.dortarex.emm.Tools.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The EMM toolkit: the device-management store and the enrollment plist parser.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void watchedAppsAreStoredOnceEachAndCanBeDropped() {
        MobiMDMDBAdapter db = new MobiMDMDBAdapter(context);
        db.openDB();
        assertNull(db.getInstallApps());

        db.addAppPkg("com.example.mail");
        db.addAppPkg("com.example.chat");
        assertTrue(db.isAlreadyAddThisPkg("com.example.mail"));
        assertEquals(2, db.getInstallApps().size());

        assertTrue(db.deleteAppPkgByPkgname("com.example.mail"));
        assertFalse(db.isAlreadyAddThisPkg("com.example.mail"));
        assertFalse(db.deleteAppPkgByPkgname("com.example.mail"));
        db.closeDB();
    }

    @Test
    public void locatedPositionsAreKeptUntilCleared() {
        MobiMDMDBAdapter db = new MobiMDMDBAdapter(context);
        db.openDB();
        assertFalse(db.IsGpsItemExist());
        MDMGPSInfo info = new MDMGPSInfo();
        info.setLongitude("116.3");
        info.setLatitude("39.9");
        info.setAddress("Head Office");
        info.setTime("2026-12-12 10:00:00");
        db.addMDMGPSInfo(info);

        assertTrue(db.IsGpsItemExist());
        assertEquals(1, db.getAllGPSInfo().size());
        db.clearAllGPS();
        assertFalse(db.IsGpsItemExist());
        db.closeDB();
    }

    @Test
    public void theEnrollmentPlistGivesItsTopLevelValues() {
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>PayloadDisplayName</key><string>Northwind MDM</string>"
                + "<key>PayloadRemovalDisallowed</key><true/>"
                + "<key>PayloadContent</key><dict><key>Inner</key><string>skipped</string></dict>"
                + "</dict></plist>";
        HashMap values = XmlUtils.parseXml(context,
                new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));

        assertEquals("Northwind MDM", values.get("PayloadDisplayName"));
        assertEquals("true", values.get("PayloadRemovalDisallowed"));
        assertFalse(values.containsKey("Inner"));
    }

    @Test(timeout = 20000)
    public void aCommandWritingMoreThanAPipeHoldsEndsWithAllItsOutput() {
        ShellCommand.CommandResult result = new ShellCommand().sh.runWaitFor("seq 1 20000");

        assertTrue(result.success());
        assertEquals(20000, result.stdout.split("\n").length);
        assertTrue(result.stdout.endsWith("\n20000"));
        assertTrue(new ShellCommand().sh.runWaitFor("seq 1 20000 >&2").stderr.endsWith("\n20000"));
    }
}
