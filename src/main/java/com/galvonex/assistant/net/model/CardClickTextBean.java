package com.galvonex.assistant.net.model;

/**
 * A button of an answer's card, or a quick entry under the chat: its text and logo, a link it
 * opens, or the event it sends back to the robot (type, data), and how the page waits for that
 * (loading dialog; whether the tapped text shows as the user's line).
 */
public class CardClickTextBean {

    private String text;
    private String logo;
    private String url;
    private String eventType;
    private String eventData;
    private boolean showLoading;
    private boolean showSelectText;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isShowSelectText() {
        return showSelectText;
    }
}
