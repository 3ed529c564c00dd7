package com.galvonex.robot.request.bean;

/**
 * The server's answer to creating a robot: its id, its webhook and who created it.
 */
public class RobotCreateCtoModel {
    private String robotId;
    private String fullWebhook;
    private String createUserId;

    public String getRobotId() {
        return robotId;
    }

    public String getFullWebhook() {
        return fullWebhook;
    }

    public String getCreateUserId() {
        return createUserId;
    }
}
