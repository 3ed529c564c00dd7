package com.galvonex.networksdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The network layer against a small HTTP server on this machine, reached through the server
 * setting (melvenix.server.url) as the app reaches its server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private HttpServer server;
    private final Map<String, String> replies = new HashMap<>();
    private final Map<String, Integer> statuses = new HashMap<>();
    private final AtomicReference<String> lastBody = new AtomicReference<>();
    private final AtomicReference<String> lastQuery = new AtomicReference<>();
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            lastQuery.set(exchange.getRequestURI().getQuery());
            lastBody.set(read(exchange.getRequestBody()));
            if (path.equals("/slow")) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] reply = replies.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty("melvenix.server.url", "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
        System.clearProperty("melvenix.server.url");
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** A form POST reading the envelope's data as text. */
    private static class TextRequest extends Request<String> {
        private final Map<String, String> params = new HashMap<>();

        TextRequest(int method, String url, Response.ResponseCallback<String> callback) {
            super(method, url, callback);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        protected String parse(String data) throws ParseException {
            return data;
        }
    }

    private static class Recorder<T> extends Response.ResponseCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T result;
        NetworkException error;
        boolean onMain;

        @Override
        protected void onSuccess(T r) {
            result = r;
        }

        @Override
        protected void onFail(NetworkException e) {
            error = e;
        }

        @Override
        public void onFinish() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (done.getCount() > 0 && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("callback ran", 0, done.getCount());
        }
    }

    @Test
    public void enqueue_postsParamsAndDeliversEnvelopeDataOnMainThread() throws Exception {
        replies.put("/api/echo", "{\"success\":true,\"data\":{\"name\":\"Ann\"}}");
        Recorder<String> callback = new Recorder<>();
        TextRequest request = new TextRequest(Request.POST, "api/echo", callback);
        request.getParams().put("eid", "42");

        String id = NetworkClient.getInstance().enqueue(request);
        callback.await();

        assertEquals(request.getRequestId(), id);
        assertEquals("eid=42", lastBody.get());
        assertNull(callback.error);
        assertEquals("Ann", new JSONObject(callback.result).getString("name"));
        assertTrue(callback.onMain);
    }

    @Test
    public void refusedEnvelope_failsWithServerErrorCodeAndMessage() {
        replies.put("/api/refuse", "{\"success\":false,\"errorCode\":1004,\"error\":\"token expired\"}");
        Response<String> response = NetworkClient.getInstance().performSync(new TextRequest(Request.POST, "/api/refuse", null));

        assertFalse(response.isSuccess());
        assertTrue(response.getError() instanceof ServerException);
        assertEquals(1004, response.getError().getErrorCode());
        assertEquals("token expired", response.getError().getErrorMessage());
    }

    @Test
    public void httpErrorStatus_isANetworkErrorNotAServerError() {
        statuses.put("/api/broken", 500);
        replies.put("/api/broken", "oops");
        Response<String> response = NetworkClient.getInstance().performSync(new TextRequest(Request.POST, "/api/broken", null));

        assertFalse(response.getError() instanceof ServerException);
        assertEquals(500, response.getError().getErrorCode());
    }

    @Test
    public void rawResultJsonRequest_sendsJsonBodyAndParsesWholeReply() throws Exception {
        replies.put("/raw", "{\"count\":3}");
        PureJSONRequest<JSONObject> request = new PureJSONRequest<JSONObject>("/raw", null) {
            @Override
            public String getPureJSON() {
                return "{\"personid\":\"p1\"}";
            }

            @Override
            protected boolean handleRawResultData() {
                return true;
            }

            @Override
            protected JSONObject parse(String data) throws ParseException {
                try {
                    return new JSONObject(data);
                } catch (Exception e) {
                    throw new ParseException(e);
                }
            }
        };
        Response<JSONObject> response = NetworkClient.getInstance().performSync(request);

        assertEquals("{\"personid\":\"p1\"}", lastBody.get());
        assertEquals(3, response.getResult().getInt("count"));
    }

    @Test
    public void unreadableReply_isAParseError() {
        replies.put("/api/html", "<html>maintenance</html>");
        Response<String> response = NetworkClient.getInstance().performSync(new TextRequest(Request.POST, "/api/html", null));

        assertTrue(response.getError() instanceof ParseException);
    }

    @Test
    public void absoluteUrl_goesToConfiguredServerWithQueryForGet() {
        replies.put("/task/getTodoNum", "{\"success\":true,\"data\":7}");
        TextRequest request = new TextRequest(Request.GET, "https://portalapi.example/task/getTodoNum", null);
        request.getParams().put("cn", "ann");

        Response<String> response = NetworkClient.getInstance().performSync(request);

        assertEquals("7", response.getResult());
        assertEquals("cn=ann", lastQuery.get());
    }

    @Test
    public void unreachableServer_isAConnectionError() throws Exception {
        int freePort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            freePort = socket.getLocalPort();
        }
        System.setProperty("melvenix.server.url", "http://localhost:" + freePort);
        Response<String> response = NetworkClient.getInstance().performSync(new TextRequest(Request.POST, "/x", null));

        assertTrue(response.getError() instanceof ConnectionException);
    }

    @Test
    public void cancel_deliversCanceledExceptionOnce() throws Exception {
        replies.put("/slow", "{\"success\":true,\"data\":\"late\"}");
        Recorder<String> callback = new Recorder<>();
        TextRequest request = new TextRequest(Request.POST, "/slow", callback);

        String id = NetworkClient.getInstance().enqueue(request);
        Thread.sleep(200);
        NetworkClient.getInstance().cancel(id);
        release.countDown();
        callback.await();

        assertTrue(callback.error instanceof CanceledException);
        assertNull(callback.result);
    }
}
