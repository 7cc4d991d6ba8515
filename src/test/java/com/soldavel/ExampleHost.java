/*
 * The constructor builds one ReactApplicationContext on Mockito objects, then records every module
 * and view manager from both packages by name. Tests create views by tag, apply props, and read
 * what JS would get. View events go through the mocked RCTEventEmitter into events, which
 * event(type) searches newest first. UI blocks run at once and resolve tags through the views map
 * that createView fills. The static helpers give the device a GPS fix and drain the main looper.
 */
package com.soldavel;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.soldavel.QRScanner.QRScannerPackage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The React Native host's part, for the examples and tests: React Native's runtime (JS engine,
 * native bridge) can't run on a JVM. An activity under Robolectric carries a ReactApplicationContext
 * whose CatalystInstance hands out recorders for what JS would receive (each printed as "JS <- ..."),
 * and a UIManagerModule that runs each UI block against the views by their tags. Both packages are
 * registered as the host registers them.
 */
public class ExampleHost {
    /** Arguments.createMap/createArray need RN's native maps; the host answers with RN's Java ones. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        /**
         * JavaOnlyMap is plain Java, so modules that build results through Arguments run without
         * React Native's native library. Tests cast those results back to JavaOnlyMap.
         */
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        protected static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    /**
     * The device's geocoder: answers from the places a test names. A name finds the place of that
     * locality; a point finds the nearest place.
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * Static, so every geocoder sees the same list; the ExampleHost constructor clears it so
         * one test's places don't reach the next.
         */
        public static final List<Address> places = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so code that checks isPresent goes on to query it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Uses Euclidean distance in degrees, and a tie keeps the earlier place because of the
            // strict <. Example: for places (39.9, 116.4) and (31.23, 121.47) and a query at (40,
            // 116.5), the first is about 0.14 away and is returned. max is ignored, and with no
            // places the list is empty.
            Address nearest = null;
            for (Address a : places) {
                if (nearest == null || Math.hypot(a.getLatitude() - lat, a.getLongitude() - lon)
                        < Math.hypot(nearest.getLatitude() - lat, nearest.getLongitude() - lon)) {
                    nearest = a;
                }
            }
            return nearest == null ? new ArrayList<>() : Arrays.asList(nearest);
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            // Matches the locality exactly and case-sensitively, ignores max, and calls the
            // listener synchronously, with an empty list when nothing matches.
            List<Address> found = new ArrayList<>();
            for (Address a : places) {
                if (name.equals(a.getLocality())) {
                    found.add(a);
                }
            }
            listener.onGeocode(found);
        }

        public static void add(String city, double lat, double lon) {
            // Only locality and coordinates are set, and the lookups above read nothing else.
            Address a = new Address(Locale.CHINA);
            a.setLocality(city);
            a.setLatitude(lat);
            a.setLongitude(lon);
            places.add(a);
        }
    }

    /** A JS callback: records the arguments of its one call. */
    public static class JsCallback implements Callback {
        /**
         * Overwritten on each call, so only the latest arguments remain; null until the first
         * call.
         */
        public Object[] args;

        @Override
        public void invoke(Object... args) {
            System.out.println(shorten("JS <- callback " + Arrays.toString(args)));
            this.args = args;
        }

        public JavaOnlyMap map() {
            // Expects a map as the first argument. Before any call, args is null and this throws
            // NullPointerException; a non-map first argument throws ClassCastException.
            return (JavaOnlyMap) args[0];
        }
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible, so views
     * placed in it get laid out.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ReactApplicationContext context = new ReactApplicationContext(activity);
    public final Map<String, NativeModule> modules = new HashMap<>();
    public final Map<String, ViewManager> viewManagers = new HashMap<>();
    /** Each view event: {type, params}, as sent with "topChange". */
    public final List<JavaOnlyMap> events = new ArrayList<>();
    /**
     * Filled by createView. The mocked hierarchy manager resolves UI-block tags from here, so a
     * tag never created resolves to null.
     */
    private final Map<Integer, View> views = new HashMap<>();
    private final Map<View, ViewManager> managers = new HashMap<>();

    public ExampleHost() {
        // Cleared first because places is static and would otherwise keep entries from earlier
        // tests.
        ShadowPlaces.places.clear();
        CatalystInstance catalyst = mock(CatalystInstance.class);
        ReactQueueConfiguration queues = mock(ReactQueueConfiguration.class);
        // One mocked thread is returned for the UI, native-module and JS queues. Its methods do
        // nothing, as Mockito's unstubbed methods do.
        MessageQueueThread thread = mock(MessageQueueThread.class);
        when(queues.getUIQueueThread()).thenReturn(thread);
        when(queues.getNativeModulesQueueThread()).thenReturn(thread);
        when(queues.getJSQueueThread()).thenReturn(thread);
        when(catalyst.getReactQueueConfiguration()).thenReturn(queues);
        when(catalyst.getJSModule(RCTEventEmitter.class)).thenReturn(new RCTEventEmitter() {
            @Override
            public void receiveEvent(int tag, String name, WritableMap event) {
                System.out.println(shorten("JS <- " + name + " of view " + tag + ": " + event));
                // The cast holds because ShadowArguments makes every WritableMap a JavaOnlyMap.
                events.add((JavaOnlyMap) event);
            }

            @Override
            public void receiveTouches(String name, WritableArray touches, WritableArray indices) {
            }
        });
        when(catalyst.getJSModule(RCTDeviceEventEmitter.class))
                .thenReturn((name, data) -> System.out.println("JS <- device event " + name + ": " + data));
        NativeViewHierarchyManager hierarchy = mock(NativeViewHierarchyManager.class);
        when(hierarchy.resolveView(anyInt())).thenAnswer(call -> views.get((Integer) call.getArgument(0)));
        UIManagerModule uiManager = mock(UIManagerModule.class);
        // Runs each UI block immediately on the caller's thread instead of queueing it, so a
        // module's view work is done when its method returns.
        doAnswer(call -> {
            ((UIBlock) call.getArgument(0)).execute(hierarchy);
            return null;
        }).when(uiManager).addUIBlock(any());
        when(catalyst.getNativeModule(UIManagerModule.class)).thenReturn(uiManager);
        // Gives the context its catalyst instance, so getJSModule and getNativeModule calls made
        // through the context reach the objects stubbed above.
        context.initializeWithInstance(catalyst);
        // Resuming with the activity makes it the context's current activity, for modules that
        // start activities or show toasts.
        context.onHostResume(activity);
        // A later put replaces an earlier one, so a name used in both packages keeps the QR
        // package's entry.
        for (ReactPackage p : Arrays.asList(new BaiduMapPackage(), new QRScannerPackage())) {
            for (NativeModule m : p.createNativeModules(context)) {
                modules.put(m.getName(), m);
            }
            for (ViewManager v : p.createViewManagers(context)) {
                viewManagers.put(v.getName(), v);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        // Unchecked cast: a wrong type argument fails with ClassCastException at the caller's
        // assignment, and an unknown name yields null.
        return (T) modules.get(name);
    }

    /** Creates a view as JS's render would, with its props, and shows it. */
    @SuppressWarnings("unchecked")
    public <T extends View> T createView(int tag, String name, Object... props) {
        // props are alternating key-value pairs for JavaOnlyMap.of, and no state wrapper is
        // passed. An unknown view name throws NullPointerException here.
        T view = (T) viewManagers.get(name).createView(tag, new ThemedReactContext(context, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, new JSResponderHandler());
        views.put(tag, view);
        managers.put(view, viewManagers.get(name));
        // Replaces the activity's content, so only the newest view is on screen. idle then runs
        // the main-looper work the view posted.
        activity.setContentView(view);
        idle();
        return view;
    }

    /** Sets props on a view as a re-render would. */
    @SuppressWarnings("unchecked")
    public void update(View view, Object... props) {
        // Uses the manager recorded at creation; a view not made by createView has none, which
        // throws NullPointerException.
        managers.get(view).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
        idle();
    }

    /** The latest event of a type sent to JS, or null. */
    public JavaOnlyMap event(String type) {
        // Scanning backwards makes the newest matching event win; an event without a "type" string
        // never matches.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.equals(events.get(i).getString("type"))) {
                return events.get(i);
            }
        }
        return null;
    }

    /** The device: location permission granted and a GPS fix (WGS-84) known. */
    public static void giveFix(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // The grant is made on the application, so it holds for every later permission check in
        // the same test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Accuracy and the current time are set so the fix has a real timestamp and accuracy
        // rather than zeros.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Only the GPS provider gets a last-known location; other providers still have none.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static String shorten(String line) {
        // Lines over 400 characters keep their first 400 plus "...". For example, a 500-character
        // line prints as 403.
        return line.length() > 400 ? line.substring(0, 400) + "..." : line;
    }

    public static void idle() {
        // Runs every main-looper task due now without advancing the clock, so delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
