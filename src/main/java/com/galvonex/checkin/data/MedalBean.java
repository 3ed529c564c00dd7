package com.galvonex.checkin.data;

/** A medal that a sign-in earned; alertType 1 shows a dialog, 2 a picture card. */
public class MedalBean {

    private boolean alert;
    private int alertType;
    private String title;
    private String content;
    private String detailAddress;
    private int priority;
    private String leftBtnText;
    private String rightBtnText;
    private String picUrl;
    private String appId;

    public boolean isAlert() {
        return alert;
    }

    public int getAlertType() {
        return alertType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public int getPriority() {
        return priority;
    }

    public String getLeftBtnText() {
        return leftBtnText;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getAppId() {
        return appId;
    }
}
