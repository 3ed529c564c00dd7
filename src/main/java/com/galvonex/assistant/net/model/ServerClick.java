package com.galvonex.assistant.net.model;

/**
 * A button click as the robot gateway gets it (the JSON "buttonClick" of intentDetect): the answer
 * id, event type and data, without the page's own flags (loading, scrolling).
 */
public class ServerClick {

    private String id;
    private String eventType;
    private String eventData;

    /** Null for a null click. */
    public static ServerClick getServerClick(ButtonClick click) {
        if (click == null) {
            return null;
        }
        ServerClick serverClick = new ServerClick();
        serverClick.id = click.getId();
        serverClick.eventType = click.getEventType();
        serverClick.eventData = click.getEventData();
        return serverClick;
    }
}
