// Stand-in for the Baidu map SDK's Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private BitmapDescriptor icon;
    private LatLng position;
    private String title;
    private Bundle extraInfo;

    Marker(MarkerOptions options) {
        icon = options.icon;
        position = options.position;
        title = options.title;
        extraInfo = options.extraInfo;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Null passes here; the SDK's Marker throws IllegalArgumentException on a null icon or
     * position.
     */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
