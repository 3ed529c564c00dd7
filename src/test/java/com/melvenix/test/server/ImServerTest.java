package com.melvenix.test.server;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A group's robots, kept by the stand-in for the group's members. */
@RunWith(RobolectricTestRunner.class)
public class ImServerTest extends StandInTest {

    @Test
    public void aRobotMadeInAGroupIsListedAndCanBeSwitchedOff() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        Calls.Outcome<RobotCreateCtoModel> created = new Calls.Outcome<>();
        RobotApi.createRobot("g1", "Build bot", "", "reports builds", 1, created);
        await(created);
        String robotId = created.result.getRobotId();

        Calls.Outcome<String> off = new Calls.Outcome<>();
        RobotApi.setRobotEnabled(robotId, false, off);
        await(off);
        Calls.Outcome<List<RobotCtoModel>> listed = new Calls.Outcome<>();
        RobotApi.getRobotById(robotId, listed);
        await(listed);

        assertTrue(off.succeeded);
        RobotCtoModel robot = listed.result.get(0);
        assertEquals("Build bot", robot.robotName);
        assertEquals("g1", robot.groupId);
        assertEquals("p1", robot.createUserId);
        assertEquals(0, robot.status);
    }

    @Test
    public void someoneOutsideTheGroupCannotAddARobot() throws Exception {
        Calls.signIn("13800000003", "cleo-pass-3");
        Calls.Outcome<RobotCreateCtoModel> created = new Calls.Outcome<>();

        RobotApi.createRobot("g1", "Spy bot", "", "", 1, created);
        await(created);

        assertFalse(created.succeeded);
        assertEquals(404, created.failure.getErrorCode());
    }
}
