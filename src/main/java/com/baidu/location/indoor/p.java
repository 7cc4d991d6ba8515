/*
 * Keeps the latest location and simple position state built from vectors of the inner class b.
 * Each a(BDLocation) stores the location in c and the point in d, and on the first call after a
 * reset it also stores the point in e. It then moves j toward the point, averaging small moves and
 * jumping on large ones. The private a(b), reached through access$6200, turns the gap between d
 * and another point into a correction from an accumulated sum and a change term. b() clears that
 * state, and a() clears it only while l is set, after removing o from the handler m.
 */
package com.baidu.location.indoor;

import android.location.Location;
import android.os.Handler;

import com.baidu.location.BDLocation;

/**
 * Smooths a sequence of location coordinates.
 */
public class p {

    public interface a {
        public void a(BDLocation location);
    }

    /**
     * Receiver of smoothed locations.
     */
    a a;

    /**
     * Update interval.
     */
    long b = 450;

    /**
     * The most recent location.
     */
    BDLocation c;

    /*
     * Vector-type instance-level position objects (for direct read/write access)
     */
    private b d = null;    // the current location
    b e = null;    // the first location since the last reset
    private b f = new b();
    private b g = new b();
    private b h = new b();
    private b i = new b();

    BDLocation j = null;

    private boolean l = false;

    long k = -1;

    Handler m = new Handler();

    private Runnable n = new q(this);

    Runnable o = new r(this);

    /**
     * Returns null until a location has set d, and for a null point.
     */
    private b a(b localPoint) {
        if (d == null || localPoint == null)
            return null;

        b velocity;
        // Trace from zeroed state with d = (1, 1) and the point (0, 0): delta = (1, 1), i becomes
        // (1, 1), velocity = h - f = (0, 0), then f = (0, 0) and h = (1, 1); the result is 0.2·(1,
        // 1) + 0.01·(1, 1) − 0 = (0.21, 0.21).
        b delta = d.a(localPoint);
        i = i.b(delta);
        velocity = h.a(f);
        // f takes the old h before h takes this delta, so the next call's velocity is this delta
        // minus the one before it.
        f = new b(h);
        h = new b(delta);
        delta = delta.a(0.2); // coefficient 0.2
        b scaledSum = i.a(0.01); // coefficient 0.01
        velocity = velocity.a(-0.02); // coefficient -0.02
        delta = delta.b(scaledSum);
        return delta.b(velocity);
    }

    static b access$6200(p smoother, b point) {
        return smoother.a(point);
    }

    /**
     * Stops the smoother
     */
    public void a() {
        if (!l)
            return;

        l = false;

        handlerRemove();
    }

    private void handlerRemove() {
        m.removeCallbacks(o);
        b();
    }

    /**
     * Resets the smoother
     */
    public void b() {
        // c and j survive a reset, so j keeps blending from the last location after b() runs.
        k = -1;
        e = null;
        d = null;
        f = new b();
        g = new b();
        h = new b();
        i = new b();
    }

    public boolean c() {
        return l;
    }

    class b {

        public double a = 0, b = 0;

        public b() {
        }

        public b(double lat, double lon) {
            this.a = lat;
            this.b = lon;
        }

        public b(b copy) {
            this.a = copy.a;
            this.b = copy.b;
        }

        public b a(double scale) {
            return new b(a * scale, b * scale);
        }

        public b a(b pos) {
            return new b(a - pos.a, b - pos.b);
        }

        public b b(b pos) {
            return new b(a + pos.a, b + pos.b);
        }

        /**
         * Holds only when both absolute components lie strictly between 0 and val: (0.5, -0.3)
         * with val 1 passes, while (0, 0.5) fails.
         */
        public boolean b(double val) {
            double latitude = Math.abs(this.a);
            double longitude = Math.abs(this.b);
            return latitude > 0.0 && latitude < val && longitude > 0 && longitude < val;
        }
    }

    /**
     * 设置定位间隔
     *
     * @param period 间隔
     */
    public void a(long period) {
        b = period;
    }

    public synchronized void a(BDLocation location) {

        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();

        c = location;
        d = new b(latitude, longitude);
        b initialPoint = e;

        if (initialPoint == null) {
            initialPoint = new b(latitude, longitude);
            e = initialPoint;
        }

        // Example: j at (30.0, 120.0) and a fix at (30.00002, 120.00002), about 3 m away, leave j
        // at the midpoint (30.00001, 120.00001); a gap of exactly 10 m is still averaged.
        if (j == null) {
            j = new BDLocation(location);
        } else {
            double olat = j.getLatitude();
            double olon = j.getLongitude();
            double newLat = location.getLatitude();
            double newLon = location.getLongitude();
            float[] results = new float[2];
            Location.distanceBetween(olat, olon, newLat, newLon, results);
            float delta = results[0];  // meters

            if (delta > 10) {
                j.setLatitude(newLat);
                j.setLongitude(newLon);
            } else {
                j.setLatitude(
                        (olat + newLat) / 2
                );
                j.setLongitude(
                        (olon + newLon) / 2
                );
            }
        }
    }
}
