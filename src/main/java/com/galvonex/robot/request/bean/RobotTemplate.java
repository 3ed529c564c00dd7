package com.galvonex.robot.request.bean;

/**
 * A robot template: the light app and pages that create and configure robots of one kind, the
 * default name and avatar of new robots, which robot fields may be changed, and whether the
 * settings show a config bar and the webhook.
 */
public class RobotTemplate {
    private int botType;
    private String templateId;
    private String templateName;
    private String lightAppId;
    private String createJumpUrl;
    private String configJumpUrl;
    private String configJumpTitle;
    private String configFetchDataUrl;
    private String robotDefaultName;
    private String robotDefaultHead;
    private int sort;
    private boolean robotNameModifiable;
    private boolean robotHeadModifiable;
    private boolean robotDescModifiable;
    private int showConfigJumpBar;
    private int showWebhook;
    private int status;

    public RobotTemplate(int botType, String templateId, String templateName, String lightAppId,
                         String createJumpUrl, String configJumpUrl, String configJumpTitle,
                         String configFetchDataUrl, String robotDefaultName, String robotDefaultHead,
                         int sort, boolean robotNameModifiable, boolean robotHeadModifiable,
                         boolean robotDescModifiable, int showConfigJumpBar, int showWebhook, int status) {
        this.botType = botType;
        this.templateId = templateId;
        this.templateName = templateName;
        this.lightAppId = lightAppId;
        this.createJumpUrl = createJumpUrl;
        this.configJumpUrl = configJumpUrl;
        this.configJumpTitle = configJumpTitle;
        this.configFetchDataUrl = configFetchDataUrl;
        this.robotDefaultName = robotDefaultName;
        this.robotDefaultHead = robotDefaultHead;
        this.sort = sort;
        this.robotNameModifiable = robotNameModifiable;
        this.robotHeadModifiable = robotHeadModifiable;
        this.robotDescModifiable = robotDescModifiable;
        this.showConfigJumpBar = showConfigJumpBar;
        this.showWebhook = showWebhook;
        this.status = status;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public String getCreateJumpUrl() {
        return createJumpUrl;
    }

    public String getConfigJumpUrl() {
        return configJumpUrl;
    }

    public String getConfigJumpTitle() {
        return configJumpTitle;
    }

    public String getConfigFetchDataUrl() {
        return configFetchDataUrl;
    }

    public String getRobotDefaultName() {
        return robotDefaultName;
    }

    public String getRobotDefaultHead() {
        return robotDefaultHead;
    }

    public boolean isRobotNameModifiable() {
        return robotNameModifiable;
    }

    public boolean isRobotHeadModifiable() {
        return robotHeadModifiable;
    }

    public boolean isRobotDescModifiable() {
        return robotDescModifiable;
    }

    public boolean isShowConfigJumpBar() {
        return showConfigJumpBar == 1;
    }

    public boolean isShowWebhook() {
        return showWebhook == 1;
    }
}
