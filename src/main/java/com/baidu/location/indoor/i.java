package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.util.Date;

class i implements m.a {
    final g a_4;

    i(g locator) {
        this.a_4 = locator;
    }

    @Override
    synchronized public void a(double north, double east, double alt, long timestamp) {
        if (!a_4.n)
            return;

        a_4.J = 0.4;
        a_4.ad.a(north, east, alt, timestamp);
        double[] res = com.baidu.location.indoor.mapversion.a.a.a(a_4.w_2, north, east, alt);

        if (res != null) {
            // Only a result with res[0] == 0 is used. res[1] is longitude and res[2] is latitude.
            if (res[0] != -1 && res[0] == 0) {
                a_4.I = res[2];
                a_4.H = res[1];

                // M is cleared when it reaches 51 entries, before the add, so it never holds more
                // than 51. For example, 51 entries become 1.
                if (a_4.M.size() > 50) {
                    a_4.M.clear();
                }

                a_4.M.add(a_4.new h(
                        a_4.j.d(),
                        north,
                        alt,
                        east
                ));
                a_4.u++;

                // An exception here drops this update without notice. H, I, M and u have already
                // changed by then.
                try {
                    // 161: network location result
                    BDLocation location = new BDLocation();
                    location.setLocType(161);
                    location.setLatitude(res[2]);
                    location.setLongitude(res[1]);
                    location.setDirection((float) alt);
                    Date date = new Date();
                    location.setTime(a_4.b_3.format(date));
                    location.setFloor(a_4.w_2);

                    location.setBuildingID(a_4.x);
                    location.setBuildingName(a_4.z);
                    location.setParkAvailable(a_4.C);
                    location.setIndoorLocMode(true);

                    if (a_4.T)
                        location.setRadius(8f);
                    else
                        location.setRadius(15f);

                    location.setFusionLocInfo("res", res);
                    location.setRadius((float) res[5]);
                    location.setDirection((float) res[6]);
                    location.setSpeed((float) res[8]);
                    location.setNetworkLocationType("dr");

                    // The copy tagged "dr2" goes to U when U.c() is true, and otherwise straight
                    // through g. The original, tagged "dr", is checked against ad below.
                    BDLocation newLocation = new BDLocation(location);
                    newLocation.setNetworkLocationType("dr2");
                    if (a_4.U != null && a_4.U.c()) {
                        a_4.U.a(newLocation);
                    } else {
                        g.access$7800(a_4, newLocation, 21);
                    }

                    if (!g.e.access$6900(a_4.ad, location, res[5], "dr")) {
                        a_4.d();
                    }
                } catch (Exception e) {
                }
            } else {
                return;
            }
            return;
        } else {
            return;
        }
    }

}
