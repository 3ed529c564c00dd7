package com.galvonex.robot.request.bean;

/**
 * What a template's config page reports for a group: a short summary shown in the settings.
 */
public class RobotGroupResult {
    private String value;

    public String getValue() {
        return value;
    }
}
