/*
 * Implemented by flow activities; AbsFlowActivity calls onFlowStop when the Wi-Fi-changed tip
 * reports a stop.
 */
package com.galvonex.meeting.common.flow;

public interface FlowStopListener {
    void onFlowStop();
}
