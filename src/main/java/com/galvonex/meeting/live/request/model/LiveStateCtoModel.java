package com.galvonex.meeting.live.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * What an ended live room came to (the room's statistics), handed to the live end screen.
 */
public class LiveStateCtoModel implements IProguardKeeper, Serializable {
}
