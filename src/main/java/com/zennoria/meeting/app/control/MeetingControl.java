package com.zennoria.meeting.app.control;

import org.json.JSONObject;

/**
 * The meeting's event hub: the server's commands (parsed by {@link MeetingEventHandler}) and the
 * media engine's events ({@link #engineListener} is the engine's listener) reach every observer
 * added here.
 */
public abstract class MeetingControl {

    protected final MeetingEventHandler engineListener = new MeetingEventHandler();

    public boolean add(MeetingEventObserver observer) {
        return engineListener.add(observer);
    }

    public boolean remove(MeetingEventObserver observer) {
        return engineListener.remove(observer);
    }

    protected void addEventHandler(MeetingEventObserver observer) {
        engineListener.add(observer);
    }

    protected void removeEventHandler(MeetingEventObserver observer) {
        engineListener.remove(observer);
    }

    /**
     * A command the server sent to the meeting ("join", "quit", "conMikeStatus" ...).
     */
    public void parseCmd(String cmd, JSONObject data) {
        engineListener.parseCmd(cmd, data);
    }

    /**
     * A pushed meeting message (comments).
     */
    public void parsePush(String data) {
        engineListener.parsePush(data);
    }
}
