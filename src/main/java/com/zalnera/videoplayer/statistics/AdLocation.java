/*
 * Keeps one process-wide record of the last device location and city code. Every setter and getter
 * holds the instance's lock, so setLocation stores its three fields together.
 */
package com.zalnera.videoplayer.statistics;

import android.location.Location;

/**
 * Where the device was last located, reported with ads and playbacks; 0 while no location is
 * known.
 */
public class AdLocation {

    private static final AdLocation instance = new AdLocation();

    private double longitude;
    private double latitude;
    private float accuracy;
    private String cityCode = "";

    public static AdLocation getinstance() {
        return instance;
    }

    /**
     * location must not be null; the city code stays as it was.
     */
    public synchronized void setLocation(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        accuracy = location.getAccuracy();
    }

    public synchronized double getLongitude() {
        return longitude;
    }

    public synchronized double getLatitude() {
        return latitude;
    }

    public synchronized float getAccuracy() {
        return accuracy;
    }

    public synchronized void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /** "" while the city is not known. */
    public synchronized String getCityCode() {
        return cityCode;
    }
}
