package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.dao.RobotCacheDao;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.melvenix.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** The robots of Ada's groups come to her phone with the sync of her groups (RobotCacheDao.syncRobotsFromServer). */
@RunWith(RobolectricTestRunner.class)
public class GroupRobotSyncTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    /**
     * Ben made a robot in g1 and it posted there: Ada's sync of her groups fetches g1's robots
     * (the group's robot time is newer than the one her phone synced), keeps them where the chat
     * looks a robot up, and marks g1's robots synced. Ben writes in g1: her next sync brings his text
     * but does not fetch g1's unchanged robots again. Ben renames it and it posts again: her next
     * sync brings the new name. Ben takes it off g1 and writes there: her next sync drops it.
     */
    @Test
    public void aRobotBenMadeRenamedAndTookOffFollowsOnAdasPhoneWithTheSyncOfHerGroups() throws Exception {
        Calls.Outcome<RobotCreateCtoModel> made = new Calls.Outcome<>();
        RobotApi.createRobot("g1", "Build bot", "", "reports builds", 0, made);
        Calls.await(made);
        String robotId = made.result.getRobotId();
        AtomicInteger fetches = new AtomicInteger();
        StubServer.Handler[] batch = new StubServer.Handler[1];
        batch[0] = server.route("/im/robot/batch", call -> {
            fetches.incrementAndGet();
            return batch[0].handle(call);
        });
        post(made.result.getFullWebhook(), "build is green");
        String[] ben = {NetworkTime.getInstance().getOpenToken(), HttpRemoter.openToken};

        ChatReceiveTest.launchAsAda();
        RobotCtoModel robot = awaitValue(() -> RobotCacheDao.getRobot("g1", robotId));
        assertEquals("Build bot", robot.robotName);
        assertEquals("reports builds", robot.robotDesc);
        String robotTime = server.store.find("groups", "id", "g1").get("robotUpdateTime").getAsString();
        awaitAdvancing(() -> robotTime.equals(GroupCacheItem.loadGroup("g1").syncedRobotUpdateTime));
        Calls.settle();
        int fetched = fetches.get();

        asBen(ben, () -> ChatReceiveTest.send("Lunch at noon"));
        awaitAdvancing(() -> GroupCacheItem.loadGroup("g1").lastMsg != null
                && "Lunch at noon".equals(GroupCacheItem.loadGroup("g1").lastMsg.content));
        Calls.settle();
        assertEquals(robotTime, GroupCacheItem.loadGroup("g1").syncedRobotUpdateTime);
        assertEquals(fetched, fetches.get());

        asBen(ben, () -> {
            Calls.Outcome<String> renamed = new Calls.Outcome<>();
            RobotApi.updateRobotName(robotId, "Deploy bot", renamed);
            Calls.await(renamed);
        });
        post(made.result.getFullWebhook(), "deployed");
        // the sync clears g1's robots before it writes them again: a look in between finds none
        awaitAdvancing(() -> {
            RobotCtoModel kept = RobotCacheDao.getRobot("g1", robotId);
            return kept != null && "Deploy bot".equals(kept.robotName);
        });

        asBen(ben, () -> {
            Calls.Outcome<String> deleted = new Calls.Outcome<>();
            RobotApi.deleteGroupRobot(robotId, "g1", deleted);
            Calls.await(deleted);
            ChatReceiveTest.send("The build bot is gone");
        });
        awaitAdvancing(() -> RobotCacheDao.getRobot("g1", robotId) == null);
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    private interface Step {
        void run() throws Exception;
    }

    /** What Ben does on the server (with his tokens) while Ada is signed in on the phone. */
    private static void asBen(String[] ben, Step step) throws Exception {
        String[] ada = {NetworkTime.getInstance().getOpenToken(), HttpRemoter.openToken};
        NetworkTime.getInstance().setOpenToken(ben[0]);
        HttpRemoter.openToken = ben[1];
        try {
            step.run();
        } finally {
            NetworkTime.getInstance().setOpenToken(ada[0]);
            HttpRemoter.openToken = ada[1];
        }
    }

    /** What a service outside posts to the robot's webhook. */
    private static void post(String url, String text) throws Exception {
        String json = "{\"content\":\"" + text + "\"}";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
