package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.melvenix.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a light app's page comes from: an app without a package opens at the address the server
 * gives for it.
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
}
