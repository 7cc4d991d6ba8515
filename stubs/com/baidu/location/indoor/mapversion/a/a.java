// Stand-in for the Baidu location SDK's indoor map matching (indoor.mapversion.a.a), whose map
// data can't be had here. It passes the dead-reckoned point through in the layout that i reads:
// 0 status (0 matched, -1 when no floor is known to match on), 1 longitude (east), 2 latitude
// (north), 5 radius in m, 6 direction (the third input), 8 speed.
package com.baidu.location.indoor.mapversion.a;

public class a {
    private static final double RADIUS = 3.0;

    public static double[] a(String floor, double north, double east, double direction) {
        double[] res = new double[9];
        res[0] = floor == null || floor.isEmpty() ? -1 : 0;
        res[1] = east;
        res[2] = north;
        res[5] = RADIUS;
        res[6] = direction;
        return res;
    }
}
