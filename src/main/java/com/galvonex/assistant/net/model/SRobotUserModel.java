package com.galvonex.assistant.net.model;

/** The robot's answer to a new or updated session: the welcome text it greets the user with. */
public class SRobotUserModel {

    private String text;

    public String getText() {
        return text;
    }
}
