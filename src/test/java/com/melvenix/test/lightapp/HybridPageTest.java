package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.view.SampleWebView;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.client.R;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils;
import com.google.gson.JsonObject;
import com.melvenix.test.core.HomeStartTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.melvenix.server.StubServer;
import com.telnomex.home.MoreServiceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Where a light app's page comes from: an app without a package opens at the address the server
 * gives for it; a hybrid app's package is downloaded, checked and kept, and its first page loads;
 * a new app's page offers to put the app on the home.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridPageTest {

    @Rule
    public final ServerRule server = new ServerRule();
    private final List<String> loaded = new ArrayList<>();

    /** The web view's side of the loader: what it was told to load. */
    private final HybridPageLoader.HybridLoadListener webView = new HybridPageLoader.HybridLoadListener() {
        @Override
        public void onDataAvailable(HybridPageInfo pageInfo) {
        }

        @Override
        public void loadUrl(String url) {
            loaded.add(url);
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }
    };

    @Test
    public void anAppWithoutPackageLoadsItsAddress() throws Exception {
        loadPageOf10826(null, 1);
        String ticket = server.store.find("appTickets", "appId", "10826").get("ticket").getAsString();
        assertEquals(server.url() + "/apps/services?ticket=" + ticket, loaded.get(0));
    }

    /** Loads app 10826's page (the web address given, or none) and waits until that many pages loaded. */
    private void loadPageOf10826(String webUrl, int pages) throws Exception {
        HybridManager.getInstance().loadPage("10826", new HybridPageLoader(webView, webUrl), true);
        for (int i = 0; i < 250 && loaded.size() < pages; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Makes the server's app 10826 a hybrid app with a package; gives the package's MD5. */
    private String makeHybrid(JsonObject hybrid) throws Exception {
        return makeHybrid(hybrid, "PK-hybrid-package".getBytes(StandardCharsets.UTF_8));
    }

    /** The package kept by the server as that file, named the hybrid info's download with its MD5; gives the MD5. */
    private String servedPackage(JsonObject hybrid, String fileId, byte[] zip) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        JsonObject file = new JsonObject();
        file.addProperty("id", fileId);
        file.addProperty("data", Base64.getEncoder().encodeToString(zip));
        server.store.add("files", file);
        hybrid.addProperty("md5", md5);
        hybrid.addProperty("downloadUrl", server.url() + "/docrest/file/downloadfile/" + fileId);
        return md5;
    }

    private String makeHybrid(JsonObject hybrid, byte[] zip) throws Exception {
        String md5 = servedPackage(hybrid, "zip-1", zip);
        hybrid.addProperty("version", 3);
        hybrid.addProperty("channel", 0);
        hybrid.addProperty("env", "test");
        hybrid.addProperty("firstLoadUrl", "https://hybrid.example/expense/index.html");
        JsonObject app = server.store.find("apps", "appId", "10826");
        app.addProperty("isEnableHybrid", true);
        app.add("hybridInfo", hybrid);
        return md5;
    }

    @Test
    public void aHybridAppsPackageIsKeptAndItsFirstPageLoads() throws Exception {
        String md5 = makeHybrid(new JsonObject());

        loadPageOf10826(null, 1);
        assertEquals("https://hybrid.example/expense/index.html", loaded.get(0));
        assertEquals(true, new File(HybridFileUtils.getCacheDirPath() + "test_10826_3_0_" + md5 + ".zip").exists());
    }

    /** A hybrid app's next version is downloaded and kept after its earlier package was. */
    @Test
    public void aHybridAppsNextPackageIsDownloadedToo() throws Exception {
        JsonObject hybrid = new JsonObject();
        makeHybrid(hybrid);
        loadPageOf10826(null, 1);
        assertEquals(1, loaded.size());

        String md5 = servedPackage(hybrid, "zip-2", "PK-hybrid-package-4".getBytes(StandardCharsets.UTF_8));
        hybrid.addProperty("version", 4);
        loadPageOf10826(null, 2);
        assertEquals(2, loaded.size());
        assertEquals(true, new File(HybridFileUtils.getCacheDirPath() + "test_10826_4_0_" + md5 + ".zip").exists());
    }

    /** A downloaded package whose MD5 is not the server's is not kept, and the page loads from the web instead. */
    @Test
    public void aPackageThatFailsItsMd5CheckIsDroppedForTheWebPage() throws Exception {
        JsonObject hybrid = new JsonObject();
        makeHybrid(hybrid);
        String wrong = "0123456789abcdef0123456789abcdef";
        hybrid.addProperty("md5", wrong);

        loadPageOf10826("https://hybrid.example/expense/web.html", 1);
        assertEquals("https://hybrid.example/expense/web.html", loaded.get(0));
        assertEquals(false, new File(HybridFileUtils.getCacheDirPath() + "test_10826_3_0_" + wrong + ".zip").exists());
    }

    /**
     * "My services" opens app 10826 in the web page; as a hybrid app its page host loads the
     * package's first page and takes the package's title bar colour.
     */
    @Test
    public void aHybridAppOpensInTheWebPageWithItsTitleColour() throws Exception {
        JsonObject hybrid = new JsonObject();
        hybrid.addProperty("titleBgColor", "#3366FF");
        makeHybrid(hybrid);

        WebLauncher.openMyServices(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        try {
            WebView webView = (WebView) ((SampleWebView) activity.findViewById(R.id.act_web_swv)).getWebControl().getWebView();
            View titleBar = activity.findViewById(R.id.titlebar_root_ll);
            for (int i = 0; i < 250 && !(titleBar.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) titleBar.getBackground()).getColor() == Color.parseColor("#3366FF")); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("https://hybrid.example/expense/index.html", shadowOf(webView).getLastLoadedUrl());
            assertEquals(Color.parseColor("#3366FF"), ((ColorDrawable) titleBar.getBackground()).getColor());
        } finally {
            // The app caches the portal model it fetched; a later test must not read it as hybrid.
            forget("10826");
        }
    }

    /** A hybrid app's pages (and a routed path) come from its kept package; other addresses go to the web. */
    @Test
    public void aHybridAppsPagesAreServedFromItsPackage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<h1>Expenses</h1>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("orders.html"));
            zip.write("<h1>Orders</h1>".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject hybrid = new JsonObject();
        hybrid.addProperty("baseServerPath", "https://hybrid.example/expense/");
        hybrid.addProperty("routers", "[[\"list\",\"orders.html\"]]");
        makeHybrid(hybrid, bytes.toByteArray());

        WebLauncher.openMyServices(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        try {
            WebView webView = (WebView) ((SampleWebView) activity.findViewById(R.id.act_web_swv)).getWebControl().getWebView();
            Calls.await(() -> "https://hybrid.example/expense/index.html".equals(shadowOf(webView).getLastLoadedUrl()));
            WebViewClient client = shadowOf(webView).getWebViewClient();
            assertEquals("<h1>Expenses</h1>", read(client.shouldInterceptRequest(webView, "https://hybrid.example/expense/index.html?v=2")));
            assertEquals("<h1>Orders</h1>", read(client.shouldInterceptRequest(webView, "https://hybrid.example/expense/list")));
            // as the web view asks from Android 5 on: with the request
            assertEquals("<h1>Orders</h1>", read(client.shouldInterceptRequest(webView,
                    HomeStartTest.request("https://hybrid.example/expense/list#top", true))));
            assertNull(client.shouldInterceptRequest(webView, "https://other.example/expense/index.html"));
        } finally {
            forget("10826");
        }
    }

    static String read(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A new app opened from the app list offers to go on the user's home; taking the offer puts it there. */
    @Test
    public void aNewAppsPageOffersToPutItOnTheHome() throws Exception {
        PortalModel app = newApp();
        try {
            View offer = openedFromTheAppList(app).findViewById(R.id.layout_new_app_tip);
            assertEquals(View.VISIBLE, offer.getVisibility());
            offer.findViewById(R.id.new_app_add).performClick();
            Calls.await(() -> offer.getVisibility() == View.GONE);
            assertEquals("10826", server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").get(0).getAsString());
        } finally {
            new PortalModelDao("").deleteModel(app);
        }
    }

    /** Closing the offer takes it away and leaves the home as it was. */
    @Test
    public void closingTheNewAppsOfferLeavesTheHomeAsItWas() throws Exception {
        PortalModel app = newApp();
        try {
            View offer = openedFromTheAppList(app).findViewById(R.id.layout_new_app_tip);
            offer.findViewById(R.id.new_app_close).performClick();
            assertEquals(View.GONE, offer.getVisibility());
            Calls.settle();
            assertNull(server.store.find("workbenches", "personId", "p1"));
        } finally {
            new PortalModelDao("").deleteModel(app);
        }
    }

    /** The new app "My Services" as the app list keeps it, for a signed-in user. */
    private PortalModel newApp() {
        Calls.keepSession("13800000001", "ada-pass-1");
        PortalModel app = new PortalModel();
        app.setAppId("10826");
        app.setAppName("My Services");
        app.setAppLogo(server.url() + "/logo.png");
        app.setAppType(2);
        app.setAppDldURL("");
        app.isNew = true;
        new PortalModelDao("").saveModel(app);
        return app;
    }

    private static WebActivity openedFromTheAppList(PortalModel app) {
        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        AppCacheUtil.openPortalApp(apps, app, null, null, 0);
        return Robolectric.buildActivity(WebActivity.class, shadowOf(apps).getNextStartedActivity()).setup().get();
    }

    /**
     * The services page's settings (its title bar's right button) opens the app center's settings,
     * app 10661, at the address the server gives for it.
     */
    @Test
    public void theServicesPagesSettingsOpensTheSettingsApp() throws Exception {
        ActivityController<WebActivity> page = settingsAppPage();
        try {
            WebView webView = (WebView) ((SampleWebView) page.get().findViewById(R.id.act_web_swv)).getWebControl().getWebView();
            Calls.await(() -> server.store.find("appTickets", "appId", "10661") != null && (server.url() + "/apps/settings?ticket="
                    + server.store.find("appTickets", "appId", "10661").get("ticket").getAsString()).equals(shadowOf(webView).getLastLoadedUrl()));
        } finally {
            page.destroy();
            forget("10661");
        }
    }

    /** The page that the services page's settings (its title bar's right button) opens. */
    private static ActivityController<WebActivity> settingsAppPage() {
        MoreServiceActivity services = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = services.getSupportFragmentManager().findFragmentById(R.id.more_service);
        ((TitleBar) shown.getView().findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class,
                shadowOf(services).getNextStartedActivity()).setup();
        return page;
    }

    /** The server cannot give the settings app's address: its page stops loading and shows the refresh button. */
    @Test
    public void theSettingsAppWhoseAddressCannotBeHadShowsTheRefreshButton() throws Exception {
        server.route("/openaccess/lightapp/access", call -> {
            throw new StubServer.Refused(500, "the server is down");
        });
        ActivityController<WebActivity> page = settingsAppPage();
        try {
            View refresh = page.get().findViewById(R.id.act_web_refresh);
            Calls.await(() -> refresh.getVisibility() == View.VISIBLE);
        } finally {
            page.destroy();
            forget("10661");
        }
    }

    /** Drops the portal model the app cached for the app it opened. */
    private static void forget(String appId) {
        PortalModelDao portals = new PortalModelDao();
        if (portals.findModel(appId) != null) {
            portals.deleteModel(portals.findModel(appId));
        }
    }
}
