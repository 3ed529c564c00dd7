/*
 * Plugs the meeting features into the light-app JS bridge runtime. Of its three registration
 * hooks, only the JS-operation one adds entries: it maps two JS call names to the operation
 * classes for a voice meeting and a live broadcast.
 */
package com.galvonex.meeting.call.js;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

/**
 * 【JS接口模块，提供js接口】
 *
 */
public class CallMeetingBridgeModule implements IJsBridgeModule {
    @Override
    public void applyOptions(Context applicationContext) {

    }

    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> operations) {

    }

    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends ActivityOperation>> commonJsOperations) {
        // Each key is the name a page calls. The map holds classes, not instances.
        commonJsOperations.put("createVoiceMeeting", CreateVoiceMeetingOperation.class);
        commonJsOperations.put("createLive", CreateLiveOperation.class);
    }
}
