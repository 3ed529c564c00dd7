package com.galvonex.checkin.data;

import android.text.TextUtils;

import java.util.List;

/** Attendance tips after a sign-in: pictures and the alert and share texts of the share card. */
public class DAttendTipsBean {

    private String thumbnailUrl;
    private String bigPictureUrl;
    private AlertInfo alertInfo;

    /** Shown only with both texts of the card and a picture. */
    public boolean isValid() {
        return alertInfo != null && alertInfo.alert != null && alertInfo.share != null
                && (!TextUtils.isEmpty(thumbnailUrl) || !TextUtils.isEmpty(bigPictureUrl));
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    public static class AlertInfo {
        private Alert alert;
        private Alert share;

        public Alert getAlert() {
            return alert;
        }

        public Alert getShare() {
            return share;
        }
    }

    public static class Alert {
        private List<String> ceilText;
        private String clockInTime;
        private String tipsAuthor;
        private String tipsText;

        public List<String> getCeilText() {
            return ceilText;
        }

        public String getClockInTime() {
            return clockInTime;
        }

        public String getTipsAuthor() {
            return tipsAuthor;
        }

        public String getTipsText() {
            return tipsText;
        }
    }
}
