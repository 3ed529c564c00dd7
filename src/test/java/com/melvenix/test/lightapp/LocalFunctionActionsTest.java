package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own actions a page asks for with localFunction {name, param} (AppRouter.handleBridgeAction),
 * each sent as the page sends it to the bridge of a WebActivity; the test reads the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFunctionActionsTest extends WebPageBridge {

    private Intent localFunction(String name, String param) throws Exception {
        assertTrue(call("localFunction", "{\"name\":\"" + name + "\"" + (param == null ? "" : ",\"param\":" + param) + "}").getBoolean("success"));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent opened) {
        assertEquals(screen.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void callWaitingOpensTheFreeCallWaitingScreen() throws Exception {
        assertScreen(FreeCallWaitingActivity.class, localFunction("callWaiting", null));
    }

    @Test
    public void inviteOpensTheInviteScreenTellingWhetherTheUserIsAdmin() throws Exception {
        Me me = Me.get();
        me.isAdmin = 1;
        Me.put(me);
        Intent invite = localFunction("invite", null);
        assertScreen(InviteColleagueActivity.class, invite);
        assertTrue(invite.getBooleanExtra("IsAdmin", false));
    }

    @Test
    public void contactActivityAndSearchOpenTheirScreens() throws Exception {
        assertScreen(ContactV10Activity.class, localFunction("contactActivity", null));
        assertScreen(SearchMainActivity.class, localFunction("search", null));
    }

    @Test
    public void createChatOpensTheContactPickerForANewChat() throws Exception {
        Intent picker = localFunction("createChat", "{\"isShowExt\":true}");
        assertScreen(PersonContactsSelectActivity.class, picker);
        assertTrue(picker.getBooleanExtra("intent_extra_extfriend", false));
        assertEquals("create", picker.getStringExtra("grouplist"));
    }

    @Test
    public void recognizeQrcodeAndBizCardScansCardsWhenAsked() throws Exception {
        Intent codes = localFunction("recognizeQrcodeAndBizCard", "{}");
        assertScreen(CameraFetureBizActivity.class, codes);
        assertFalse("bizCard".equals(codes.getStringExtra("extra_scan_mode")));
        assertEquals("bizCard", localFunction("recognizeQrcodeAndBizCard", "{\"type\":\"bizCard\"}").getStringExtra("extra_scan_mode"));
    }

    @Test
    public void openExtBrowserViewsTheUrlOutsideTheApp() throws Exception {
        Intent view = localFunction("openExtBrowser", "{\"url\":\"https://pages.example.test/help\"}");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pages.example.test/help", view.getDataString());
    }

    @Test
    public void verifyDeviceSendsACodeToTheBoundPhone() throws Exception {
        UserPrefs.setBindPhone("13800000001");
        Intent code = localFunction("verifyDevice", null);
        assertScreen(ECVerificationCodeActivity.class, code);
        assertEquals("13800000001", code.getStringExtra("mPhone"));
        assertEquals("trust", code.getStringExtra("action"));
    }

    /** appDetail opens the app's details, and closes the page first when the page asks. */
    @Test
    public void appDetailOpensTheAppsDetailsAndMayCloseThePage() throws Exception {
        Intent detail = localFunction("appDetail", "{\"appId\":\"10826\",\"appName\":\"Expenses\"}");
        assertScreen(AppDetailActivity.class, detail);
        assertEquals("10826", detail.getStringExtra("extra_appId"));
        assertFalse(activity.isFinishing());
        localFunction("appDetail", "{\"appId\":\"10826\",\"closeWebView\":true}");
        assertTrue(activity.isFinishing());
    }

    /** createTeam opens the company creation with the name; without a bound phone the login account is used. */
    @Test
    public void createTeamCreatesTheCompanyWithTheLoginAccount() throws Exception {
        UserPrefs.setBindPhone("");
        UserPrefs.setLoginAccount("13800000009");
        Intent create = localFunction("createTeam", "{\"name\":\"Northwind\",\"sourceType\":\"web\"}");
        assertScreen(CreateEnterpriseActivity.class, create);
        assertEquals("Northwind", create.getStringExtra("BUNDLE_CREATE_COMPANY_NAME"));
        assertEquals("13800000009", create.getStringExtra("mPhone"));
        assertEquals("web", create.getStringExtra("INTENT_FROMWHERE"));
    }
}
