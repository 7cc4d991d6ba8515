// Stand-in for the Baidu search SDK's BikingRouteLine: a route's ends and the points along it.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class BikingRouteLine {
    private final List<LatLng> points;

    BikingRouteLine(List<LatLng> points) {
        this.points = points;
    }

    public RouteNode getStarting() {
        return new RouteNode(points.get(0));
    }

    public RouteNode getTerminal() {
        return new RouteNode(points.get(points.size() - 1));
    }

    public List<LatLng> getWayPoints() {
        return points;
    }
}
