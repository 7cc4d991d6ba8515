/*
 * Drives the RNTMap view manager through ExampleHost. Each test starts from a view with tag 7 and
 * zoom 3, applies props with host.update, and checks the BaiduMap's state or the events recorded
 * for JS. tap sends a down/up pair; for a single tap it also waits out the double-tap window, so
 * the gesture detector confirms it. Marker batches appear without main-looper idling, so
 * awaitOverlays polls with real sleeps.
 */
package com.soldavel;

import static com.soldavel.ExampleHost.giveFix;
import static com.soldavel.ExampleHost.idle;
import static com.soldavel.MapModuleTest.BD_LAT;
import static com.soldavel.MapModuleTest.BD_LON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The <RNTMap> view: its props as RN applies them and the events JS receives from it. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    private final ExampleHost host = new ExampleHost();
    private RelativeLayout view;
    private TextureMapView mapView;
    private BaiduMap map;

    @Before
    public void showMap() {
        view = host.createView(7, "RNTMap", "zoom", 3.0);
        mapView = view.findViewById(1000);
        map = mapView.getMap();
    }

    /**
     * Every marker sits at the same bd09ll point. pointModel, voltage and count choose the icon
     * and badge, title becomes the marker title, and the other fields go into its extra info.
     */
    static JavaOnlyMap point(int pointModel, String voltage, int count, String title) {
        return JavaOnlyMap.of("latitude", 39.915, "longitude", 116.404, "coordType", "bd09ll", "id", 9,
                "pointModel", pointModel, "specificationVoltage", voltage, "availableCount", count,
                "ueSn", "SN9", "title", title, "name", "n", "contact", "c", "address", "a", "storeName", "s",
                "available60Count", 1, "available48Count", 2, "lastReportTime", "t");
    }

    private void tap(float x, float y, boolean single) {
        long t = SystemClock.uptimeMillis();
        // Both events share the downTime t, and the up follows 10 ms later, short enough to count
        // as a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        if (single) {
            // Waiting 1 ms past the double-tap timeout lets the detector fire its confirmed single
            // tap; a double tap skips this wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        }
    }

    private void awaitOverlays(int n) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about 2 s in all, with real sleeps because the overlays
        // are not added by main-looper tasks. The final assert reports the actual count if the
        // wait runs out.
        for (int i = 0; i < 200 && map.getOverlays().size() != n; i++) {
            Thread.sleep(10);
        }
        assertEquals(n, map.getOverlays().size());
    }

    @Test
    public void viewHoldsMapAndHiddenLocationButton() {
        // The map is child 0, and child 1 is the location button, hidden and sized from
        // btn_location_width. The creation zoom of 3 applies, the first event sent is a
        // status-change start, and a map-loaded event follows.
        assertSame(mapView, view.getChildAt(0));
        View button = view.getChildAt(1);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(view.getResources().getDimensionPixelSize(R.dimen.btn_location_width), button.getLayoutParams().width);
        assertEquals(3f, map.getMapStatus().zoom, 0);
        assertTrue(host.events.get(0).getString("type").equals("onMapStatusChangeStart"));
        assertNotNull(host.event("onMapLoaded"));
    }

    @Test
    public void myLocationEnabledSendsFixAfterOneSecond() {
        giveFix(39.9, 116.4);
        // Turning the prop on enables the location layer at once, but the fix event comes only
        // after one second of looper time: in BD-09, with the camera at zoom 14.
        host.update(view, "myLocationEnabled", true);
        assertTrue(map.isMyLocationEnabled());
        assertNull(host.event("onLocationGet"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BD_LAT, host.event("onLocationGet").getMap("params").getDouble("lat"), 1e-6);
        assertEquals(BD_LON, map.getLocationData().longitude, 1e-6);
        assertEquals(14f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void mapSettingsArePassedToTheMap() {
        // One update sets several props, and each is expected on the map or the view.
        host.update(view, "zoomControlsVisible", false, "trafficEnabled", true, "baiduHeatMapEnabled", true, "mapType", 2);
        assertFalse(mapView.isZoomControlsShown());
        assertTrue(map.isTrafficEnabled());
        assertTrue(map.isBaiduHeatMapEnabled());
        assertEquals(2, map.getMapType());
    }

    @Test
    public void centerConvertsByCoordType() {
        // The same numbers convert by coordType: wgs84 gives BD_LAT, gcj02 gives (39.906349,
        // 116.406380), and bd09ll is used unchanged. Setting the center never changes the zoom of
        // 3.
        host.update(view, "center", JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4, "coordType", "wgs84"));
        assertEquals(BD_LAT, map.getMapStatus().target.latitude, 1e-6);
        host.update(view, "center", JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4, "coordType", "gcj02"));
        assertEquals(39.906349, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(116.406380, map.getMapStatus().target.longitude, 1e-6);
        host.update(view, "center", JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4, "coordType", "bd09ll"));
        assertEquals(39.9, map.getMapStatus().target.latitude, 0);
        assertEquals(3f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void cityMovesToGeocodedPlaceAndUnknownDoesNothing() {
        ExampleHost.ShadowPlaces.add("上海市", 31.23, 121.47);
        // An unknown city is expected to leave the target at 39.915. A known one moves it to the
        // geocoded place converted to BD-09.
        host.update(view, "city", "UNKNOWN");
        assertEquals(39.915, map.getMapStatus().target.latitude, 0);
        host.update(view, "city", "上海市");
        assertEquals(31.233987, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(121.481076, map.getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void markerIsAddedThenUpdatedInPlace() {
        // The first marker prop adds one marker with a bitmap icon and extra info. Later marker
        // props update that same Marker object rather than adding one: title and extra info are
        // replaced, storeName disappears, and pointModel 2 sets extra to "nothing".
        host.update(view, "marker", point(1, "48", 3, "first"));
        Marker marker = (Marker) map.getOverlays().get(0);
        assertNotNull(marker.getIcon().getBitmap());
        assertEquals("SN9", marker.getExtraInfo().getString("code"));
        assertEquals(3, marker.getExtraInfo().getInt("availableCount"));
        host.update(view, "marker", point(0, null, 0, "second"));
        assertEquals(1, map.getOverlays().size());
        assertEquals("second", marker.getTitle());
        assertEquals("n", marker.getExtraInfo().getString("name"));
        assertNull(marker.getExtraInfo().getString("storeName"));
        host.update(view, "marker", point(2, null, 0, "third"));
        assertEquals("nothing", marker.getExtraInfo().getString("extra"));
    }

    @Test
    public void markerIconFollowsPointModelAndVoltage() {
        // Each pair holds a pointModel and its expected background resource; for these models the
        // badge stays hidden even with a count of 3.
        int[][] cases = {{0, R.mipmap.map_pins}, {2, R.mipmap.map_pins_under}, {3, R.mipmap.icon_gcoding_gray}};
        for (int[] c : cases) {
            View pin = MarkerUtil.createMarkView(host.activity, point(c[0], "48", 3, "t"));
            assertEquals(c[1], shadowOf(pin.getBackground()).getCreatedFromResId());
            assertEquals(View.INVISIBLE, pin.findViewById(R.id.mark_right_text).getVisibility());
        }
        View purple = MarkerUtil.createMarkView(host.activity, point(1, "48", 3, "t"));
        assertEquals(R.mipmap.icon_gcoding_purple, shadowOf(purple.getBackground()).getCreatedFromResId());
        TextView badge = purple.findViewById(R.id.mark_right_text);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The voltage here is the string "null", not a null reference. With model 1 it gives the
        // plain icon and no badge, whereas voltage 48 with count 3 gives the purple icon and the
        // badge "3".
        View plain = MarkerUtil.createMarkView(host.activity, point(1, "null", 0, "t"));
        assertEquals(R.mipmap.icon_gcoding, shadowOf(plain.getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.mark_right_text).getVisibility());
    }

    @Test
    public void markersReplaceThePreviousBatch() throws InterruptedException {
        // Batches show up asynchronously, so counts are awaited. The second batch is expected to
        // remove both markers of the first.
        host.update(view, "markers", JavaOnlyArray.of(point(0, null, 0, "a"), point(3, null, 0, "b")));
        awaitOverlays(2);
        host.update(view, "markers", JavaOnlyArray.of(point(1, "60", 5, "c")));
        awaitOverlays(1);
        assertEquals("c", ((Marker) map.getOverlays().get(0)).getTitle());
        // a second batch before the first is added: only the second is shown
        host.update(view, "markers", JavaOnlyArray.of(point(0, null, 0, "d")));
        // Sent right after d's batch. Waiting for exactly five checks that this batch replaces d's
        // marker rather than joining it.
        host.update(view, "markers", JavaOnlyArray.of(point(0, null, 0, "e"), point(0, null, 0, "f"),
                point(0, null, 0, "g"), point(0, null, 0, "h"), point(0, null, 0, "i")));
        awaitOverlays(5);
    }

    @Test
    public void droppedViewDestroysTheMap() {
        // Dropping the view, as React Native does when it unmounts it, is expected to destroy the
        // map view.
        host.viewManagers.get("RNTMap").onDropViewInstance(view);
        assertTrue(mapView.isDestroyed());
    }

    @Test
    public void trackIsDrawnAndFewerThanTwoPointsClearIt() {
        host.update(view, "trackPoints", JavaOnlyArray.of(JavaOnlyMap.of("lat", 39.9, "lon", 116.4),
                JavaOnlyMap.of("lat", 39.95, "lon", 116.45), JavaOnlyMap.of("lat", 40.0, "lon", 116.5)));
        List<Overlay> track = map.getOverlays();
        assertEquals("起始", ((Marker) track.get(0)).getTitle());
        assertEquals(BD_LAT, ((Marker) track.get(0)).getPosition().latitude, 1e-6);
        assertEquals("结束", ((Marker) track.get(1)).getTitle());
        Polyline line = (Polyline) track.get(2);
        assertEquals(0xFFFF0000, line.getColor());
        assertEquals(10, line.getWidth());
        assertEquals(3, line.getPoints().size());
        host.update(view, "trackPoints", JavaOnlyArray.of(JavaOnlyMap.of("lat", 39.9, "lon", 116.4)));
        assertTrue(map.getOverlays().isEmpty());
    }

    @Test
    public void tapsBecomeMapAndMarkerEvents() {
        // The centre of the map view in pixels, where the marker at the map's target appears.
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;
        // Setting zoom 5 is expected to finish a status change whose params carry zoom 5 and a
        // positive distance.
        host.update(view, "zoom", 5.0);
        ReadableMap status = host.event("onMapStatusChangeFinish").getMap("params");
        assertEquals(5.0, status.getDouble("zoom"), 0);
        assertTrue(status.getDouble("distance") > 0);

        host.update(view, "marker", point(1, "60", 2, "Store"));
        // A single tap on the marker sends its ueSn with zoom 6, one more than the 5 set above,
        // and opens an info window showing the title.
        tap(cx, cy, true);
        ReadableMap click = host.event("onMarkerClick").getMap("params");
        assertEquals("SN9", click.getString("ueSn"));
        assertEquals(6.0, click.getDouble("zoom"), 0);
        TextView popup = (TextView) map.getShownInfoWindow().getView();
        assertEquals("Store", popup.getText().toString());
        assertEquals(View.VISIBLE, popup.getVisibility());

        // A tap at the top edge lands north of the centre, so the click latitude is above 39.915,
        // and the info window is expected to close.
        tap(cx, 0, true);
        ReadableMap mapClick = host.event("onMapClick").getMap("params");
        assertTrue(mapClick.getDouble("latitude") > 39.915);
        assertNull(map.getShownInfoWindow());

        // Two taps 100 ms apart fall inside the double-tap timeout, so they make one double tap at
        // the centre latitude, 39.915.
        tap(cx, cy, false);
        SystemClock.sleep(100);
        tap(cx, cy, false);
        idle();
        assertEquals(39.915, host.event("onMapDoubleClick").getMap("params").getDouble("latitude"), 1e-9);
    }

    @Test
    public void trackPinsSwallowTheClick() {
        // Two identical track points put both track pins at BD_LAT, BD_LON, and the center update
        // moves them under the view's centre. A tap there is expected to send neither a marker
        // click nor a map click.
        host.update(view, "trackPoints", JavaOnlyArray.of(JavaOnlyMap.of("lat", 39.9, "lon", 116.4),
                JavaOnlyMap.of("lat", 39.9, "lon", 116.4)));
        host.update(view, "center", JavaOnlyMap.of("latitude", BD_LAT, "longitude", BD_LON, "coordType", "bd09ll"));
        tap(mapView.getWidth() / 2f, mapView.getHeight() / 2f, true);
        assertNull(host.event("onMarkerClick"));
        assertNull(host.event("onMapClick"));
    }
}
