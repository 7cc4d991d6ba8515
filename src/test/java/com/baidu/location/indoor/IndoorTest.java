/*
 * Drives the smoother p with fixes and checks the fields it sets, runs its ticks q and r on
 * Robolectric's main looper, and feeds h and i to check what the engine g records. JUnit makes a
 * new test instance per method, so each test gets its own g.
 */
package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The smoother p and the receivers h and i, driven as the indoor engine g drives them. */
@RunWith(RobolectricTestRunner.class)
public class IndoorTest {
    private final g engine = new g();

    /**
     * Builds a BDLocation with only latitude and longitude set; every other field keeps
     * BDLocation's defaults.
     */
    static BDLocation fix(double lat, double lon) {
        BDLocation l = new BDLocation();
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void smootherAveragesSmallMovesAndSnapsToJumps() {
        p smoother = new p();
        // The two fixes are 0.00004 apart in latitude, so j is expected at their midpoint,
        // 30.00002, while e stays at the first fix. A jump of 0.01 is expected to put j on the new
        // fix at once, with e still at 30.0.
        smoother.a(fix(30.0, 120.0));
        smoother.a(fix(30.00004, 120.0));
        assertEquals(30.00002, smoother.j.getLatitude(), 1e-9);
        assertEquals(30.0, smoother.e.a, 0);
        smoother.a(fix(30.01, 120.0));
        assertEquals(30.01, smoother.j.getLatitude(), 0);
        assertEquals(30.0, smoother.e.a, 0);
    }

    @Test
    public void correctionStepAndReset() {
        p smoother = new p();
        // With no fix yet, the correction is null. After fix (1, 1), measured from a fresh point
        // (0, 0), the first step is 0.2 × gap 1 + 0.01 × summed gaps 1 − 0.02 × (1 − 1) = 0.21 on
        // each axis.
        assertNull(p.access$6200(smoother, smoother.new b(0, 0)));
        smoother.a(fix(1, 1));
        p.b step = p.access$6200(smoother, smoother.new b(0, 0));
        assertEquals(0.21, step.a, 1e-12);
        assertEquals(0.21, step.b, 1e-12);
        // Second step: 0.2 * gap 1, + 0.01 * sum of gaps 2, - 0.02 * (previous gap 1 - the one before 0).
        step = p.access$6200(smoother, smoother.new b(0, 0));
        assertEquals(0.2, step.a, 1e-12);
        // b() is expected to clear e, after which the correction is null again.
        smoother.b();
        assertNull(smoother.e);
        assertNull(p.access$6200(smoother, smoother.new b(0, 0)));
    }

    @Test
    public void tickHandsSmoothedFixOnAndStopEndsIt() {
        p smoother = new p();
        List<BDLocation> out = new ArrayList<>();
        smoother.a = out::add;
        // Sets the 250 ms period that r waits between ticks, which fixes how many ticks fit in the
        // later idleFor.
        smoother.a(250);
        smoother.a(fix(30.0, 120.0));
        smoother.a(fix(30.0001, 120.0));
        new r(smoother).run();
        assertEquals(30.000021, out.get(0).getLatitude(), 1e-9);
        assertEquals(30.000021, smoother.e.a, 1e-9);
        // Direct tick: the gap is 0.0001, giving a step of 0.2 × 0.0001 + 0.01 × 0.0001 =
        // 0.000021, so e and the output move to 30.000021. Because c() is false here, nothing is
        // reposted and the looper stays empty.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // With l set, c() is true. q posts the tick at once, and 250 ms of looper time runs it
        // twice: that run and the repost 250 ms later, taking the output to 3.
        ReflectionHelpers.setField(smoother, "l", true);
        new q(smoother).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(3, out.size());
        // a() is expected to end the loop: c() turns false and e is cleared. A further second of
        // looper time then adds no output.
        smoother.a();
        assertFalse(smoother.c());
        assertNull(smoother.e);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, out.size());
    }

    @Test
    public void smoothedFixIsReportedDemotedWhenIndoorFixIsStale() {
        // Indoor mode is on, ad.c is 25 s old and ad.e is now, and the satellite source holds a
        // GPS fix with 9 satellites. The type-161 fix is expected to come back as type 61 with
        // floor and building cleared. It should be reported with type 29 and 9 satellites and
        // handed on, with no d call.
        engine.n = true;
        long now = System.currentTimeMillis();
        engine.ad.c = now - 25000;
        engine.ad.e = now;
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        gps.setExtras(extras);
        com.baidu.location.e.f.a().a(gps);
        BDLocation location = fix(30.0, 120.0);
        location.setLocType(161);
        location.setFloor("F2");
        location.setBuildingID("B1");
        new h(engine).a(location);
        assertEquals(61, location.getLocType());
        assertNull(location.getFloor());
        assertNull(location.getBuildingID());
        assertEquals(29, (int) engine.reportedTypes.get(0));
        assertEquals(9, engine.reported.get(0).getSatelliteNumber());
        assertEquals(location, engine.handed.get(0));
        assertEquals(0, engine.dCalls);

        // With both times 31 s old and indoor mode off, nothing more is expected to be reported,
        // and d is called once.
        engine.ad.c = engine.ad.e = now - 31000;
        engine.n = false;
        new h(engine).a(fix(30.0, 120.0));
        assertEquals(1, engine.reported.size());
        assertEquals(1, engine.dCalls);
    }

    @Test
    public void deadReckoningBecomesIndoorFix() {
        engine.n = true;
        engine.w_2 = "F3";
        // With floor F3 in w_2, the point is expected to be reported with type 21 as a type-161
        // fix of network type dr2 on F3 at the given coordinates, and stored once in M.
        new i(engine).a(30.0, 120.0, 90.0, System.currentTimeMillis());
        BDLocation reported = engine.reported.get(0);
        assertEquals(21, (int) engine.reportedTypes.get(0));
        assertEquals(161, reported.getLocType());
        assertEquals("dr2", reported.getNetworkLocationType());
        assertEquals("F3", reported.getFloor());
        assertEquals(30.0, reported.getLatitude(), 0);
        assertEquals(120.0, reported.getLongitude(), 0);
        assertEquals(1, engine.M.size());
        assertEquals(0, engine.dCalls);
    }

    @Test
    public void deadReckoningIgnoresUnmatchedAndRejectedPoints() {
        engine.n = true;
        // With no w_2, the point is dropped: nothing is reported and u stays 0.
        new i(engine).a(30.0, 120.0, 90.0, 0);
        assertTrue(engine.reported.isEmpty());
        assertEquals(0, engine.u);

        engine.w_2 = "F3";
        // With a floor set, latitude 95 (beyond ±90) is expected to produce one report and one d
        // call.
        new i(engine).a(95.0, 120.0, 90.0, 0);
        assertEquals(1, engine.reported.size());
        assertEquals(1, engine.dCalls);
    }
}
