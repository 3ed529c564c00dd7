package com.melvenix.test.lightapp;

import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.utils.StorageUtil;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.web.miniapp.widget.MiniAppBottomDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.galvonex.web.miniapp.data.MiniAppPackage;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppTaskStackManger;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.miniapp.MiniAppTitleBar;
import com.google.gson.JsonObject;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.im.ChatSendTest;
import com.melvenix.test.core.HomeStartTest;
import com.melvenix.test.server.ServerRule;
import com.melvenix.test.core.ScreenshotReportTest.Gallery;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import android.widget.TextView;
import org.robolectric.annotation.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A mini app opened from the app list is fetched as a package and its entry page loads in the
 * container. The home preloads the common mini app's package (launcher), which then opens
 * in the container without the server; a mini program shared into a chat opens in the container (launcher2).
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppContainerTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Serves the mini app's package; answers its size. */
    private int servePackage(String appId) throws Exception {
        return servePackage(appId, "");
    }

    /** Serves the mini app's package, its app.json with the given more settings (",\"window\":{...}"); answers its size. */
    private int servePackage(String appId, String moreSettings) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("app.json"));
            zip.write(("{\"appName\":\"Expenses\",\"entries\":{\"mobile\":\"/index.html\"}" + moreSettings + "}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html><body>Expenses</body></html>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("claims.html"));
            zip.write("<html><body>Claims</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes.toByteArray())) {
            sha1.append(String.format("%02x", b & 0xff));
        }
        JsonObject file = new JsonObject();
        file.addProperty("id", "f-expense");
        file.addProperty("sha1", sha1.toString());
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        server.store.add("files", file);
        JsonObject app = new JsonObject();
        app.addProperty("appId", appId);
        app.addProperty("pid", "p7");
        app.addProperty("fileId", "f-expense");
        server.store.add("miniApps", app);
        return bytes.size();
    }

    /** The app list opens a mini app in a task of its own, which the task stack keeps by app id. */
    @After
    public void forgetTheMiniAppsTask() {
        MiniAppTaskStackManger.Companion.getInstance().removeActivity("501");
        MiniAppTaskStackManger.Companion.getInstance().removeActivity("imbu");
    }

    /** The Expenses mini app as the app list holds it. */
    private static PortalModel expenses() {
        PortalModel model = new PortalModel();
        model.setAppId("501");
        model.setAppName("Expenses");
        model.setAppDldURL("");
        model.miniApp = true;
        return model;
    }

    /** The container that a tap on the app in the app list opens. */
    /** The expenses mini app (501), its package served, opened from the app list. */
    private MiniAppActivity expensesOpened() throws Exception {
        return expensesStarted().get();
    }

    private ActivityController<MiniAppActivity> expensesStarted() throws Exception {
        servePackage("501");
        return startFromTheAppList(expenses());
    }

    /** The page the mini app's container shows. */
    private static WebView pageOf(Activity container) {
        return webView(container.getWindow().getDecorView());
    }

    private static MiniAppActivity openFromTheAppList(PortalModel model) {
        return startFromTheAppList(model).get();
    }

    private static ActivityController<MiniAppActivity> startFromTheAppList(PortalModel model) {
        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        AppCacheUtil.openPortalApp(apps, model, null, model.getAppName(), 0);
        return Robolectric.buildActivity(MiniAppActivity.class, shadowOf(apps).getNextStartedActivity()).setup();
    }

    @Test
    public void theMiniAppsEntryPageLoads() throws Exception {
        servePackage("501");
        PortalModel model = expenses();

        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        AppCacheUtil.openPortalApp(apps, model, null, "Expenses", 0);
        Intent opened = shadowOf(apps).getNextStartedActivity();
        assertEquals(MiniAppActivity.class.getName(), opened.getComponent().getClassName());

        MiniAppActivity container = Robolectric.buildActivity(MiniAppActivity.class, opened).setup().get();
        WebView page = pageOf(container);
        assertNotNull(page);
        assertNotNull(awaitValue(() -> "miniapp://501/index.html".equals(shadowOf(page).getLastLoadedUrl())));
    }

    /** The kept package serves the entry page and, opened by a link of it, a second page in the container. */
    @Test
    public void theMiniAppsPagesLoadFromItsPackage() throws Exception {
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        assertNotNull(awaitValue(() -> "miniapp://501/index.html".equals(shadowOf(page).getLastLoadedUrl())));
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertEquals("<html><body>Expenses</body></html>",
                HybridPageTest.read(client.shouldInterceptRequest(page, HomeStartTest.request("miniapp://501/index.html", true))));

        assertFalse(client.shouldOverrideUrlLoading(page, "miniapp://501/claims.html?id=7"));
        assertNull(shadowOf(container).getNextStartedActivity());
        assertEquals("<html><body>Claims</body></html>",
                HybridPageTest.read(client.shouldInterceptRequest(page, HomeStartTest.request("miniapp://501/claims.html?id=7", true))));
    }

    /**
     * A mini app with a customer-service account: the more sheet offers help, which follows the
     * account and opens its chat with the app's event.
     */
    @Test
    public void theMoreSheetsHelpOpensTheChatOfTheAppsServiceAccount() throws Exception {
        servePackage("501");
        JsonObject account = new JsonObject();
        account.addProperty("id", "pub-help");
        account.addProperty("name", "Expenses Help");
        account.addProperty("canUnsubscribe", 1);
        server.store.add("publicAccounts", account);
        JsonObject app = new JsonObject();
        app.addProperty("appId", "501");
        app.addProperty("appName", "Expenses");
        app.addProperty("servicePubId", "pub-help");
        app.addProperty("serviceEvent", "expenses-help");
        server.store.add("apps", app);
        MiniAppActivity container = openFromTheAppList(expenses());
        WebView page = pageOf(container);
        assertNotNull(awaitValue(() -> "miniapp://501/index.html".equals(shadowOf(page).getLastLoadedUrl())));

        View help = awaitValue(() -> {
            container.findViewById(R.id.iv_more).performClick();
            DialogFragment sheet = (DialogFragment) container.getSupportFragmentManager().findFragmentByTag(MiniAppBottomDialog.FACTORY.getTag());
            RecyclerView options = sheet.requireDialog().findViewById(R.id.rv_miniapp_options);
            options.measure(0, 0);
            options.layout(0, 0, 1080, 1920);
            for (int i = 0; i < options.getChildCount(); i++) {
                TextView text = options.getChildAt(i).findViewById(R.id.tv_option_text);
                if (container.getString(R.string.miniapp_option_help).contentEquals(text.getText())) {
                    return options.getChildAt(i);
                }
            }
            sheet.dismissNow();
            return null;
        });
        help.performClick();

        Intent chat = Calls.started(container);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("pub-help", chat.getStringExtra("userId"));
        assertEquals("expenses-help", chat.getStringExtra("intent_eventdata_from_customer_service"));
        // (the account, not yet followed, is followed on the way)
        Calls.await(() -> server.store.find("subscriptions", "pid", "pub-help") != null);
    }

    /** The window settings of a mini app's app.json: its title bar takes the colour named. */
    @Test
    public void theMiniAppsTitleBarTakesTheColourOfItsWindowSettings() throws Exception {
        servePackage("501", ",\"window\":{\"navigationBarBackgroundColor\":\"#336699\",\"navigationBarTextStyle\":\"white\"}");
        MiniAppActivity container = openFromTheAppList(expenses());
        View bar = container.findViewById(R.id.rl_titlebar_root);
        assertNotNull(awaitValue(() -> colourOf(bar) == 0xFF336699 ? bar : null));
    }

    /** A mini app opened without a title takes its page's first title (not its address); later titles don't replace it. */
    @Test
    public void theMiniAppsBarTakesItsPagesFirstTitle() throws Exception {
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        TextView title = container.findViewById(R.id.rl_titlebar_root).findViewById(R.id.tv_title);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "miniapp://501");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Expense list");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Claim 7");
        assertEquals("Expense list", title.getText().toString());
    }

    /** A "custom" navigation style lays the page under a transparent title bar. */
    @Test
    public void aCustomNavigationStyleLaysThePageUnderATransparentBar() throws Exception {
        servePackage("501", ",\"window\":{\"navigationStyle\":\"custom\"}");
        MiniAppActivity container = openFromTheAppList(expenses());
        View bar = container.findViewById(R.id.rl_titlebar_root);
        assertNotNull(awaitValue(() -> colourOf(bar) == 0 ? bar : null));
    }

    private static int colourOf(View view) {
        return view.getBackground() instanceof android.graphics.drawable.ColorDrawable
                ? ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor() : -1;
    }

    /** A mini app whose package the server does not have: the container says why and closes. */
    @Test
    public void aMiniAppWithoutAPackageSaysWhyAndCloses() throws Exception {
        MiniAppActivity container = openFromTheAppList(expenses());
        assertNotNull(awaitValue(() -> container.isFinishing() ? container : null));
        String told = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertTrue(String.valueOf(told), told != null && told.startsWith("onCheckFail"));
    }

    @Test
    public void thePageAsksForItsAppsInfo() throws Exception {
        servePackage("501");
        PortalModel model = expenses();
        new PortalModelDao().saveModel(model);
        try {
            MiniAppActivity container = openFromTheAppList(model);
            WebView page = pageOf(container);

            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xuntong:getAppInfo:7"));
            String script = awaitValue(() -> {
                ShadowLooper.idleMainLooper();
                String last = shadowOf(page).getLastEvaluatedJavascript();
                return last != null && last.contains("handleMessageFromXT(\"7\"") ? last : null;
            });
            JSONObject info = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)).getJSONObject("data");
            assertEquals("501", info.getString("appId"));
            assertEquals("Expenses", info.getString("appName"));
            assertEquals("android", info.getString("platform"));
        } finally {
            new PortalModelDao().deleteModel(model);
        }
    }

    @Test
    public void aMiniAppOpenedAgainFromTheAppListComesToTheFrontInsteadOfOpeningTwice() throws Exception {
        servePackage("501");
        PortalModel model = expenses();
        MiniAppActivity container = openFromTheAppList(model);

        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        AppCacheUtil.openPortalApp(apps, model, null, "Expenses", 0);
        assertNull(shadowOf(apps).getNextStartedActivity());

        container.finish();
        AppCacheUtil.openPortalApp(apps, model, null, "Expenses", 0);
        assertEquals(MiniAppActivity.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMoreSheetsReloadOpensTheMiniAppAfresh() throws Exception {
        servePackage("501");
        PortalModel model = expenses();
        MiniAppActivity container = openFromTheAppList(model);

        moreSheetsOption(container, R.string.miniapp_option_reload).performClick();

        assertTrue(container.isFinishing());
        Intent again = shadowOf(container).getNextStartedActivity();
        assertEquals(MiniAppActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("501", ((MiniAppParams) again.getSerializableExtra("miniAppParams")).getAppId());
    }

    /** The more sheet's reset deletes the mini app's kept package and closes it, to be fetched afresh. */
    @Test
    public void theMoreSheetsResetDeletesTheKeptPackage() throws Exception {
        MiniAppActivity container = expensesOpened();
        File kept = new File(StorageUtil.getRootPath(), Me.get().open_eid + "/501");
        assertNotNull(awaitValue(() -> kept.list() != null && kept.list().length > 0));

        moreSheetsOption(container, R.string.miniapp_option_reset).performClick();

        assertFalse(kept.exists());
        assertTrue(container.isFinishing());
    }

    /** Of two kept versions of a mini app's package the newest opens; the older is deleted (one kept per app). */
    @Test
    public void aMiniAppKeptInTwoVersionsOpensTheNewestAndDeletesTheOlder() throws Exception {
        int size = servePackage("501");
        MiniAppActivity first = openFromTheAppList(expenses());
        File newest = new File(StorageUtil.getRootPath(), Me.get().open_eid + "/501/501_p7");
        awaitAdvancing(() -> newest.length() == size);
        first.finish();
        File older = new File(newest.getParentFile(), "501_p5");
        java.nio.file.Files.write(older.toPath(), "PK-older-copy".getBytes(StandardCharsets.UTF_8));
        assertTrue(older.setLastModified(newest.lastModified() - 60_000));

        WebView page = pageOf(openFromTheAppList(expenses()));

        awaitAdvancing(() -> "miniapp://501/index.html".equals(shadowOf(page).getLastLoadedUrl()));
        assertFalse(older.exists());
        assertEquals(size, newest.length());
    }

    /** A page that names its help address (assist) gets the more sheet's help option, which opens that address. */
    @Test
    public void thePagesHelpAddressOpensFromTheMoreSheet() throws Exception {
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        assertNotNull(awaitValue(() -> "miniapp://501/index.html".equals(shadowOf(page).getLastLoadedUrl())));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "xuntong:assist:9:" + Uri.encode("{\"uri\":\"https://help.example.test/expenses\"}")));

        moreSheetsOption(container, R.string.miniapp_option_help).performClick();

        Intent help = Calls.started(container);
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://help.example.test/expenses", ((WebParams) help.getSerializableExtra("WebParams")).getUrlParams());
    }

    /** The option of that name in the sheet that the title bar's more button shows. */
    private static View moreSheetsOption(MiniAppActivity container, int name) throws Exception {
        container.findViewById(R.id.iv_more).performClick();
        DialogFragment sheet = (DialogFragment) container.getSupportFragmentManager().findFragmentByTag(MiniAppBottomDialog.FACTORY.getTag());
        assertNotNull(sheet);
        RecyclerView options = sheet.requireDialog().findViewById(R.id.rv_miniapp_options);
        return awaitValue(() -> {
            for (int i = 0; i < options.getChildCount(); i++) {
                TextView text = options.getChildAt(i).findViewById(R.id.tv_option_text);
                if (container.getString(name).contentEquals(text.getText())) {
                    return options.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** The title bar's back shows once the page went on to another page and takes it back; close leaves the app. */
    @Test
    public void theTitleBarsBackReturnsToThePreviousPageAndCloseLeaves() throws Exception {
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        Calls.await(() -> "miniapp://501/index.html".equals(shadowOf(page).getLastLoadedUrl()));
        MiniAppTitleBar titleBar = container.findViewById(R.id.titlebar_mini);
        assertEquals(View.GONE, titleBar.getIvBack().getVisibility());
        assertEquals("the word of the hidden back takes no room", 0, container.findViewById(R.id.iv_back_word).getWidth());
        // the user follows a link on the entry page
        shadowOf(page).pushEntryToHistory("miniapp://501/index.html");
        shadowOf(page).pushEntryToHistory("miniapp://501/trip.html");
        shadowOf(page).getWebViewClient().onPageFinished(page, "miniapp://501/trip.html");
        assertEquals(View.VISIBLE, titleBar.getIvBack().getVisibility());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Calls.assertShowsWord(titleBar.getIvBack(), R.string.nav_back);
        Calls.assertShowsWord(titleBar.getIvClose(), R.string.close);
        Calls.assertShowsWord(titleBar.getIvMore(), R.string.more);

        titleBar.getIvBack().performClick();
        assertEquals("miniapp://501/index.html", page.getUrl());
        assertFalse(container.isFinishing());

        // opened from the app list it runs in a task of its own, which close sends to the back
        titleBar.getIvClose().performClick();
        assertTrue(shadowOf(container).isTaskMovedToBack());
    }

    @Test
    public void theHomePreloadsTheCommonMiniAppWhichThenOpensWithoutTheServer() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        int size = servePackage("common");
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();

        MiniAppPackage common = new MiniAppPackage();
        common.init("common", null, "miniapp://common");
        File kept = new File(common.getCacheDir(), "common_p7");
        awaitAdvancing(() -> kept.length() == size);
        settle(); // the home's other requests have their answers before the server goes
        server.stop();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MiniAppActivity.startWithBuilder(host, new MiniAppParams.MiniAppParamsBuilder().withUrl("miniapp://common").withAppId("common"));
        MiniAppActivity container = Robolectric.buildActivity(MiniAppActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView page = pageOf(container);
        awaitAdvancing(() -> "miniapp://common/index.html".equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aMiniProgramSharedInAChatOpensInTheContainer() throws Exception {
        servePackage("501");
        // Ben shares the mini program into g1, as DialogShareChoiceActivity sends it
        Calls.signIn("13800000002", "ben-pass-2");
        SendMessageItem shared = new SendMessageItem();
        shared.groupId = "g1";
        shared.msgType = 22;
        shared.content = "[Mini program]Trip costs";
        shared.param = "{\"appId\":\"501\",\"appName\":\"Expenses\",\"title\":\"Trip costs\","
                + "\"webpageUrl\":\"https://apps.example.test/index.html\"}";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(shared);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());

        PortalModel model = new PortalModel();
        model.setAppId("501");
        model.setAppName("Expenses");
        model.miniApp = true;
        new PortalModelDao().saveModel(model);
        try {
            ChatActivity chat = ChatReceiveTest.openAsAda();
            awaitAdvancing(() -> sharedCard(chat.findViewById(R.id.recyclerView), "Trip costs") != null);
            sharedCard(chat.findViewById(R.id.recyclerView), "Trip costs").performClick();

            Intent opened = shadowOf(chat).getNextStartedActivity();
            assertEquals(MiniAppActivity.class.getName(), opened.getComponent().getClassName());
            MiniAppActivity container = Robolectric.buildActivity(MiniAppActivity.class, opened).setup().get();
            WebView page = pageOf(container);
            awaitAdvancing(() -> "miniapp://501/index.html".equals(shadowOf(page).getLastLoadedUrl()));
        } finally {
            new PortalModelDao().deleteModel(model);
        }
    }

    /** A group's light app tapped in the chat's more panel opens as the mini app it is, with the chat's parameters. */
    @Test
    public void aGroupsLightAppFromTheChatsPanelOpensAsItsMiniApp() throws Exception {
        JsonObject app = new JsonObject();
        app.addProperty("groupId", "g1");
        app.addProperty("appId", "501");
        app.addProperty("appName", "Expenses");
        app.addProperty("iconUrl", "inbox_btn_traceless_normal");
        app.addProperty("appUrl", "cloudhub://lightapp?appid=501");
        server.store.list("groupApps").add(app);
        PortalModel model = expenses();
        new PortalModelDao().saveModel(model);
        try {
            ChatActivity chat = ChatReceiveTest.openAsAda();
            awaitAdvancing(() -> ChatSendTest.moreEntry(chat, "Expenses") >= 0);
            chat.findViewById(R.id.chat_bottom_btn_more).performClick();
            ChatSendTest.tapMoreEntry(chat, "Expenses");

            Intent opened = shadowOf(chat).getNextStartedActivity();
            assertEquals(MiniAppActivity.class.getName(), opened.getComponent().getClassName());
            String url = ((MiniAppParams) opened.getSerializableExtra("miniAppParams")).getUrl();
            assertTrue(url, url.startsWith("miniapp://501?") && url.contains("chatId=g1"));
        } finally {
            new PortalModelDao().deleteModel(model);
        }
    }

    /** A group robot's message opens the robot's page of the "imbu" mini app for that group and robot. */
    @Test
    public void aGroupRobotsPageOpensInTheImbuMiniApp() throws Exception {
        servePackage("imbu");
        Group group = new Group();
        group.groupId = "g9";
        group.groupName = "Launch";
        MsgDataSource chat = new MsgDataSource();
        chat.groupId = "g9";
        chat.group = group;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.openRobotDetail(host, "r1", chat);
        MiniAppActivity container = Robolectric.buildActivity(MiniAppActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView page = pageOf(container);
        assertNotNull(awaitValue(() -> "miniapp://imbu/group/robot.html?groupId=g9&groupName=Launch&groupAdmin=false&redirectToDetail=true&robotId=r1"
                .equals(shadowOf(page).getLastLoadedUrl()) ? page : null));
    }

    /** The mini app's page turns its container (rotateUI), as the container's own orientation handler does it. */
    @Test
    public void theMiniAppsPageTurnsItsContainer() throws Exception {
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "xuntong:rotateUI:9:" + Uri.encode("{\"orientation\":\"landscape\"}")));
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, container.getRequestedOrientation());
    }

    /** The keyboard opening over the mini app's page (the window's visible height shrinking) and closing again are told to the page. */
    @Test
    public void theKeyboardOpeningAndClosingAreToldToTheMiniAppsPage() throws Exception {
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        int fullHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight - 200);
        container.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"keyboardChange\""));
        assertTrue(script, script.contains("\"visible\":1") && script.contains("\"height\":200"));

        // the keyboard put away: the page is told it is gone
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight);
        container.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"visible\":0"));
    }

    /** While the mini app's page loads, its loading cover hides it; once loaded (100), the page shows. */
    @Test
    public void theLoadingCoverHidesTheMiniAppsPageUntilItHasLoaded() throws Exception {
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        View cover = container.findViewById(R.id.mini_app_loading_layout);
        View shown = container.findViewById(R.id.act_web_swv);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.INVISIBLE, shown.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    /** Two quick taps on the mini app's title are told to its page (titleDoubleClick). */
    @Test
    public void aDoubleTapOnTheMiniAppsTitleIsToldToItsPage() throws Exception {
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        TextView title = container.findViewById(R.id.rl_titlebar_root).findViewById(R.id.tv_title);
        title.performClick();
        title.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"titleDoubleClick\""));
    }

    /** The mini app's page is told when its container goes out of sight (disappear) and comes back (appear). */
    @Test
    public void thePageIsToldWhenTheMiniAppGoesOutOfSightAndComesBack() throws Exception {
        ActivityController<MiniAppActivity> container = expensesStarted();
        WebView page = pageOf(container.get());
        container.pause();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"disappear\""));
        container.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"appear\""));
    }

    /** The mini app's page asks for a picture (selectPic): the album's pick comes back to the container, and the page gets it. */
    @Test
    public void theMiniAppsPageGetsTheAlbumPictureItAskedFor() throws Exception {
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        File picture = new File(container.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xuntong:selectPic:9"));
        ShadowActivity.IntentForResult album = shadowOf(container).getNextStartedActivityForResult();
        assertEquals("image/*", album.intent.getType());
        shadowOf(container).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        String script = awaitValue(() -> {
            ShadowLooper.idleMainLooper();
            String last = shadowOf(page).getLastEvaluatedJavascript();
            return last != null && last.contains("handleMessageFromXT(\"9\"") ? last : null;
        });
        JSONObject data = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)).getJSONObject("data");
        assertEquals(40, data.getInt("width"));
        assertTrue(new File(data.getString("localId")).length() > 0);
    }

    /** The mini app's page is told the network dropped; once the container is closed, the page hears no more. */
    @Test
    public void theMiniAppsPageHearsTheNetworkUntilTheContainerCloses() throws Exception {
        ActivityController<MiniAppActivity> container = expensesStarted();
        WebView page = pageOf(container.get());
        try {
            setOnline(container.get(), false);
            assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("handleEventFromXT(\"networkDisAvailable\""));
            container.pause().stop().destroy();
            assertTrue(shadowOf(page).wasDestroyCalled());
            setOnline(container.get(), true);
            assertFalse(shadowOf(page).getLastEvaluatedJavascript().contains("networkAvailable"));
        } finally {
            setOnline(container.get(), true);
        }
    }

    /** The phone's connectivity changes as Android broadcasts it (NetworkStateReceiver in the manifest). */
    private static void setOnline(Activity activity, boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** The mini app's container closes once a share from it is sent (define_webview_finish). */
    @Test
    public void theMiniAppClosesWhenItsShareIsSent() throws Exception {
        MiniAppActivity container = expensesOpened();
        assertFalse(container.isFinishing());
        container.sendBroadcast(new Intent("define_webview_finish"));
        ShadowLooper.idleMainLooper();
        assertTrue(container.isFinishing());
    }

    /** A mini app whose page asks to record screenshots (recordScreenshotsInfo) has a screenshot of it reported with its id. */
    @Test
    public void aScreenshotOfARecordingMiniAppIsReported() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MiniAppActivity container = expensesOpened();
        WebView page = pageOf(container);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "xuntong:recordScreenshotsInfo:8:" + Uri.encode("{\"enable\":true}")));

        Date now = new Date();
        Gallery.picture = new File(container.getExternalFilesDir(null), "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(now) + ".png");
        assertTrue(Gallery.picture.createNewFile());
        Gallery.added = now.getTime() / 1000;
        container.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);

        awaitAdvancing(() -> server.store.list("screenshots").size() > 0);
        JsonObject report = server.store.list("screenshots").get(0).getAsJsonObject();
        assertEquals("501", report.get("appId").getAsString());
        assertEquals("1", report.get("lightApp").getAsString());
    }

    /** The card (in a row of the chat's list) that shows the mini program of that title, or null. */
    private static View sharedCard(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_mini_program_title);
            if (shown != null && title.contentEquals(shown.getText())) {
                return (View) shown.getParent();
            }
        }
        return null;
    }
}
