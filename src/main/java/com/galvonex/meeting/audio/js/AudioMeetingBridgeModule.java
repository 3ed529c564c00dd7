/*
 * Registers the voice meeting's JavaScript bridge operations. The only mapping added is the name
 * "voiceMeetingRecordFile" to VoiceRecordFileOperation, so a page calling that name reaches its
 * handler; the option and base-operation hooks add nothing.
 */
package com.galvonex.meeting.audio.js;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

/**
 * Description：<br>
 *     语音会议的jsbridge
 */


public class AudioMeetingBridgeModule implements IJsBridgeModule {

    @Override
    public void applyOptions(Context context) {
    }

    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> map) {

    }

    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends ActivityOperation>> map) {
        map.put("voiceMeetingRecordFile", VoiceRecordFileOperation.class);
    }

}
