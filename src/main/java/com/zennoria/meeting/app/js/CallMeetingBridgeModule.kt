/*
 * Registers the three meeting operations under the names a JS bridge call uses to pick them; the
 * module sets no options and adds no base operations, so only this map changes.
 */
package com.zennoria.meeting.app.js

import android.content.Context
import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import com.galvonex.android.service.base.IProguard

/**
 * 语音会议
 */
class CallMeetingBridgeModule : IJsBridgeModule {
    override fun applyOptions(context: Context?) {
    }

    /**
     * Keys map straight to classes, so registering a name again replaces its class.
     */
    override fun registerBaseJsOperation(oldJsOperation: MutableMap<String, Class<out ActivityOperation>>) {
        oldJsOperation["createVideoMeeting"] = CreateVideoMeetingOperation::class.java
        oldJsOperation["createCallMeeting"] = CreateCallMeetingOperation::class.java
        oldJsOperation["joinCallMeeting"] = JoinCallMeetingOperation::class.java
    }

    override fun registerBaseOperation(operation: MutableMap<String, Class<out BaseOperation>>?) {
    }
}
