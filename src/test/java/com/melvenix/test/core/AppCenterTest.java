package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.AppCenterNetActivity;
import com.melvenix.android.ui.activity.AppOperatorActivity;
import com.melvenix.android.ui.activity.appstore.BoutiqueAppActivity;
import com.melvenix.android.data.team.TeamSettings;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.web.ui.WebActivity;
import org.robolectric.android.controller.ActivityController;
import com.melvenix.test.im.AtMentionTest;
import com.melvenix.test.server.Calls;
import org.robolectric.shadows.ShadowDialog;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;
import com.melvenix.server.StubServer;
import com.melvenix.android.util.LoadingDialogManager;
import com.telnomex.home.MoreServiceFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/**
 * App center lists: the app tab's search box finds an app by name, whose row opens its detail (a manager's
 * add adds it to the manager's apps); its clear button empties the box and its cancel button closes the search;
 * in the opened-apps tab a manager deletes an app, shows a hidden one on the user's page again and changes whom
 * one is opened to; an app's developer row lists the developer's apps; a manager adds an app from the boutique
 * screen and from the category tab's boutique strip; the boutique reads its apps again when a buy page it opened closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppCenterTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    /** Waits until a row of the list shows the text. */
    private static void awaitRow(ViewGroup list, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !shows(list, text); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
        }
        assertTrue(shows(list, text));
    }

    /** As AtMentionTest.shows: whether a text view in the view (or the view itself) shows just this text. */
    static boolean shows(View view, String text) {
        return AtMentionTest.shows(view, text);
    }

    /** Opens the search of the app tab from its search box and searches for the text. */
    private static AppCenterActivity searchApps(String text) {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreServiceFragment()).commitNow();
        home.findViewById(R.id.txtSearchedit).performClick();
        Intent toSearch = shadowOf(home).getNextStartedActivity();
        assertEquals(AppCenterActivity.class.getName(), toSearch.getComponent().getClassName());

        AppCenterActivity search = Robolectric.buildActivity(AppCenterActivity.class, toSearch).setup().get();
        EditText box = search.findViewById(R.id.txtSearchedit);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /** The row of the list that shows the text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theAppTabSearchFindsTheAppByName() throws Exception {
        AppCenterActivity search = searchApps("Check");
        EditText box = search.findViewById(R.id.txtSearchedit);
        ListView list = search.findViewById(R.id.app_center_listview);
        awaitRow(list, "Check-in");
        assertTrue(!shows(list, "My Services"));

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Check-in", ((PortalModel) detail.getSerializableExtra("portal")).getAppName());
        search.findViewById(R.id.search_header_clear).performClick();
        assertEquals("", box.getText().toString());
        search.findViewById(R.id.searchBtn).performClick();
        assertTrue(search.isFinishing());
    }

    /** A manager's "add" on a found app adds it to the manager's own apps on the server. */
    @Test
    public void aManagerAddsAFoundApp() throws Exception {
        WorkbenchAppsTest.keepWorkbench(server, "p1", "10826");
        TeamSettings.setAppManager(true);
        ListView list = searchApps("Check").findViewById(R.id.app_center_listview);
        awaitRow(list, "Check-in");
        row(list, "Check-in").findViewById(R.id.app_center_list_item_tv_add).performClick();
        Calls.await(() -> server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").contains(new JsonPrimitive("10104")));
    }

    @Test
    public void theDeveloperRowListsTheDevelopersAppsAndTheirSearch() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openAppDetailById(host, "10826", null);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        awaitRow(detail.findViewById(R.id.lv_images), "My Services");

        detail.findViewById(R.id.head_ll_developer).performClick();
        Intent toDeveloper = shadowOf(detail).getNextStartedActivity();
        assertEquals(AppCenterNetActivity.class.getName(), toDeveloper.getComponent().getClassName());
        AppCenterNetActivity apps = Robolectric.buildActivity(AppCenterNetActivity.class, toDeveloper).setup().get();
        awaitRow(apps.findViewById(R.id.app_center_listview), "My Services");

        Calls.assertShowsWord(apps.getTitleBar().getTopRightBtn(), R.string.search_btn);
        apps.getTitleBar().getTopRightBtn().performClick();
        Intent search = shadowOf(apps).getNextStartedActivity();
        assertEquals(AppCenterActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("BUNDLE_SHOW_TYPE", 0));
    }

    /** In the developer's list the row of a public account's app (type 5) opens the account's card. */
    @Test
    public void theDeveloperListsPublicAccountAppOpensTheAccountsCard() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("id", "pub1");
        account.addProperty("name", "Service Desk");
        server.store.add("publicAccounts", account);
        server.store.find("apps", "appId", "10826").addProperty("pid", "pub1");
        Intent toDeveloper = new Intent().putExtra("bundle_extra_developer_appid", "10826");
        AppCenterNetActivity apps = Robolectric.buildActivity(AppCenterNetActivity.class, toDeveloper).setup().get();
        ListView list = apps.findViewById(R.id.app_center_listview);
        awaitRow(list, "My Services");

        View app = row(list, "My Services");
        list.performItemClick(app, list.getPositionForView(app), 0);
        Intent card = Calls.started(apps);
        assertEquals(PublicInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("pub1", card.getStringExtra("userId"));
    }

    /** The boutique screen (the app category's "more") lists the apps; a row opens the app's detail. */
    @Test
    public void aBoutiqueRowOpensTheAppsDetail() throws Exception {
        BoutiqueAppActivity boutique = Robolectric.buildActivity(BoutiqueAppActivity.class).setup().get();
        ViewGroup list = boutique.findViewById(R.id.rv_app_list);
        awaitRow(list, "My Services");
        row(list, "My Services").performClick();
        Intent detail = shadowOf(boutique).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("My Services", ((PortalModel) detail.getSerializableExtra("portal")).getAppName());
    }

    /** A boutique row shows the app's labels, at most three of them. */
    @Test
    public void aBoutiqueRowShowsTheAppsFirstThreeLabels() throws Exception {
        server.store.find("apps", "appId", "10826").add("tags", JsonParser.parseString("[\"HR\", \"Forms\", \"New\", \"Beta\"]"));
        BoutiqueAppActivity boutique = Robolectric.buildActivity(BoutiqueAppActivity.class).setup().get();
        ViewGroup list = boutique.findViewById(R.id.rv_app_list);
        awaitRow(list, "My Services");
        ViewGroup labels = row(list, "My Services").findViewById(R.id.app_center_list_item_label);
        assertEquals(View.VISIBLE, labels.getVisibility());
        assertEquals(3, labels.getChildCount());
        assertTrue(shows(labels, "HR") && shows(labels, "Forms") && shows(labels, "New"));
    }

    /** The boutique screen's add button adds a free app to the manager's own apps; its row then offers to open it. */
    @Test
    public void theBoutiqueAddButtonAddsTheAppAndItsRowThenOpensIt() throws Exception {
        WorkbenchAppsTest.keepWorkbench(server, "p1", "10826");
        server.store.add("apps", JsonParser.parseString(
                "{\"appId\": \"10900\", \"appName\": \"Notes\", \"webURL\": \"/apps/notes\", \"appType\": 1, \"fIsBout\": true}")
                .getAsJsonObject());
        TeamSettings.setAppManager(true);
        BoutiqueAppActivity boutique = Robolectric.buildActivity(BoutiqueAppActivity.class).setup().get();
        ViewGroup list = boutique.findViewById(R.id.rv_app_list);
        addThroughTheRowsButton(list, "Notes", "10900", R.id.app_center_list_item_tv_add,
                boutique.getString(R.string.extfriend_recommend_add), boutique.getString(R.string.app_detail_1));
    }

    /** A manager's buy button on the boutique screen opens the app's buy page; when that page closes the list is read again. */
    @Test
    public void theBoutiqueReadsItsAppsAgainWhenTheBuyPageCloses() throws Exception {
        TeamSettings.setAppManager(true);
        BoutiqueAppActivity boutique = Robolectric.buildActivity(BoutiqueAppActivity.class).setup().get();
        ViewGroup list = boutique.findViewById(R.id.rv_app_list);
        String buy = boutique.getString(R.string.app_detail_11);
        awaitRow(list, "My Services");
        TextView button = row(list, "My Services").findViewById(R.id.app_center_list_item_tv_add);
        assertEquals(buy, button.getText().toString());
        button.performClick();
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, Calls.started(boutique)).setup();
        server.store.find("apps", "appId", "10826").addProperty("orderState", 2);
        page.pause().stop().destroy();
        Calls.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            return shows(list, "My Services") && !buy.contentEquals(
                    ((TextView) row(list, "My Services").findViewById(R.id.app_center_list_item_tv_add)).getText());
        });
    }

    /**
     * The category tab's boutique strip: a manager's add on a service account's app (type 5) adds it; the button then
     * says added, and opens the account's chat.
     */
    @Test
    public void theCategoryTabsAddOnAServiceAppAddsIt() throws Exception {
        WorkbenchAppsTest.keepWorkbench(server, "p1", "10104");
        JsonObject account = new JsonObject();
        account.addProperty("id", "pub1");
        account.addProperty("name", "Service Desk");
        server.store.add("publicAccounts", account);
        server.store.find("apps", "appId", "10826").addProperty("pid", "pub1");
        TeamSettings.setAppManager(true);
        AppOperatorActivity operator = Robolectric.buildActivity(AppOperatorActivity.class).setup().get();
        operator.<TabLayout>findViewById(R.id.tl_header).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = operator.findViewById(R.id.rv_app_category_list);
        addThroughTheRowsButton(list, "My Services", "10826", R.id.tv_add_btn,
                operator.getString(R.string.ext_170), operator.getString(R.string.ext_171));
        row(list, operator.getString(R.string.ext_171)).findViewById(R.id.tv_add_btn).performClick();
        Intent chat = Calls.started(operator);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("pub1", chat.getStringExtra("userId"));
    }

    /**
     * The category tab: the boutique strip's "more" opens the boutique screen and its app the app's detail; a
     * category's "more" opens that category's apps and its app the app's detail; the title's search opens the search.
     */
    @Test
    public void theCategoryTabsMoreButtonsAndAppsOpenTheirScreens() throws Exception {
        AppOperatorActivity operator = Robolectric.buildActivity(AppOperatorActivity.class).setup().get();
        operator.<TabLayout>findViewById(R.id.tl_header).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = operator.findViewById(R.id.rv_app_category_list);
        awaitRow(list, "Attendance");

        View boutique = row(list, operator.getString(R.string.app_category_1));
        boutique.findViewById(R.id.tv_more).performClick();
        assertEquals(BoutiqueAppActivity.class.getName(), shadowOf(operator).getNextStartedActivity().getComponent().getClassName());
        row(boutique.findViewById(R.id.rv_app_list), "My Services").performClick();
        assertEquals("My Services", ((PortalModel) shadowOf(operator).getNextStartedActivity().getSerializableExtra("portal")).getAppName());
        View attendance = row(list, "Attendance");
        attendance.findViewById(R.id.tv_more).performClick();
        Intent category = shadowOf(operator).getNextStartedActivity();
        assertEquals(AppCenterActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Attendance", ((AppCategory) category.getSerializableExtra("BUNDLE_APP_CATEGORY")).categoryName);
        row(attendance.findViewById(R.id.rv_app_list), "Check-in").performClick();
        Intent detail = shadowOf(operator).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Check-in", ((PortalModel) detail.getSerializableExtra("portal")).getAppName());
        // the title's search button opens the app search
        operator.getTitleBar().getTopRightBtn().performClick();
        assertEquals(2, shadowOf(operator).getNextStartedActivity().getIntExtra("BUNDLE_SHOW_TYPE", 0));
    }

    /** A category that the server's apps give as a brand opens its brand page from its "more". */
    @Test
    public void aBrandCategorysMoreOpensItsBrandPage() throws Exception {
        server.store.find("apps", "appId", "10104").addProperty("brandId", "b-att");
        AppOperatorActivity operator = Robolectric.buildActivity(AppOperatorActivity.class).setup().get();
        operator.<TabLayout>findViewById(R.id.tl_header).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = operator.findViewById(R.id.rv_app_category_list);
        awaitRow(list, "Attendance");
        row(list, "Attendance").findViewById(R.id.tv_more).performClick();
        Intent brand = shadowOf(operator).getNextStartedActivity();
        assertEquals(com.melvenix.android.ui.activity.AppCategoryActivity.class.getName(), brand.getComponent().getClassName());
        com.dornemex.eas.eclite.model.LightAppBrand shown = (com.dornemex.eas.eclite.model.LightAppBrand) brand.getSerializableExtra("bundle_extra_lightapp");
        assertEquals("b-att", shown.brandId);
        assertEquals("Attendance", shown.brandName);
    }

    /**
     * Taps the add button of the app's row, which says "add"; waits for the app on Ada's apps at the server and for
     * the row's button to say it was added.
     */
    private void addThroughTheRowsButton(ViewGroup list, String appName, String appId, int button, String add, String added)
            throws InterruptedException {
        awaitRow(list, appName);
        TextView addButton = row(list, appName).findViewById(button);
        assertEquals(add, addButton.getText().toString());
        addButton.performClick();
        Calls.await(() -> server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").contains(new JsonPrimitive(appId)));
        awaitRow(list, added);
    }

    /** Opens the opened-apps tab as the company's app manager (Ada) and taps the row of that label in My Services' "more" menu. */
    private static AppOperatorActivity tapOpenedAppMenu(int label) throws InterruptedException {
        TeamSettings.setAppManager(true);
        AppOperatorActivity operator = Robolectric.buildActivity(AppOperatorActivity.class).setup().get();
        ListView list = operator.findViewById(R.id.app_center_listview);
        awaitRow(list, "My Services");
        View row = row(list, "My Services");
        Calls.assertShowsWord(row.findViewById(R.id.app_center_list_item_more), R.string.more);
        row.findViewById(R.id.app_center_list_item_more).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (operator.getString(label).equals(menu.getListView().getAdapter().getItem(i))) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return operator;
            }
        }
        throw new AssertionError("no row " + operator.getString(label));
    }

    /** In the opened-apps tab an app manager deletes an app from its "more" menu; once confirmed the server drops it from the user's apps. */
    @Test
    public void aManagerDeletesAnOpenedApp() throws Exception {
        WorkbenchAppsTest.keepWorkbench(server, "p1", "10826");
        tapOpenedAppMenu(R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        Calls.await(() -> !server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").contains(new JsonPrimitive("10826")));
    }

    /** A deletion the server refuses: the loading cover goes and the app stays on the user's apps and in the list. */
    @Test
    public void aDeletionTheServerRefusesLeavesTheAppListed() throws Exception {
        WorkbenchAppsTest.keepWorkbench(server, "p1", "10826");
        server.route("/portal/removeApp.action", call -> {
            throw new StubServer.Refused(500, "the app is locked");
        });
        AppOperatorActivity operator = tapOpenedAppMenu(R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        assertTrue(LoadingDialogManager.getInstance().isShowing());

        Calls.await(() -> !LoadingDialogManager.getInstance().isShowing());
        assertTrue(server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").contains(new JsonPrimitive("10826")));
        assertTrue(shows(operator.findViewById(R.id.app_center_listview), "My Services"));
    }

    /** The "more" menu's "show on my page" brings an app the manager had hidden back onto the user's own apps. */
    @Test
    public void showOnMyPageBringsBackAHiddenApp() throws Exception {
        WorkbenchAppsTest.keepWorkbench(server, "p1", "10826");
        server.store.find("workbenches", "personId", "p1").getAsJsonArray("hidden").add("10826");
        tapOpenedAppMenu(R.string.shwo_app_to_personal_page);
        Calls.await(() -> server.store.find("workbenches", "personId", "p1").getAsJsonArray("hidden").size() == 0);
    }

    /** The "more" menu's "change scope" fetches whom the app is opened to and hands it to the opening screen. */
    @Test
    public void changeScopeOpensTheAppsOpeningWithItsScope() throws Exception {
        WorkbenchAppsTest.keepWorkbench(server, "p1", "10826");
        JsonObject auth = new JsonObject();
        auth.addProperty("appId", "10826");
        auth.addProperty("openType", "2");
        JsonArray orgIds = new JsonArray();
        orgIds.add("d2");
        auth.add("orgIds", orgIds);
        server.store.add("appOpenAuths", auth);
        AppOperatorActivity operator = tapOpenedAppMenu(R.string.change_scope);

        Intent opening = Calls.started(operator);
        assertEquals(DredgeAppActivity.class.getName(), opening.getComponent().getClassName());
        assertTrue(opening.getBooleanExtra("extra_app_modify_scope", false));
        assertEquals("10826", ((PortalModel) opening.getSerializableExtra("extra_app_portal")).getAppId());
        assertEquals("[d2]", ((GetOpenAppAuthResp.GetOpenAppAuthRespParams) opening.getSerializableExtra("extra_app_permission_detail")).getOrgIds().toString());
    }
}
