package com.galvonex.request;

import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The robots of several groups at once, by group id ("im/robot/batch"). */
public class BatchGroupRobotListRequest extends ObjectJsonListRequest<Map<String, List<RobotCtoModel>>> {

    public BatchGroupRobotListRequest(List<String> groupIds, Response.ResponseCallback<Map<String, List<RobotCtoModel>>> callback) {
        super("im/robot/batch", callback, Collections.singletonMap("groupIds", groupIds),
                new TypeToken<Map<String, List<RobotCtoModel>>>() {
                });
    }
}
