package com.galvonex.assistant.net.model;

/** One answer of the robot gateway: its id (which later clicks on it carry) and its text (title). */
public class SVoiceModel {

    String id;
    String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
