package com.galvonex.assistant.net.model;

/**
 * A tap on a button of the assistant (a card's button, a quick entry, a command of the page): the
 * event that the robot gateway gets (type, data, the id of the answer it belongs to), and how the
 * page waits for the reply (a loading dialog, scrolling the reply into view).
 */
public class ButtonClick {

    /** The event type of the page's own commands (the guide ...). */
    public static final String TYPE_COMMAND = "Command";

    private String id;
    private String eventType;
    private String eventData;
    private boolean showLoading;
    private boolean needScroll;

    /** A command of the page itself, e.g. AsCommand.SHOW_GUIDE. */
    public static ButtonClick getCmdButtonClick(String command) {
        ButtonClick click = new ButtonClick();
        click.eventType = TYPE_COMMAND;
        click.eventData = command;
        return click;
    }

    /** The click that a jump into the assistant stands for (e.g. "StartIntent", "LightAppId=..."). */
    public static ButtonClick generateAssistantJumpClick(String eventType, String eventData, boolean showLoading) {
        ButtonClick click = new ButtonClick();
        click.eventType = eventType;
        click.eventData = eventData;
        click.showLoading = showLoading;
        return click;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
