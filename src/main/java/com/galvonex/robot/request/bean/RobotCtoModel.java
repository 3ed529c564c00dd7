package com.galvonex.robot.request.bean;

import com.melvenix.android.util.UrlUtils;

import java.io.Serializable;

/**
 * A group robot: its name, avatar (a file id or an address), description, the group it lives in
 * and the webhook that posts as it. status 1 = enabled; bizType 0 = a custom robot (no template).
 */
public class RobotCtoModel implements Serializable {
    public String robotId;
    public String robotName;
    public String robotImg;
    public String robotDesc;
    public String groupId;
    public String createUserId;
    public String fullWebhook;
    public String previewUrl;
    public long createTime;
    public long lastUpdateTime;
    public int isAdd;
    public int status;
    public int type;
    public int softDel;
    public int bizType;
    public int reply;

    /**
     * The address of a robot avatar: an http(s) address as it is, a file id as the server's file
     * download address, nothing for nothing.
     */
    public static String formatRealImgUrl(String robotImg) {
        if (robotImg == null || robotImg.length() == 0) {
            return null;
        }
        return UrlUtils.isWebUrl(robotImg) ? robotImg : UrlUtils.buildUrl("/im/file/" + robotImg);
    }

    public String getRobotId() {
        return robotId;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public String getRobotImg() {
        return robotImg;
    }

    public void setRobotImg(String robotImg) {
        this.robotImg = robotImg;
    }

    public String getRobotDesc() {
        return robotDesc;
    }

    public void setRobotDesc(String robotDesc) {
        this.robotDesc = robotDesc;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFullWebhook() {
        return fullWebhook;
    }

    public int getBizType() {
        return bizType;
    }

    public boolean isEnable() {
        return status == 1;
    }

    public void setEnable(boolean enable) {
        status = enable ? 1 : 0;
    }

    public boolean isCustomTemplate() {
        return bizType == 0;
    }
}
