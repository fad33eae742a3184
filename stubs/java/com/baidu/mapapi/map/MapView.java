// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the map widget. A plain FrameLayout with a light background (it draws no tiles and no
// overlays) and the SDK's children in the SDK's order: 0 the map surface, 1 the logo (an ImageView,
// which the app hides through getChildAt(1)), 2 the zoom controls (zoom in/out by one level). A
// one-finger drag pans the camera (OnMapStatusChangeListener start/change/finish with REASON_GESTURE);
// a tap near a marker goes to the OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

    private static final int LAND_COLOR = 0xFFF5F3F0;

    private BaiduMap map;
    private ZoomControls zoomControls;
    private String customStylePath;
    private boolean customStyleEnabled;
    private boolean scaleControlShown = true;
    private boolean resumed;
    private boolean destroyed;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private int touchSlop;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        map = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(LAND_COLOR);

        View surface = new View(context);
        surface.setBackgroundColor(LAND_COLOR);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView logo = new ImageView(context);
        logo.setContentDescription("Baidu map logo");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(v -> zoomBy(1f));
        zoomControls.setOnZoomOutClickListener(v -> zoomBy(-1f));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        destroyed = false;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        destroyed = true;
        map.clear();
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /** The stand-in has no scale bar to draw; the flag is kept. */
    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /** Path of the custom style file (the stand-in draws no tiles, so the style has no effect). */
    public void setMapCustomStylePath(String path) {
        customStylePath = path;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
        float d = density();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.gestureStart();
                }
                if (dragging) {
                    map.gestureMove((event.getX() - lastX) / d, (event.getY() - lastY) / d);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.gestureEnd();
                } else {
                    map.tap(event.getX() / d, event.getY() / d);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.gestureEnd();
                }
                return true;
            default:
                return true;
        }
    }

    float density() {
        float d = getResources().getDisplayMetrics().density;
        return d > 0 ? d : 1f;
    }

    private void zoomBy(float delta) {
        map.applyUpdate(new MapStatusUpdate(null, map.currentZoom() + delta, null),
                BaiduMap.OnMapStatusChangeListener.REASON_API_ANIMATION);
    }
}
