package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

/**
 * p's smoothing tick: moves the smoothed point e by the correction from its gap to the latest
 * point, hands the receiver a copy of the latest fix at the smoothed position, and runs again
 * after p.b ms while the smoother runs.
 */
class r implements Runnable {

    final p a;

    r(p smoother) {
        a = smoother;
    }

    @Override
    public void run() {
        p.b correction = p.access$6200(a, a.e);
        if (correction != null) {
            a.e = a.e.b(correction);
            a.k = System.currentTimeMillis();
            if (a.a != null && a.c != null) {
                BDLocation location = new BDLocation(a.c);
                location.setLatitude(a.e.a);
                location.setLongitude(a.e.b);
                a.a.a(location);
            }
        }
        if (a.c()) {
            a.m.postDelayed(this, a.b);
        }
    }
}
