package com.galvonex.checkin.data;

import java.util.List;

/** The reply of the sign list: today's signs of the user and the check points of its group. */
public class DASignListNetBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DAttendNetBean> signs;
        private List<PointBean> points;

        public List<DAttendNetBean> getSigns() {
            return signs;
        }

        public List<PointBean> getPoints() {
            return points;
        }
    }
}
