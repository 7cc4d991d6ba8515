/*
 * Calls BaiduMapModule and BaiduLocationModule directly, as JS would, on an ExampleHost whose map
 * view is created with tag 5 before each test; the module calls pass that tag to find it. Results
 * are read from Mockito promises, toasts, started intents, and the BaiduMap's overlays, status and
 * location data. Some calls finish through main-looper work, so those tests call idle before
 * asserting.
 */
package com.soldavel;

import static com.soldavel.ExampleHost.giveFix;
import static com.soldavel.ExampleHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** NativeModules.BaiduMapModule, BaiduLocationModule and GeolocationModule, called as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class MapModuleTest {
    // WGS-84 (39.9, 116.4) in BD-09
    static final double BD_LAT = 39.907734, BD_LON = 116.412628;

    /**
     * Field initializers run for each test instance, so every test gets a new host, context and
     * map view.
     */
    private final ExampleHost host = new ExampleHost();
    private final BaiduMapModule module = host.module("BaiduMapModule");
    private TextureMapView mapView;
    private BaiduMap map;

    @Before
    public void showMap() {
        RelativeLayout view = host.createView(5, "RNTMap");
        // The created view is a RelativeLayout; the map inside it is found by id, and its BaiduMap
        // is what the assertions read.
        mapView = view.findViewById(1000);
        map = mapView.getMap();
    }

    @Test
    public void userLocationResolvesBd09Fix() {
        // The WGS-84 fix (39.9, 116.4) is expected back converted to BD-09, matching BD_LAT and
        // BD_LON within 1e-6.
        giveFix(39.9, 116.4);
        Promise promise = mock(Promise.class);
        ((BaiduLocationModule) host.module("BaiduLocationModule")).getUserLocation(promise);
        idle();
        ArgumentCaptor<ReadableMap> fix = ArgumentCaptor.forClass(ReadableMap.class);
        verify(promise).resolve(fix.capture());
        assertEquals(BD_LAT, fix.getValue().getDouble("lat"), 1e-6);
        assertEquals(BD_LON, fix.getValue().getDouble("lon"), 1e-6);
    }

    @Test
    public void userLocationWithoutPermissionRejectsError1Once() {
        // No giveFix, so location permission is never granted. After three seconds of looper time,
        // the promise is expected to be rejected with code error1 exactly once, since verify
        // checks for a single call.
        Promise promise = mock(Promise.class);
        ((BaiduLocationModule) host.module("BaiduLocationModule")).getUserLocation(promise);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        verify(promise).reject(eq("error1"), anyString());
    }

    @Test
    public void openAmapOpensAmapOrShowsToast() {
        String uri = "amapuri://route/plan/?dlat=39.9&dlon=116.4";
        // Before the package is installed, the call is expected to show a toast. After
        // installPackage registers it, the same URI is expected to start an activity carrying that
        // URI as its data.
        module.openAmap(uri);
        assertEquals("未安装高德地图，请先安装高德地图", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(host.activity.getPackageManager()).installPackage(amap);
        module.openAmap(uri);
        assertEquals(Uri.parse(uri), shadowOf(host.activity.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void mapOnResumeResumesTheMap() {
        module.mapOnResume(5);
        assertTrue(mapView.isResumed());
    }

    @Test
    public void routeIsDrawnReplacedAndCleared() {
        giveFix(39.9, 116.4);
        // Routes from the given fix to (40.0, 116.5). The overlays are expected in the order start
        // marker, terminal marker, polyline, with the start at the converted fix and the line's
        // second point at latitude 40.0.
        module.mapSetRoute(5, JavaOnlyMap.of("latitude", 40.0, "longitude", 116.5));
        idle();
        List<Overlay> route = map.getOverlays();
        assertEquals(3, route.size());
        assertEquals(R.mipmap.map_pin_start, ((Marker) route.get(0)).getIcon().getResourceId());
        assertEquals(BD_LAT, ((Marker) route.get(0)).getPosition().latitude, 1e-6);
        assertEquals(R.mipmap.map_pin_end, ((Marker) route.get(1)).getIcon().getResourceId());
        assertEquals(40.0, ((Polyline) route.get(2)).getPoints().get(1).latitude, 0);

        // A second route replaces the first: there are still three overlays, and the terminal is
        // now at 40.1.
        module.mapSetRoute(5, JavaOnlyMap.of("latitude", 40.1, "longitude", 116.5));
        idle();
        assertEquals(3, map.getOverlays().size());
        assertEquals(40.1, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 0);

        // clearLine with argument 0 is expected to remove every overlay, synchronously, since no
        // idle follows.
        module.clearLine(0);
        assertTrue(map.getOverlays().isEmpty());
    }

    @Test
    public void routeSearchErrorShowsToast() {
        giveFix(39.9, 116.4);
        // Latitude 200 is out of range, so the route search is expected to fail: a toast appears
        // and nothing is drawn.
        module.mapSetRoute(5, JavaOnlyMap.of("latitude", 200.0, "longitude", 116.5));
        idle();
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getOverlays().isEmpty());
    }

    @Test
    public void mapToPointLocationMovesToBd09Point() {
        // The point is given in WGS-84 and is expected to become the BD-09 target, at zoom 12.
        module.mapToPointLocation(5, JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4));
        assertEquals(BD_LAT, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(BD_LON, map.getMapStatus().target.longitude, 1e-6);
        assertEquals(12f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void mapToUserLocationSendsFixAndMovesThere() {
        giveFix(39.9, 116.4);
        // A place at the fix lets the reverse geocode return its city. The event, the location
        // data and the camera target are all expected at the BD-09 point, with zoom 14.
        ExampleHost.ShadowPlaces.add("北京市", 39.9, 116.4);
        module.mapToUserLocation(5);
        idle();
        ReadableMap params = host.event("onLocationGet").getMap("params");
        assertEquals("北京市", params.getString("city"));
        assertEquals(BD_LAT, params.getDouble("lat"), 1e-6);
        assertEquals(BD_LON, map.getLocationData().longitude, 1e-6);
        assertEquals(BD_LAT, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(14f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void zoomInAndOutMoveOneLevel() {
        // This view was created without a zoom prop, and one zoom-in is expected to give 13, so
        // the start is 12. Two zoom-outs then give 11.
        module.mapZoomIn(5);
        assertEquals(13f, map.getMapStatus().zoom, 0);
        module.mapZoomOut(5);
        module.mapZoomOut(5);
        assertEquals(11f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void geolocationModuleIsRegisteredByName() {
        // Modules are keyed by getName, so this finds the module under its REACT_CLASS name.
        assertTrue(host.modules.get("GeolocationModule") instanceof GeolocationModule);
    }
}
