// Stand-in for the Baidu search SDK's GeoCoder: hands the lookup on to android.location.Geocoder
// and gives the first point found, converted from WGS-84 to BD-09, to the listener on the main
// looper. Nothing found, or no geocoder service, gives a result with an error and no location.
package com.baidu.mapapi.search.geocode;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        String query = option.address.equals(option.city) ? option.address : option.city + " " + option.address;
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            Geocoder geocoder = new Geocoder(app);
            if (Build.VERSION.SDK_INT >= 33) {
                geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        deliver(addresses);
                    }

                    @Override
                    public void onError(String message) {
                        deliver(null);
                    }
                });
            } else {
                // Below API 33 this blocks the calling thread until the platform geocoder answers,
                // unlike the Baidu SDK, whose geocode returns at once and answers later through
                // the listener.
                deliver(geocoder.getFromLocationName(query, 1));
            }
        } catch (Exception e) {
            deliver(null);
        }
        return true;
    }

    private void deliver(List<Address> addresses) {
        LatLng found = null;
        if (addresses != null && !addresses.isEmpty()) {
            Address a = addresses.get(0);
            found = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(a.getLatitude(), a.getLongitude())).convert();
        }
        final GeoCodeResult result = new GeoCodeResult(found);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
