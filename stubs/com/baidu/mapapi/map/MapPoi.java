// Stand-in for the Baidu map SDK's MapPoi. The stand-in map has no POIs, so none is ever made.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    private String name;
    private String uid;
    private LatLng position;

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public LatLng getPosition() {
        return position;
    }
}
