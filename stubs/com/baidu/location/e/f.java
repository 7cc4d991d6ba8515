// Stand-in for the Baidu location SDK's GNSS state (com.baidu.location.e.f): keeps the latest
// GPS-provider fix that a LocationClient got. j() tells whether it is under 5 s old; g() gives it
// as the JSON text that BDLocation(String) reads.
package com.baidu.location.e;

import android.location.Location;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class f {
    private static final f INSTANCE = new f();
    private static final long FRESH_MS = 5000;

    private Location fix;
    private long receivedAt;

    public static f a() {
        return INSTANCE;
    }

    public synchronized void a(Location gpsFix) {
        fix = gpsFix;
        receivedAt = System.currentTimeMillis();
    }

    public synchronized boolean j() {
        return fix != null && System.currentTimeMillis() - receivedAt < FRESH_MS;
    }

    public synchronized String g() {
        if (fix == null) {
            return null;
        }
        Bundle extras = fix.getExtras();
        try {
            return new JSONObject()
                    .put("latitude", fix.getLatitude())
                    .put("longitude", fix.getLongitude())
                    .put("satellites", extras == null ? 0 : extras.getInt("satellites"))
                    .put("speed", fix.getSpeed())
                    .put("altitude", fix.getAltitude())
                    .put("direction", fix.getBearing())
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
