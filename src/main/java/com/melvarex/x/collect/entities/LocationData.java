package com.melvarex.x.collect.entities;

/**
 * A position as the ELBS (indoor / POI) locator hands it to check-in: coordinates, accuracy in
 * metres, the matched POI and its address parts.
 */
public class LocationData {
    private double latitude;
    private double longitude;
    private double accuracy;
    private String poiId;
    private String name;
    private String address;
    private String city;
    private String street;

    public LocationData(double latitude, double longitude, double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
