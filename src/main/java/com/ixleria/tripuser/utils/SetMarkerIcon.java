package com.ixleria.tripuser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixleria.tripuser.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Icons of the drivers' car markers: the car picture at a URL once loaded, the stock car icon until then (or when
 * the URL is null).
 */
public class SetMarkerIcon {

    private static final SetMarkerIcon INSTANCE = new SetMarkerIcon();
    private final Map<String, BitmapDescriptor> loaded = new HashMap<>();

    public static SetMarkerIcon getInstance() {
        return INSTANCE;
    }

    public BitmapDescriptor getDriverBitmap(String url) {
        BitmapDescriptor icon = url == null ? null : loaded.get(url);
        return icon != null ? icon : BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
    }

    /** Loads the picture at url and puts it on the marker when it arrives. */
    public void setDriverBitmap(Context context, final String url, final Marker marker) {
        if (url == null || context == null) {
            return;
        }
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                loaded.put(url, icon);
                marker.setIcon(icon);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
