package com.melvenix.test.lightapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.NormalDownloadRequest;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.remote.MiniAppCheckRequest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The mini-app package check and download, against a server on this machine reached through the
 * server setting as the app reaches its server.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppCheckRequestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final AtomicReference<String> checkBody = new AtomicReference<>();
    private static final byte[] PACKAGE = "PK-mini-app-package".getBytes(StandardCharsets.UTF_8);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pkds/mapp/check", exchange -> {
            checkBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(exchange, 200, ("{\"success\":true,\"data\":{\"appId\":\"101\",\"pid\":\"p2\","
                    + "\"auth\":\"abc\",\"url\":\"/pkg/p2.zip\"}}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/pkg/p2.zip", exchange -> reply(exchange, 200, PACKAGE));
        server.createContext("/pkg/missing.zip", exchange -> reply(exchange, 404, new byte[0]));
        server.start();
        System.setProperty("melvenix.server.url", "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("melvenix.server.url");
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void checkSendsTheAppAndDownloadsThePackageItNames() throws Exception {
        MiniAppCheckRequest check = new MiniAppCheckRequest();
        check.setAppId("101");
        check.setPid("p1");
        Response<MiniAppRemoteData> checked = NetworkClient.getInstance().performSync(check);
        assertTrue(checked.isSuccess());
        JSONObject sent = new JSONObject(checkBody.get());
        assertEquals("101", sent.getString("appId"));
        assertEquals("p1", sent.getString("pid"));
        assertEquals("android", sent.getString("platform"));
        MiniAppRemoteData remote = checked.getResult();
        assertEquals("p2", remote.getPid());
        assertEquals("abc", remote.getAuth());

        File target = new File(folder.getRoot(), "cache/101_p2");
        Response<File> downloaded = NetworkClient.getInstance()
                .performSync(new NormalDownloadRequest(remote.getUrl(), null, target.getAbsolutePath()));
        assertTrue(downloaded.isSuccess());
        assertArrayEquals(PACKAGE, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        File target = new File(folder.getRoot(), "101_p3");
        Response<File> downloaded = NetworkClient.getInstance()
                .performSync(new NormalDownloadRequest("/pkg/missing.zip", null, target.getAbsolutePath()));
        assertFalse(downloaded.isSuccess());
        assertEquals(404, downloaded.getError().getErrorCode());
        assertFalse(target.exists());
    }
}
