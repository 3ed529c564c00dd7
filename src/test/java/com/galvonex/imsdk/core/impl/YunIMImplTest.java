package com.galvonex.imsdk.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvonex.imsdk.ImEventListener;
import com.galvonex.imsdk.core.IMConfig;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.entity.GroupListData;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.listener.ConnectionListener;
import com.galvonex.imsdk.model.GroupListResult;
import com.galvonex.imsdk.model.MessageInfo;
import com.galvonex.imsdk.model.PagedResult;
import com.galvonex.imsdk.service.ServiceStateListener;
import com.melvenix.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection against the server stand-in: open the session with a person's token, send a
 * message to a group, get the server's "message" command over the long poll, then read the group
 * list and the message back; a token the server does not know asks for a new login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YunIMImplTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        YunIM.getInstance().disconnect(false);
        server = StubServer.startForApp();
    }

    @After
    public void stopServer() {
        YunIM.getInstance().disconnect(false);
        YunIM.getInstance().setServiceStateListener(null);
        server.stop();
    }

    @Test
    public void sendsAndReceivesThroughTheServer() throws Exception {
        YunIM im = YunIM.getInstance();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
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
        IMConfig config = config(server.store.openSession(server.store.find("persons", "id", "p2")));
        im.connect(config);
        im.login(config);
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));

        YunMessage message = new YunMessage();
        message.groupId = "g1";
        message.content = "build is green";
        message.msgType = 2;
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        ImCallback collect = new ImCallback() {
            @Override
            public void onResult(Object data) {
                results.add(data);
            }
        };
        im.getSendService().send(message, collect);
        MessageInfo sent = (MessageInfo) results.poll(5, TimeUnit.SECONDS);
        assertTrue(sent.isSuccess());
        assertEquals("g1", sent.getGroupId());

        JSONObject command = new JSONObject(commands.poll(5, TimeUnit.SECONDS));
        assertEquals(sent.getSendTime(), command.getString("lastUpdateTime"));

        im.getGroupService().fetchAllInnerGroups("102", collect);
        PagedResult<GroupListData> groups = (PagedResult<GroupListData>) results.poll(5, TimeUnit.SECONDS);
        assertEquals(1, groups.getData().size());
        GroupListData group = groups.getData().get(0);
        assertEquals(sent.getMsgId(), group.lastMsgId);
        assertEquals("build is green", group.lastMessage.content);

        im.getMessageService().fetchNewMessages("g1", "", collect);
        GroupListResult<YunMessage> page = (GroupListResult<YunMessage>) results.poll(5, TimeUnit.SECONDS);
        assertEquals(1, page.getData().size());
        assertEquals("Ben Ito", page.getData().get(0).nickname);
        assertEquals(1, page.getData().get(0).direction);
    }

    @Test
    public void unknownTokenAsksForNewLogin() throws Exception {
        YunIM im = YunIM.getInstance();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        BlockingQueue<Integer> steps = new LinkedBlockingQueue<>();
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
    }

    private IMConfig config(String token) {
        IMConfig config = new IMConfig();
        config.setHost(server.url());
        config.setOpenToken(token);
        config.setUserAgent("test");
        return config;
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
