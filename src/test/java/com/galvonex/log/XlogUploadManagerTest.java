package com.galvonex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.logging.Logger;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The day's log lines are zipped and uploaded to the log server (a small server on this
 * machine, reached through the server setting); a successful upload is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class XlogUploadManagerTest {

    private HttpServer server;
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<String> contentType = new AtomicReference<>();
    private final CountDownLatch received = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logather/uploadFileV2", exchange -> {
            contentType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            body.set(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
            byte[] reply = "{\"success\":true,\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
            received.countDown();
        });
        server.start();
        System.setProperty("melvenix.server.url", "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("melvenix.server.url");
    }

    @Test
    public void todaysLogIsZippedUploadedAndRecorded() throws Exception {
        Logger.f("XlogUploadManagerTest", "a line for the log file");

        XlogUploadManager.getInstance().uploadXlogsRx(1234L);

        assertTrue("upload reached the server", received.await(10, TimeUnit.SECONDS));
        assertTrue(contentType.get().startsWith("multipart/form-data"));
        String sent = body.get();
        assertTrue(sent.contains("name=\"saveAs\""));
        assertTrue(sent.contains("filename=\"logZip.zip\""));
        long end = System.currentTimeMillis() + 5000;
        while (!DateFormatUtils.getTodayDate().equals(FeatureSwitchUtil.getLastUploadDate()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(DateFormatUtils.getTodayDate(), FeatureSwitchUtil.getLastUploadDate());
    }
}
