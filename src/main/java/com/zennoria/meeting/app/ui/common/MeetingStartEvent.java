package com.zennoria.meeting.app.ui.common;

/**
 * Posted once the meeting screen has joined the room, so the pages waiting for the start go on.
 */
public final class MeetingStartEvent {
}
