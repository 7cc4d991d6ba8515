// Stand-in for the Baidu location SDK's indoor locator (com.baidu.location.indoor.g), an engine
// with its own indoor map data that can't be had here. It has only the members that h and i use,
// and keeps what they report to it (reports, with their types), what they hand to ae, and how
// often they call d(), so that a host can see it.
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class g {
    /** Indoor locating is on. */
    boolean n;
    /** Whether the building has a dense beacon layout (smaller radius). */
    boolean T;
    double H;
    double I;
    double J;
    /** Floor, building id and building name of the indoor fix. */
    String w_2;
    String x;
    String z;
    /** Parking availability. */
    int C;
    /** Count of map-matched dead-reckoning points. */
    int u;
    /** The smoother, when one is used. */
    p U;
    e ad = new e();
    final m j = new m();
    final List<h> M = new ArrayList<>();
    final SimpleDateFormat b_3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    final List<BDLocation> reported = new ArrayList<>();
    final List<Integer> reportedTypes = new ArrayList<>();
    final List<BDLocation> handed = new ArrayList<>();
    int dCalls;

    /** The latest fixes, as the locator keeps them. */
    final p.a ae = new p.a() {
        @Override
        public void a(BDLocation location) {
            handed.add(location);
        }
    };

    boolean f() {
        return n;
    }

    /** Ends the indoor session. */
    void d() {
        dCalls++;
    }

    static void access$7800(g locator, BDLocation location, int type) {
        locator.reported.add(location);
        locator.reportedTypes.add(type);
    }

    /** One point of the dead-reckoning history. */
    class h {
        final long time;
        final double north;
        final double alt;
        final double east;

        h(long time, double north, double alt, double east) {
            this.time = time;
            this.north = north;
            this.alt = alt;
            this.east = east;
        }
    }

    /** Tracks when a fix was last accepted (c) and dead reckoning last moved (e), in ms. */
    static class e {
        long c = System.currentTimeMillis();
        long e = c;

        void a(double north, double east, double alt, long timestamp) {
            e = System.currentTimeMillis();
        }

        /** Accepts a fix on the globe with a finite, positive radius. */
        static boolean access$6900(e tracker, BDLocation location, double radius, String type) {
            if (!(radius > 0) || Double.isInfinite(radius)
                    || Math.abs(location.getLatitude()) > 90 || Math.abs(location.getLongitude()) > 180) {
                return false;
            }
            tracker.c = System.currentTimeMillis();
            return true;
        }
    }
}
