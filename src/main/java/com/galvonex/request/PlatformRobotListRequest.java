package com.galvonex.request;

import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

/** The enabled robots of a group, which members can @-mention ("im/robot/group"). */
public class PlatformRobotListRequest extends ObjectJsonListRequest<List<RobotCtoModel>> {

    public PlatformRobotListRequest(String groupId, Response.ResponseCallback<List<RobotCtoModel>> callback) {
        super("im/robot/group", callback, Collections.singletonMap("groupId", groupId),
                new TypeToken<List<RobotCtoModel>>() {
                });
    }
}
