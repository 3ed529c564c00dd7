package com.galvonex.robot.request;

import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotGroupResult;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's group-robot calls ("im/robot/..."): create, read, rename, change avatar or
 * description, enable and remove robots, and read a template's config summary for a group.
 */
public class RobotApi {

    public static void createRobot(String groupId, String name, String avatar, String desc, int bizType,
                                   Response.ResponseCallback<RobotCreateCtoModel> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("robotName", name);
        body.put("robotImg", avatar);
        body.put("robotDesc", desc);
        body.put("bizType", bizType);
        ObjectJsonRequest.newRequest("im/robot/create", callback, RobotCreateCtoModel.class, body).send();
    }

    public static void getRobotById(String robotId, Response.ResponseCallback<List<RobotCtoModel>> callback) {
        getRobotsByIds(Collections.singletonList(robotId), callback);
    }

    public static void getRobotsByIds(List<String> robotIds, Response.ResponseCallback<List<RobotCtoModel>> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("robotIds", robotIds);
        new ObjectJsonListRequest<>("im/robot/list", callback, body, new TypeToken<List<RobotCtoModel>>() {
        }).send();
    }

    public static void updateRobotName(String robotId, String name, Response.ResponseCallback<String> callback) {
        update(robotId, "robotName", name, callback);
    }

    public static void updateRobotImg(String robotId, String img, Response.ResponseCallback<String> callback) {
        update(robotId, "robotImg", img, callback);
    }

    public static void updateRobotDesc(String robotId, String desc, Response.ResponseCallback<String> callback) {
        update(robotId, "robotDesc", desc, callback);
    }

    public static void setRobotEnabled(String robotId, boolean enabled, Response.ResponseCallback<String> callback) {
        update(robotId, "status", enabled ? 1 : 0, callback);
    }

    public static void deleteGroupRobot(String robotId, String groupId, Response.ResponseCallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("robotId", robotId);
        body.put("groupId", groupId);
        ObjectJsonRequest.newEmptyRequest("im/robot/delete", callback, body).send();
    }

    /**
     * The config summary of a template's robot in the group, from the template's own address.
     */
    public static void queryByGroup(String groupId, String url, Response.ResponseCallback<RobotGroupResult> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        ObjectJsonRequest.newRequest(url, callback, RobotGroupResult.class, body).send();
    }

    private static void update(String robotId, String field, Object value, Response.ResponseCallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("robotId", robotId);
        body.put(field, value);
        ObjectJsonRequest.newEmptyRequest("im/robot/update", callback, body).send();
    }
}
