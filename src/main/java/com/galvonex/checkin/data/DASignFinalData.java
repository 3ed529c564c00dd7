package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * One row of the check-in home's record list: a sign record (online, offline or failed), a check
 * point still to sign, or the list's header, empty row and footer (itemType).
 */
public class DASignFinalData implements Serializable {

    public static final int ITEM_HEADER = 0;
    public static final int ITEM_POINT = 1;
    public static final int ITEM_OFFLINE = 2;
    public static final int ITEM_NORMAL = 3;
    public static final int ITEM_FAILED = 4;
    public static final int ITEM_REISSUE = 5;
    public static final int ITEM_RESCUE = 6;
    public static final int ITEM_EMPTY = 7;
    public static final int ITEM_FOOTER = 8;

    private int itemType = ITEM_NORMAL;
    private String recordId;
    private String removeRecordId;
    private String pointId;
    private int pointIndex;
    private String pointType;
    private long lTime;
    private int type;
    private String feature;
    private String featureDetail;
    private String photoIds;
    private boolean signOffline;
    private boolean composite;
    private boolean highLight;

    public DASignFinalData() {
    }

    public DASignFinalData(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRemoveRecordId() {
        return removeRecordId;
    }

    public void setRemoveRecordId(String removeRecordId) {
        this.removeRecordId = removeRecordId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    /** Time of the sign, ms. */
    public long getlTime() {
        return lTime;
    }

    public void setlTime(long lTime) {
        this.lTime = lTime;
    }

    /** The record's clock-in type; 7 is an intelligent (automatic) sign. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getFeatureDetail() {
        return featureDetail;
    }

    public void setFeatureDetail(String featureDetail) {
        this.featureDetail = featureDetail;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public boolean isSignOffline() {
        return signOffline;
    }

    public void setSignOffline(boolean signOffline) {
        this.signOffline = signOffline;
    }

    public boolean isComposite() {
        return composite;
    }

    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }
}
