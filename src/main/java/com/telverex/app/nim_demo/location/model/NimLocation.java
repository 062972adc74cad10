package com.telverex.app.nim_demo.location.model;

import java.io.Serializable;

/**
 * 一次定位结果
 */
public class NimLocation implements Serializable {

    private double latitude;
    private double longitude;
    private double altitude;
    private String cityName;
    private String addressStr;

    public NimLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
    }
}
