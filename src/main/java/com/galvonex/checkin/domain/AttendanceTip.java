package com.galvonex.checkin.domain;

import java.util.List;

/**
 * The tip that the server hands with a check-in: the alert shown after checking in and the same
 * kind of text drawn on the picture that the user may share.
 */
public class AttendanceTip {

    /** The alert of the dialog and the text of the shared picture. */
    public static class AlertInfo {
        private Alert alert;
        private Alert share;

        public Alert getAlert() {
            return alert;
        }

        public void setAlert(Alert alert) {
            this.alert = alert;
        }

        public Alert getShare() {
            return share;
        }

        public void setShare(Alert share) {
            this.share = share;
        }
    }

    /** Lines of the header (ceilText), the check-in time, and a saying with its author. */
    public static class Alert {
        public List<String> ceilText;
        public String clockInTime;
        public String tipsText;
        public String tipsAuthor;

        public List<String> getCeilText() {
            return ceilText;
        }

        public String getTipsText() {
            return tipsText;
        }

        public String getTipsAuthor() {
            return tipsAuthor;
        }
    }
}
