/*
 * Holds a coordinate in decimal degrees plus the driver's heading as a float.
 */
package com.ixleria.tripuser.bean;

/**
 * A driver's position and heading.
 */
public class DriverPoint {

    private double latitude;
    private double longitude;
    private float direction;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDirection() {
        return direction;
    }
}
