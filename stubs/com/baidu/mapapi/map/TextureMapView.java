// Stand-in for the Baidu map SDK's TextureMapView: a plain View (no map is rendered) that holds
// its BaiduMap and turns touches into the map's callbacks. A single tap clicks the marker within
// 24 dp of it, or else the map at the tapped point; a double tap double-clicks; the first layout
// tells the map is loaded.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TextureMapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final GestureDetector gestures;
    private boolean zoomControlsShown = true;
    private boolean resumed;
    private boolean destroyed;
    private boolean loaded;

    public TextureMapView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                float radius = 24 * getResources().getDisplayMetrics().density;
                Marker marker = map.markerAt(e.getX(), e.getY(), radius);
                if (marker != null && map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                } else if (marker == null && map.clickListener != null) {
                    map.clickListener.onMapClick(map.fromScreen(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (map.doubleClickListener != null) {
                    map.doubleClickListener.onMapDoubleClick(map.fromScreen(e.getX(), e.getY()));
                }
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public void onResume() {
        resumed = true;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onDestroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            if (map.loadedCallback != null) {
                map.loadedCallback.onMapLoaded();
            }
        }
    }
}
