package com.soldavel;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.BikingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one biking route: a start marker, a terminal marker and a line through the route's
 * points. Subclasses give the marker images; without them the markers have no icon. The markers
 * carry an empty title and extra-info bundle, which the map's marker click handler reads.
 */
public class BikingRouteOverlay {
    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private BikingRouteLine routeLine;

    public BikingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(BikingRouteLine line) {
        routeLine = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        if (routeLine == null) {
            return;
        }
        removeFromMap();
        overlays.add(baiduMap.addOverlay(new MarkerOptions()
                .position(routeLine.getStarting().getLocation()).icon(getStartMarker()).title("").extraInfo(new Bundle())));
        overlays.add(baiduMap.addOverlay(new MarkerOptions()
                .position(routeLine.getTerminal().getLocation()).icon(getTerminalMarker()).title("").extraInfo(new Bundle())));
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(routeLine.getWayPoints())));
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }
}
