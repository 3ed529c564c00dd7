package com.galvonex.location.data;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One located position, whichever engine produced it: coordinates, accuracy, time, the address
 * parts when the engine looked them up, and the engine's own source code.
 */
public class YZJLocation implements Serializable, IProguardKeeper {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String featureName;
    private String address;
    private float direction;
    private float accuracy;
    private long time;
    private int sourceType;

    public YZJLocation() {
    }

    public YZJLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * JSON handed to light apps. isOnlyOnLine means the fix came from an online engine, so its
     * address parts are sent too; an offline fix carries only position, accuracy and time.
     */
    public static JSONObject kdLocationToJson(YZJLocation location, boolean isOnlyOnLine) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("latitude", location.getLatitude());
        json.put("longitude", location.getLongitude());
        json.put("accuracy", location.getAccuracy());
        json.put("time", location.getTime());
        if (isOnlyOnLine) {
            json.put("province", location.getProvince() == null ? "" : location.getProvince());
            json.put("city", location.getCity() == null ? "" : location.getCity());
            json.put("district", location.getDistrict() == null ? "" : location.getDistrict());
            json.put("street", location.getStreet() == null ? "" : location.getStreet());
            json.put("name", location.getFeatureName() == null ? "" : location.getFeatureName());
            json.put("address", location.getAddress() == null ? "" : location.getAddress());
        }
        return json;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /** Moves the fix to the position (after a conversion into the map's coordinate system). */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "YZJLocation{" + latitude + "," + longitude + ", accuracy=" + accuracy + ", time=" + time
                + ", source=" + sourceType + ", address=" + address + ", featureName=" + featureName + "}";
    }
}
