package com.galvonex.meeting.live.request.model;

import com.galvonex.meeting.av.request.AbsHeartBeatCtoModel;

/**
 * The live room's answer to a heartbeat (room status, rejoin, member change).
 */
public class LiveHeartBeatCtoModel extends AbsHeartBeatCtoModel {
}
