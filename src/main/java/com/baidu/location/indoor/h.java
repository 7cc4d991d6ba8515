/*
 * Handles each BDLocation passed through the p.a callback for the g held in a. While a.f() is
 * true, the location may first be reduced to a type 61 result. A copy, enriched from the string
 * com.baidu.location.e.f returns, goes to g.access$7800 with code 29, and the original goes to
 * a.ae.a. The closing check calls a.d() whatever a.f() returns.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

class h implements p.a {

    final g a;

    h(g locator) {
        a = locator;
    }

    @Override
    public void a(BDLocation location) {

        if (a.f()) {
            // Both a.ad timestamps are compared as milliseconds against the clock: with c set 25 s
            // ago and e set 5 s ago, the floor and building fields are cleared.
            if (a.ad != null
                    && System.currentTimeMillis()
                    - a.ad.c > 20000
                    && System.currentTimeMillis()
                    - a.ad.e < 10000) {
                // 61: GPS location result, without indoor details
                location.setLocType(61);
                location.setFloor(null);
                location.setBuildingID(null);
                location.setBuildingName(null);
            }

            BDLocation newLocation = new BDLocation(location);

            if (com.baidu.location.e.f.a().j()) {
                String gnssFix = com.baidu.location.e.f.a()
                        .g();
                if (gnssFix != null) {
                    BDLocation gnssLocation = new BDLocation(gnssFix);
                    newLocation.setLocType(61);
                    newLocation.setSatelliteNumber(gnssLocation
                            .getSatelliteNumber());
                    newLocation.setSpeed(gnssLocation.getSpeed());
                    newLocation.setAltitude(gnssLocation
                            .getAltitude());
                    newLocation.setDirection(gnssLocation
                            .getDirection());
                }

            }

            g.access$7800(a, newLocation,
                    29);
            a.ae.a(location);
        }

        long curTime = System.currentTimeMillis();
        if (a.ad != null
                && curTime
                - a.ad.c > 30000
                && curTime
                - a.ad.e > 30000) {
            a.d();
        }
    }
}
