package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils;
import com.google.gson.JsonObject;
import com.melvenix.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Where a light app's page comes from: an app without a package opens at the address the server
 * gives for it; a hybrid app's package is downloaded, checked and kept, and its first page loads.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridPageTest {

    private StubServer server;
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

    @Before
    public void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anAppWithoutPackageLoadsItsAddress() throws Exception {
        HybridManager.getInstance().loadPage("10826", new HybridPageLoader(webView, null), true);
        for (int i = 0; i < 250 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(server.url() + "/apps/services", loaded.get(0));
    }

    @Test
    public void aHybridAppsPackageIsKeptAndItsFirstPageLoads() throws Exception {
        byte[] zip = "PK-hybrid-package".getBytes(StandardCharsets.UTF_8);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        JsonObject file = new JsonObject();
        file.addProperty("id", "zip-1");
        file.addProperty("data", Base64.getEncoder().encodeToString(zip));
        server.store.add("files", file);
        JsonObject hybrid = new JsonObject();
        hybrid.addProperty("version", 3);
        hybrid.addProperty("channel", 0);
        hybrid.addProperty("env", "test");
        hybrid.addProperty("md5", md5);
        hybrid.addProperty("downloadUrl", server.url() + "/docrest/file/downloadfile/zip-1");
        hybrid.addProperty("firstLoadUrl", "https://hybrid.example/expense/index.html");
        JsonObject app = server.store.find("apps", "appId", "10826");
        app.addProperty("isEnableHybrid", true);
        app.add("hybridInfo", hybrid);

        HybridManager.getInstance().loadPage("10826", new HybridPageLoader(webView, null), true);
        for (int i = 0; i < 250 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("https://hybrid.example/expense/index.html", loaded.get(0));
        assertEquals(true, new File(HybridFileUtils.getCacheDirPath() + "test_10826_3_0_" + md5 + ".zip").exists());
    }
}
