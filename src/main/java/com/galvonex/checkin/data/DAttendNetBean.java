package com.galvonex.checkin.data;

/**
 * One sign record as the attendance server sends it (the sign list's "signs", and the "data" of a
 * sign-in reply): place, time (ms), photos, the record and its check point; a sign-in reply also
 * carries the medal and the attendance tips to show.
 */
public class DAttendNetBean {

    private String feature;
    private String featureDetail;
    private long time;
    private String photoIds;
    private int clockInType;
    private String recordId;
    private String pointId;
    private int pointIndex;
    private String pointType;
    private MedalBean medal;
    private DAttendTipsBean attendanceTips;

    public String getFeature() {
        return feature;
    }

    public String getFeatureDetail() {
        return featureDetail;
    }

    public long getTime() {
        return time;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public int getClockInType() {
        return clockInType;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getPointId() {
        return pointId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public String getPointType() {
        return pointType;
    }

    public MedalBean getMedal() {
        return medal;
    }

    public DAttendTipsBean getAttendanceTips() {
        return attendanceTips;
    }
}
