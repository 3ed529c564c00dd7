package com.galvonex.request;

import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

/** The templates that a group robot can be made from, of one robot type, -1 for all ("im/robot/template/list"). */
public class RobotTemplateListRequest extends ObjectJsonListRequest<List<RobotTemplate>> {

    public RobotTemplateListRequest(int botType, Response.ResponseCallback<List<RobotTemplate>> callback) {
        super("im/robot/template/list", callback, Collections.singletonMap("botType", botType),
                new TypeToken<List<RobotTemplate>>() {
                });
    }
}
