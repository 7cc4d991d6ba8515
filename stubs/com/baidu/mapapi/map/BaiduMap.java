// Stand-in for the Baidu map SDK's BaiduMap: keeps the map's state and overlays and tells its
// listeners what changes. No map is drawn. The screen maps to coordinates by a plain projection:
// 360 / (256 * 2^zoom) degrees a pixel, both ways, around the target at the view's centre.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final View view;
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private boolean trafficEnabled;
    private boolean heatMapEnabled;
    private int mapType = 1;
    private InfoWindow infoWindow;
    OnMapStatusChangeListener statusListener;
    OnMapLoadedCallback loadedCallback;
    OnMapClickListener clickListener;
    OnMapDoubleClickListener doubleClickListener;
    OnMarkerClickListener markerClickListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setBaiduHeatMapEnabled(boolean enabled) {
        heatMapEnabled = enabled;
    }

    public boolean isBaiduHeatMapEnabled() {
        return heatMapEnabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public InfoWindow getShownInfoWindow() {
        return infoWindow;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /**
     * Bounds come from a flat projection that scales latitude the same as longitude, not from the
     * Mercator projection the Baidu SDK draws with, so they drift from the SDK's bounds away from
     * the equator.
     */
    public MapStatus getMapStatus() {
        double half = degreesPerPixel() / 2;
        LatLng northeast = new LatLng(target.latitude + view.getHeight() * half, target.longitude + view.getWidth() * half);
        LatLng southwest = new LatLng(target.latitude - view.getHeight() * half, target.longitude - view.getWidth() * half);
        return new MapStatus(target, zoom, 0, new LatLngBounds(northeast, southwest));
    }

    /**
     * Applies the update at once, with no animation, and calls start, change and finish before
     * returning; the Baidu SDK animates over time and reports as it goes. Zoom is also not held to
     * the SDK's zoom range here.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(getMapStatus());
        }
        if (update.status != null) {
            if (update.status.target != null) {
                target = update.status.target;
            }
            if (!Float.isNaN(update.status.zoom)) {
                zoom = update.status.zoom;
            }
        }
        zoom += update.zoomBy;
        if (statusListener != null) {
            MapStatus changed = getMapStatus();
            statusListener.onMapStatusChange(changed);
            statusListener.onMapStatusChangeFinish(changed);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, zoom));
    }

    LatLng fromScreen(float x, float y) {
        double d = degreesPerPixel();
        return new LatLng(target.latitude - (y - view.getHeight() / 2.0) * d, target.longitude + (x - view.getWidth() / 2.0) * d);
    }

    /** The marker drawn closest to the point, within radius pixels of it, or null. */
    Marker markerAt(float x, float y, float radius) {
        double d = degreesPerPixel();
        LatLng p = fromScreen(x, y);
        Marker best = null;
        double bestDistance = radius;
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                LatLng m = ((Marker) o).getPosition();
                double distance = Math.hypot((m.latitude - p.latitude) / d, (m.longitude - p.longitude) / d);
                if (distance <= bestDistance) {
                    best = (Marker) o;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }
}
