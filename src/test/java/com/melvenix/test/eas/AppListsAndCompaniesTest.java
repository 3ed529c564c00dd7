package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.openserver.CompanyListRequest;
import com.dornemex.eas.eclite.message.openserver.CompanyListResponse;
import com.dornemex.eas.eclite.message.openserver.DeveloperAppListRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.net.message.mcloud.AppListResponse;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app center's developer list (AppCenterNetActivity) and the user's companies (AccountUtils.syncCompanyContacts). */
@RunWith(RobolectricTestRunner.class)
public class AppListsAndCompaniesTest {

    @Rule
    public final ServerRule server = new ServerRule().withToken("p2");

    @Test
    public void developerListAndCompaniesAreRead() {
        DeveloperAppListRequest request = new DeveloperAppListRequest();
        request.appId = "10826";
        AppListResponse apps = NetClient.send(request, new AppListResponse());
        assertTrue(apps.isOk());
        assertEquals(1, apps.apps.size());
        assertEquals("My Services", apps.apps.get(0).getAppName());

        CompanyListResponse companies = NetClient.send(new CompanyListRequest(), new CompanyListResponse());
        assertEquals(1, companies.companies.size());
        assertEquals("n102", companies.companies.get(0).networkId);
        assertEquals("Northwind Works", companies.companies.get(0).networkName);
    }
}
