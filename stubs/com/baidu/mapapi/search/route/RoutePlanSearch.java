// Stand-in for the Baidu search SDK's RoutePlanSearch. The route server can't be had here: a
// biking search answers, on the main looper, with one line straight from the start to the end, or
// RESULT_NOT_FOUND with no line when an end lies off the globe.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        LatLng from = option.from.location, to = option.to.location;
        final BikingRouteResult result;
        if (onGlobe(from) && onGlobe(to)) {
            result = new BikingRouteResult(Collections.singletonList(new BikingRouteLine(Arrays.asList(from, to))));
        } else {
            result = new BikingRouteResult(Collections.<BikingRouteLine>emptyList());
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetBikingRouteResult(result);
                }
            }
        });
        return true;
    }

    private static boolean onGlobe(LatLng p) {
        return Math.abs(p.latitude) <= 90 && Math.abs(p.longitude) <= 180;
    }

    public void destroy() {
        destroyed = true;
    }
}
