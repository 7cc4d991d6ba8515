/*
 * Handles each north/east/altitude sample passed to the m.a callback for the g held in a, and
 * ignores it unless a.n is set. The sample goes to a.ad.a and, together with a.w_2, to
 * com.baidu.location.indoor.mapversion.a.a.a. An array result whose first element is 0 updates
 * a.H, a.I, a.M and a.u and becomes a type 161 location tagged "dr". A copy tagged "dr2" goes to
 * a.U.a when a.U exists and a.U.c() is true, and otherwise to g.access$7800 with code 21.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.util.Date;

class i implements m.a {
    final g a;

    i(g locator) {
        this.a = locator;
    }

    @Override
    synchronized public void a(double north, double east, double alt, long timestamp) {
        if (!a.n)
            return;

        a.J = 0.4;
        a.ad.a(north, east, alt, timestamp);
        double[] res = com.baidu.location.indoor.mapversion.a.a.a(a.w_2, north, east, alt);

        if (res != null) {
            if (res[0] == 0) {
                a.I = res[2];
                a.H = res[1];

                // Clearing happens only once the list holds more than 50 entries, so it peaks at
                // 51: at 51 the next sample empties it and leaves 1.
                if (a.M.size() > 50) {
                    a.M.clear();
                }

                a.M.add(a.new h(
                        a.j.d(),
                        north,
                        alt,
                        east
                ));
                a.u++;

                // res is read up to index 8 inside this try, and any exception is dropped, with
                // a.H, a.I, a.M and a.u already updated by then.
                try {
                    // 161: network location result
                    BDLocation location = new BDLocation();
                    location.setLocType(161);
                    location.setLatitude(res[2]);
                    location.setLongitude(res[1]);
                    location.setDirection((float) alt);
                    Date date = new Date();
                    location.setTime(a.b_3.format(date));
                    location.setFloor(a.w_2);

                    location.setBuildingID(a.x);
                    location.setBuildingName(a.z);
                    location.setParkAvailable(a.C);
                    location.setIndoorLocMode(true);

                    if (a.T)
                        location.setRadius(8f);
                    else
                        location.setRadius(15f);

                    location.setFusionLocInfo("res", res);
                    location.setRadius((float) res[5]);
                    location.setDirection((float) res[6]);
                    location.setSpeed((float) res[8]);
                    location.setNetworkLocationType("dr");

                    BDLocation newLocation = new BDLocation(location);
                    newLocation.setNetworkLocationType("dr2");
                    if (a.U != null && a.U.c()) {
                        a.U.a(newLocation);
                    } else {
                        g.access$7800(a, newLocation, 21);
                    }

                    if (!g.e.access$6900(a.ad, location, res[5], "dr")) {
                        a.d();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}
