// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: a marker/location icon made by BitmapDescriptorFactory. It records where the image comes
// from (a resource id, an asset name, or a bitmap drawn from a view); nothing is decoded, as the
// stand-in map draws no overlays.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;   // 0 when not from a resource
    private final String assetName; // null when not from an asset
    private final Bitmap bitmap;    // null when not from a bitmap or view

    BitmapDescriptor(int resourceId, String assetName, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.assetName = assetName;
        this.bitmap = bitmap;
    }

    /** Frees the bitmap drawn from a view, if any. */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public String toString() {
        if (bitmap != null) {
            return "BitmapDescriptor{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}";
        }
        if (assetName != null) {
            return "BitmapDescriptor{asset " + assetName + "}";
        }
        return "BitmapDescriptor{resource 0x" + Integer.toHexString(resourceId) + "}";
    }
}
