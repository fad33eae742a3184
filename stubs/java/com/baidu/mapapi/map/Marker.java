// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: a point overlay (driver and car markers in TripFragment, TripActivity, UserTripActivity;
// start/terminal markers of the project's route overlay helper).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;
    private final float anchorX;
    private final float anchorY;
    private final boolean flat;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, float rotate, float anchorX, float anchorY,
           boolean flat, int zIndex, Bundle extraInfo) {
        super(map, zIndex, extraInfo);
        this.position = position;
        this.icon = icon;
        this.rotate = rotate;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.flat = flat;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
    }

    /** Moves the marker together with its info window (the stand-in shows no info windows). */
    public void setPositionWithInfoWindow(LatLng position) {
        setPosition(position);
    }

    /** Rotation in degrees, anticlockwise, normalised to 0..360. */
    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = BaiduMap.normaliseRotate(rotate);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", rotate=" + rotate + ", anchor=" + anchorX + "," + anchorY
                + ", flat=" + flat + ", zIndex=" + zIndex + ", icon=" + icon + "}";
    }
}
