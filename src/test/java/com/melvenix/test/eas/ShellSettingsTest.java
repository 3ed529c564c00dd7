package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;

import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * EMP shell preferences: each tenant (cust3gNo) keeps its own values.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {

    private ShellSPConfigModule shell;

    @Before
    public void setUp() {
        // the module keeps the context of the application it was first made with
        ShellSPConfigModule.instance = null;
        shell = ShellSPConfigModule.getInstance();
    }

    private void signInTo(String tenant) {
        AppSPConfigModule.getInstance().setLastCust3gNo(tenant);
    }

    @Test
    public void valuesBelongToTheTenantTheyWereSavedFor() {
        signInTo("T100");
        shell.setUserName("ada");
        shell.setServerUrl("http://localhost:8360");

        signInTo("T200");
        assertEquals("", shell.getUserName());
        shell.setUserName("ben");

        signInTo("T100");
        assertEquals("ada", shell.getUserName());
        assertEquals("http://localhost:8360", shell.getServerUrl());
    }

    @Test
    public void cleaningATenantLeavesTheOthers() {
        signInTo("T100");
        shell.setUserName("ada");
        signInTo("T200");
        shell.setUserName("ben");

        shell.cleanSP("T100");

        assertEquals("ben", shell.getUserName());
        signInTo("T100");
        assertEquals("", shell.getUserName());
    }
}
