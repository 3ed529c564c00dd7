package com.galvonex.checkin.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One check-in reminder: the time of day (HH:mm), the weekdays it rings on and whether it is on.
 * The weekdays are bits of remindWeekDate, bit 0 for Calendar.SUNDAY (1) up to bit 6 for
 * Calendar.SATURDAY (7). A smart-workday reminder rings on the working days of the schedule.
 */
public class SignRemindNewInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String remindTime;
    private int remindWeekDate;
    private boolean smartWorkDay;
    private boolean remind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getRemindWeekDate() {
        return remindWeekDate;
    }

    public void setRemindWeekDate(int remindWeekDate) {
        this.remindWeekDate = remindWeekDate;
    }

    public boolean isSmartWorkDay() {
        return smartWorkDay;
    }

    public void setSmartWorkDay(boolean smartWorkDay) {
        this.smartWorkDay = smartWorkDay;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    /**
     * @param day a Calendar.DAY_OF_WEEK value, 1 (Sunday) to 7 (Saturday)
     */
    public boolean isContainDay(int day) {
        if (day < 1 || day > 7) {
            return false;
        }
        return (remindWeekDate & (1 << (day - 1))) != 0;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("remindTime", remindTime);
            json.put("remindWeekDate", remindWeekDate);
            json.put("smartWorkDay", smartWorkDay);
            json.put("isRemind", remind);
        } catch (Exception e) {
            // the keys are plain strings, nothing can fail
        }
        return json;
    }

    public static SignRemindNewInfo fromJson(JSONObject json) {
        SignRemindNewInfo info = new SignRemindNewInfo();
        if (json == null) {
            return info;
        }
        info.id = json.optString("id", null);
        info.remindTime = json.optString("remindTime", null);
        info.remindWeekDate = json.optInt("remindWeekDate");
        info.smartWorkDay = json.optBoolean("smartWorkDay");
        info.remind = json.optBoolean("isRemind");
        return info;
    }
}
