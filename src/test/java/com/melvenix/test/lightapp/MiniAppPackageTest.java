package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.web.miniapp.data.MiniAppPackage;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.MiniAppRepository;
import com.galvonex.web.miniapp.source.MiniAppSource;
import com.google.gson.JsonObject;
import com.melvenix.test.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * A mini app's package: checked with the server, downloaded and verified in the background, kept
 * for the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPackageTest {

    private static final byte[] PACKAGE = "PK-expense-mini-app".getBytes(StandardCharsets.UTF_8);
    @Rule
    public final ServerRule server = new ServerRule();
    private String result;

    @Before
    public void startServer() throws Exception {
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(PACKAGE)) {
            sha1.append(String.format("%02x", b & 0xff));
        }
        JsonObject file = new JsonObject();
        file.addProperty("id", "f-expense");
        file.addProperty("sha1", sha1.toString());
        file.addProperty("data", Base64.getEncoder().encodeToString(PACKAGE));
        server.store.add("files", file);
        JsonObject app = new JsonObject();
        app.addProperty("appId", "501");
        app.addProperty("pid", "p7");
        app.addProperty("fileId", "f-expense");
        server.store.add("miniApps", app);
    }

    @Test
    public void aNewPackageIsDownloadedAndKept() throws Exception {
        MiniAppPackage pkg = new MiniAppPackage();
        pkg.init("501", "p1", "miniapp://501");
        loadRemote(pkg);
        assertEquals("new p7", result);
        File kept = new File(pkg.getCacheDir(), "501_p7");
        assertTrue(kept.exists());
        assertTrue(java.util.Arrays.equals(PACKAGE, Files.readAllBytes(kept.toPath())));
    }

    /** A package kept at the server's version is used as it is: nothing is fetched again. */
    @Test
    public void aPackageKeptAtTheServersVersionIsNotFetchedAgain() throws Exception {
        MiniAppPackage pkg = new MiniAppPackage();
        pkg.init("501", "p7", "miniapp://501");
        pkg.getCacheDir().mkdirs();
        File kept = new File(pkg.getCacheDir(), "501_p7");
        byte[] before = "PK-kept-copy".getBytes(StandardCharsets.UTF_8);
        Files.write(kept.toPath(), before);
        pkg.prepareSourceFile();
        loadRemote(pkg);
        assertEquals("no update", result);
        assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(kept.toPath())));
    }

    /** The repository's check of the package against the server; its answer lands in result. */
    private void loadRemote(MiniAppPackage pkg) throws InterruptedException {
        MiniAppRepository.getInstance().loadRemote(pkg, new MiniAppSource.Callback() {
            @Override
            public void onSuccess(MiniAppRemoteData data) {
                result = "new " + data.getPid();
            }

            @Override
            public void onNoUpdate() {
                result = "no update";
            }

            @Override
            public void onFail(String msg) {
                result = "fail " + msg;
            }
        });
        for (int i = 0; i < 250 && result == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
