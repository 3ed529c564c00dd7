package com.galvonex.imsdk.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvonex.imsdk.ImEventListener;
import com.galvonex.imsdk.core.IMConfig;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.listener.ConnectionListener;
import com.galvonex.imsdk.model.MessageInfo;
import com.galvonex.imsdk.service.ServiceStateListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection against a small IM server on this machine: open the session with the token,
 * get a pushed command over the long poll, send a message; a refused token asks for a new login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YunIMImplTest {
    private HttpServer server;
    private String host;
    private final BlockingQueue<String> pushes = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> sentBodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/im/session/open", exchange -> {
            if ("good-token".equals(exchange.getRequestHeaders().getFirst("openToken"))) {
                answer(exchange, 200, "{\"success\":true,\"data\":{\"sessionId\":\"s-1\"}}");
            } else {
                answer(exchange, 401, "{\"success\":false,\"errorCode\":2,\"error\":\"bad token\"}");
            }
        });
        server.createContext("/im/session/poll", exchange -> {
            read(exchange);
            String push = null;
            try {
                push = pushes.poll(300, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            answer(exchange, 200, "{\"success\":true,\"data\":[" + (push == null ? "" : push) + "]}");
        });
        server.createContext("/im/session/close", exchange -> answer(exchange, 200, "{\"success\":true}"));
        server.createContext("/im/msg/send", exchange -> {
            String body = read(exchange);
            sentBodies.add(body);
            try {
                JSONObject msg = new JSONObject(body);
                answer(exchange, 200, "{\"success\":true,\"data\":{\"groupId\":\"" + msg.optString("groupId")
                        + "\",\"msgId\":\"m-42\",\"sendTime\":\"2026-12-12 10:00:00\",\"clientMsgId\":\""
                        + msg.optString("clientMsgId") + "\"}}");
            } catch (org.json.JSONException e) {
                answer(exchange, 400, "{\"success\":false}");
            }
        });
        server.start();
        host = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        YunIM.getInstance().disconnect(false);
        server.stop(0);
    }

    @Test
    public void connectsReceivesPushesAndSends() throws Exception {
        YunIM im = YunIM.getInstance();
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        im.setConnectionListener(new RecordingListener(events));
        im.setPushListener(new ImEventListener.EventAdapter() {
            @Override
            public boolean acceptsCommand(String cmd) {
                return "message".equals(cmd);
            }

            @Override
            public void onCommand(String cmd, String jsonStr) {
                commands.add(jsonStr);
            }
        });

        IMConfig config = config("good-token");
        im.connect(config);
        im.login(config);
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));

        pushes.add("{\"cmd\":\"typing\"}");
        pushes.add("{\"cmd\":\"message\",\"lastUpdateTime\":\"2026-12-12 09:59:00\"}");
        String command = commands.poll(5, TimeUnit.SECONDS);
        assertEquals("2026-12-12 09:59:00", new JSONObject(command).getString("lastUpdateTime"));

        YunMessage message = new YunMessage();
        message.groupId = "g-1";
        message.content = "hello";
        message.msgType = 2;
        final ArrayBlockingQueue<MessageInfo> results = new ArrayBlockingQueue<>(1);
        im.getSendService().send(message, new ImCallback() {
            @Override
            public void onResult(Object data) {
                results.add((MessageInfo) data);
            }
        });
        MessageInfo info = results.poll(5, TimeUnit.SECONDS);
        assertTrue(info.isSuccess());
        assertEquals("m-42", info.getMsgId());
        assertEquals("g-1", info.getGroupId());
        JSONObject sent = new JSONObject(sentBodies.poll(1, TimeUnit.SECONDS));
        assertEquals("hello", sent.getString("content"));
        assertEquals(info.getClientMsgId(), sent.getString("clientMsgId"));
    }

    @Test
    public void refusedTokenAsksForNewLogin() throws Exception {
        YunIM im = YunIM.getInstance();
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> steps = new LinkedBlockingQueue<>();
        im.setConnectionListener(new RecordingListener(events));
        im.setServiceStateListener(new ServiceStateListener() {
            @Override
            public void onStateChanged(int step) {
                steps.add(step);
            }
        });
        IMConfig config = config("expired-token");
        im.connect(config);
        im.login(config);
        assertEquals("connectFailed", events.poll(5, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(2), steps.poll(1, TimeUnit.SECONDS));
        im.setServiceStateListener(null);
    }

    private IMConfig config(String token) {
        IMConfig config = new IMConfig();
        config.setHost(host);
        config.setOpenToken(token);
        config.setUserAgent("test");
        return config;
    }

    private static String read(HttpExchange exchange) {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) {
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
        }
    }

    private static class RecordingListener implements ConnectionListener {
        private final BlockingQueue<String> events;

        RecordingListener(BlockingQueue<String> events) {
            this.events = events;
        }

        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onRetry(int current) {
        }

        @Override
        public void onConnectFailed() {
            events.add("connectFailed");
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onError(int errorCode, int errorRecode) {
            events.add("error " + errorCode);
        }
    }
}
