package com.galvonex.checkin.domain;

/** A medal earned by a sign-in, as the medal dialog shows it. */
public class SignMedal {

    public boolean isAlert;
    public int alertType;
    public String title;
    public String content;
    public String detailAddress;
    public int priority;
    public String leftBtnText;
    public String rightBtnText;
    public String picUrl;
    public String appId;
}
