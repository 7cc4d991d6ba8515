/*
 * Provides the React Native map component "RNTMap". It builds a RelativeLayout that holds a
 * TextureMapView, found again by id 1000, and a hidden locate button. Each @ReactProp setter looks
 * up the map by that id and applies one prop: map settings, camera moves, a single marker, a batch
 * of markers built on a worker thread, or a GPS track converted to map coordinates. Map, click,
 * marker and location callbacks are turned into events by sendEvent, which tags each one with its
 * type and sends it as "topChange" to the layout's React view id. Some state lives on the manager
 * rather than on each view: the location client, the last fix, the markers, the track overlays,
 * the info-window TextView and a batch counter.
 */
package com.soldavel;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

public class BaiduMapViewManager extends SimpleViewManager<RelativeLayout> {
    private static final String TAG = BaiduMapViewManager.class.getSimpleName();
    /**
     * Name that JavaScript uses to look up this native view component.
     */
    private static final String REACT_CLASS = "RNTMap";
    /**
     * Id given to the TextureMapView so that every prop setter, and onDropViewInstance, can find
     * it inside the layout with findViewById.
     */
    private static final int ID_MAP_VIEW = 1000;
    /**
     * Holds the one marker from the marker prop, keyed by "marker_" plus the map view's id, so
     * that a later prop edits that marker in place instead of adding another.
     */
    private HashMap<String, Marker> mMarkerMap = new HashMap<>();
    private HashMap<String, List<Marker>> mMarkersMap = new HashMap<>();
    private LocationClient mLocClient;
    /**
     * Last position from the location listener, which the locate button animates to; it stays null
     * until a fix arrives.
     */
    private LatLng myCenter;
    /**
     * Only the first fix moves the camera; once this flips to false, later fixes update the dot
     * without recentering.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * One TextView reused as the content of the marker info window; setListeners creates it once,
     * and it is hidden when a map move finishes.
     */
    private TextView mMarkerText;

    /**
     * Overlays from the last trackPoints prop, removed before the next track is drawn.
     */
    private ArrayList<Polyline> trackPolylines = new ArrayList<>();
    private ArrayList<Marker> trackMarkers = new ArrayList<>();
    /**
     * Overlays added by the latest markers batch, read and written under the manager's lock and
     * removed at the start of the next setMarkers call.
     */
    private ArrayList<Overlay> iconMarkers=new ArrayList<Overlay>();//所有marker
    /**
     * Counts markers props, under this manager's lock like iconMarkers, so that a batch built
     * after a newer one was asked for is not added.
     */
    private int markersBatch;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Nonnull
    @Override
    public RelativeLayout createViewInstance(@Nonnull ThemedReactContext context) {
        // The map fills the layout, and setListeners wires its callbacks before the map is added
        // as a child.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        final TextureMapView mTextureMapView = new TextureMapView(context);
        mTextureMapView.setId(ID_MAP_VIEW);
        setListeners(relativeLayout, mTextureMapView);

        // A new LocationClient is made for each view and replaces the manager field, so
        // setMyLocationEnabled uses the client of the most recently created view.
        mLocClient = new LocationClient(context);


        mTextureMapView.setLayoutParams(layoutParams);
        relativeLayout.addView(mTextureMapView);

        ImageView mImageButton = new ImageView(context);
        mImageButton.setBackgroundResource(R.drawable.btn_selector);
        mImageButton.setImageResource(R.mipmap.dingwei);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus.Builder builder = new MapStatus.Builder();
                // Recenters at zoom 14 on the last fix held in myCenter.
                builder.target(myCenter).zoom(14.0f);
                mTextureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
        int width = context.getResources().getDimensionPixelSize(R.dimen.btn_location_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.btn_location_height);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.padding_default);
        // The padding is three quarters of the margin; for example, a 16 px margin gives 12 px
        // padding.
        int padding = margin * 3 / 4;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // Pinned to the bottom edge; with no horizontal rule it sits at the left, offset by
        // leftMargin.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.topMargin = margin;
        lp.leftMargin = margin;
        mImageButton.setPadding(padding, padding, padding, padding);
        mImageButton.setLayoutParams(lp);
        relativeLayout.addView(mImageButton);
        //定位按钮初始隐藏
        mImageButton.setVisibility(View.GONE);

        return relativeLayout;
    }

    @Override
    public void onDropViewInstance(@Nonnull RelativeLayout relativeLayout) {
        super.onDropViewInstance(relativeLayout);
        ((TextureMapView) relativeLayout.findViewById(ID_MAP_VIEW)).onDestroy();
    }

    @ReactProp(name = "myLocationEnabled")
    public void setMyLocationEnabled(final RelativeLayout relativeLayout, boolean enabled) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        mTextureMapView.getMap().setMyLocationEnabled(enabled);
        // 定位初始化
        if (enabled) {
            // A new listener is registered each time the prop arrives as true, while false only
            // turns off the location layer.
            mLocClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location == null) {
                        return;
                    } else if (location.getLatitude() == Double.MIN_VALUE) {
                        Log.d(TAG, "定位失败，请开启定位权限");
                        return;
                    }
                    String city = location.getCity();
                    WritableMap params = Arguments.createMap();
                    params.putString("city", city);
                    params.putDouble("lat", location.getLatitude());
                    params.putDouble("lon", location.getLongitude());
                    // JavaScript gets city, lat and lon as an onLocationGet event before the map's
                    // own location dot is updated.
                    sendEvent(relativeLayout, "onLocationGet", params);

                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(0).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mTextureMapView.getMap().setMyLocationData(locData);
                    myCenter = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    // Only the first good fix animates the camera to zoom 14; later fixes just
                    // refresh myCenter and the dot.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        LatLng ll = new LatLng(location.getLatitude(),
                                location.getLongitude());
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(ll).zoom(14.0f);
                        mTextureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                    // Stops after the first usable fix, so despite the 1000 ms scan span each
                    // start gives one location.
                    mLocClient.stop();
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            // The fix arrives in bd09ll, the map's own coordinates, so it is used as is, unlike
            // trackPoints, which are converted from GPS.
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setScanSpan(1000);
            // Asks for address data, which location.getCity relies on for the city sent to
            // JavaScript.
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);

            //延时一秒开始定位
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mLocClient.start();
                }
            }, 1000);

        }


    }

    //是否显示缩放控件
    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(final RelativeLayout relativeLayout, final boolean zoomControlsVisible) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        mTextureMapView.showZoomControls(zoomControlsVisible);
    }

    //是否显示路况
    @ReactProp(name = "trafficEnabled")
    public void setTrafficEnabled(final RelativeLayout relativeLayout, final boolean trafficEnabled) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        mTextureMapView.getMap().setTrafficEnabled(trafficEnabled);
    }

    //是否显示热图
    @ReactProp(name = "baiduHeatMapEnabled")
    public void setBaiduHeatMapEnabled(final RelativeLayout relativeLayout, final boolean baiduHeatMapEnabled) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        mTextureMapView.getMap().setBaiduHeatMapEnabled(baiduHeatMapEnabled);
    }

    //显示类型
    @ReactProp(name = "mapType")
    public void setMapType(final RelativeLayout relativeLayout, final int mapType) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        // The int is passed straight to BaiduMap.setMapType, so JavaScript must send the SDK's map
        // type values.
        mTextureMapView.getMap().setMapType(mapType);
    }

    //设置缩放等级
    @ReactProp(name = "zoom")
    public void setZoom(final RelativeLayout relativeLayout, final float zoom) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        // Only zoom is set in the built status, and the change is animated.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(zoom).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mTextureMapView.getMap().animateMapStatus(mapStatusUpdate);
    }

    //设置跳转到相应城市
    @ReactProp(name = "city")
    public void setCity(final RelativeLayout relativeLayout, final String city) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        // The literal "UNKNOWN" skips the lookup, and the camera stays where it is.
        if(!city.equals("UNKNOWN"))
        {
            // A fresh GeoCoder for each prop change; the callback destroys it once a result comes
            // back.
            final GeoCoder geoCoder = GeoCoder.newInstance();
            OnGetGeoCoderResultListener listener= new OnGetGeoCoderResultListener() {
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    // No location found: the camera stays put, and the geocoder is still destroyed
                    // below.
                    if (result == null || result.getLocation() == null) {
                        //详细地址没找到
                    }
                    else if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        geoCoder.destroy();
                        return;
                    }
                    else {
                        double lat = result.getLocation().latitude;
                        double lng = result.getLocation().longitude;
                        LatLng ll = new LatLng(lat, lng);
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // Only the target is set, so the move recenters on the city.
                        builder.target(ll);
                        mTextureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build())); //更新地图
                    }
                    geoCoder.destroy();
                }
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {}
            };
            geoCoder.setOnGetGeoCodeResultListener(listener);
            // The city name is passed as both the city and the address, so the lookup resolves the
            // city itself.
            geoCoder.geocode(new GeoCodeOption()
                    .city(city)
                    .address(city));
        }
    }

    //设置地图中心点
    @ReactProp(name = "center")
    public void setCenter(final RelativeLayout relativeLayout, final ReadableMap coordinate) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        if (coordinate != null) {
            // MarkerUtil.getLatLngFromOption turns the coordinate map into a LatLng; a null prop
            // leaves the camera unchanged.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(MarkerUtil.getLatLngFromOption(coordinate)).build());
            mTextureMapView.getMap().animateMapStatus(mapStatusUpdate);
        }
    }

    //添加点位
    @ReactProp(name = "marker")
    public void setMarker(final RelativeLayout relativeLayout, final ReadableMap markerOption) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        if (markerOption != null) {
            // The map view's id is always ID_MAP_VIEW, so the key is always "marker_1000".
            String id = "marker_" + mTextureMapView.getId();
            Marker marker = mMarkerMap.get(id);
            if (marker != null) {
                // An existing marker is updated from the new options; otherwise one is added and
                // remembered under the key.
                MarkerUtil.updateMarker(((ReactContext) relativeLayout.getContext()).getCurrentActivity(), marker, markerOption);
            } else {
                Marker newMarker = MarkerUtil.addMarker(((ReactContext) relativeLayout.getContext()).getCurrentActivity(), mTextureMapView, markerOption);
                mMarkerMap.put(id, newMarker);
            }
        }
    }

    //添加多个点位
    @ReactProp(name = "markers")
    public synchronized void setMarkers(final RelativeLayout relativeLayout, final ReadableArray markersOptions) {
        final TextureMapView   mTextureMapView=relativeLayout.findViewById(ID_MAP_VIEW);
        if(markersOptions.size()>=0){
            // Each call claims a new batch number. For example, if call 1's worker is still
            // building when call 2 sets the counter to 2, worker 1 finds 1 != 2 and drops its
            // overlays.
            final int batch = ++markersBatch;
            // Markers from the previous batch are removed before the new batch is added.
            if(iconMarkers.size()>0){
                for (int i = 0; i < iconMarkers.size(); i++) {
                    iconMarkers.get(i).remove();//移除之前的marker
                }
                iconMarkers.clear();
            }
            // Building the overlay options runs off the calling thread; only the step that adds
            // them takes the lock.
            new Thread(new Runnable() {//开启一个线程执行添加maker
                @Override
                public void run() {
                    List<OverlayOptions> options = MarkerUtil.MarkersArray(((ReactContext) relativeLayout.getContext()).getCurrentActivity(),mTextureMapView,markersOptions);
                    synchronized (BaiduMapViewManager.this) {
                        if (batch == markersBatch) {
                            // addOverlays returns the created overlays, which are kept so that the
                            // next batch can remove them.
                            iconMarkers.addAll(mTextureMapView.getMap().addOverlays(options));
                        }
                    }
                }
            }).start();
        }
    }

    //绘制轨迹
    @ReactProp(name = "trackPoints")
    public void setTrackPoints(final RelativeLayout relativeLayout, final ReadableArray trackPoints) {
        final TextureMapView mTextureMapView = relativeLayout.findViewById(ID_MAP_VIEW);
        if (trackPolylines.size()>0) {
            // At most one polyline is stored, so removing index 0 clears the old track line.
            trackPolylines.get(0).remove();
            trackPolylines.clear();
        }
        if (trackMarkers.size()>0) {
            for (int i = 0; i < trackMarkers.size(); i++) {
                trackMarkers.get(i).remove();
            }
            trackMarkers.clear();
        }

        List<LatLng> points = new ArrayList<LatLng>();
        // Each point is converted from GPS to map coordinates with its own converter before it
        // goes into the polyline.
        for (int i = 0; i < trackPoints.size(); i++) {
            ReadableMap readableMap = trackPoints.getMap(i);
            double latitude = readableMap.getDouble("lat");
            double longitude = readableMap.getDouble("lon");
            CoordinateConverter converter  = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(latitude, longitude));
            LatLng desLatLng = converter.convert();

            points.add(desLatLng);
        }
        // With fewer than two points nothing is drawn, although the old track has already been
        // removed above.
        if(trackPoints.size()>=2) {
            ReadableMap readableStart = trackPoints.getMap(0);
            CoordinateConverter converterStart = new CoordinateConverter();
            converterStart.from(CoordinateConverter.CoordType.GPS);
            converterStart.coord(new LatLng(readableStart.getDouble("lat"), readableStart.getDouble("lon")));
            LatLng startDesLatLng = converterStart.convert();
            BitmapDescriptor positionMarkerStart = BitmapDescriptorFactory.fromResource(R.mipmap.map_pin_start);

            // The titles "起始" and "结束" let onMarkerClick ignore taps on these two pins.
            OverlayOptions ooStart = new MarkerOptions().position(startDesLatLng).title("起始").icon(positionMarkerStart);
            Marker mMarkerStart = (Marker) (mTextureMapView.getMap().addOverlay(ooStart));
            trackMarkers.add(mMarkerStart);

            ReadableMap readableEnd = trackPoints.getMap(trackPoints.size() - 1);



            CoordinateConverter converterEnd = new CoordinateConverter();
            converterEnd.from(CoordinateConverter.CoordType.GPS);
            converterEnd.coord(new LatLng(readableEnd.getDouble("lat"), readableEnd.getDouble("lon")));
            LatLng endDesLatLng = converterEnd.convert();
            BitmapDescriptor positionMarkerEnd = BitmapDescriptorFactory.fromResource(R.mipmap.map_pin_end);

            OverlayOptions ooEnd = new MarkerOptions().position(endDesLatLng).title("结束").icon(positionMarkerEnd);
            Marker mMarkerEnd = (Marker) (mTextureMapView.getMap().addOverlay(ooEnd));
            trackMarkers.add(mMarkerEnd);

            // A 10 px opaque red line (ARGB 0xFFFF0000) through all the converted points.
            OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xFFFF0000).points(points);
            Polyline mPolyline = (Polyline) (mTextureMapView.getMap().addOverlay(ooPolyline));
            trackPolylines.add(mPolyline);


        }
    }

    //地图事件监听
    private void setListeners(final RelativeLayout relativeLayout, final TextureMapView mTextureMapView) {
        BaiduMap mBaiduMap = mTextureMapView.getMap();

        // Created only once per manager, so every map view shares this TextView as its info-window
        // content.
        if (mMarkerText == null) {
            mMarkerText = new TextView(mTextureMapView.getContext());
            mMarkerText.setBackgroundResource(R.drawable.popup);
            mMarkerText.setPadding(32, 32, 32, 32);

        }
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            private WritableMap getEventParams(MapStatus mapStatus) {
                WritableMap event = Arguments.createMap();
                WritableMap target = Arguments.createMap();
                target.putDouble("latitude", mapStatus.target.latitude);
                target.putDouble("longitude", mapStatus.target.longitude);
                event.putMap("target", target);
                event.putDouble("zoom", mapStatus.zoom);
                event.putDouble("overlook", mapStatus.overlook);
                // DistanceUtil gives meters, and dividing by 1000 gives km from the center to the
                // visible north-east corner; for example, 2500 m is sent as 2.5.
                event.putDouble("distance", DistanceUtil.getDistance(mapStatus.target, mapStatus.bound.northeast) / 1000);
                return event;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                sendEvent(relativeLayout, "onMapStatusChangeStart", getEventParams(mapStatus));
            }

            // Both start overloads send the same event name, so JavaScript gets one event whatever
            // the reason.
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                sendEvent(relativeLayout, "onMapStatusChangeStart", getEventParams(mapStatus));
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                sendEvent(relativeLayout, "onMapStatusChange", getEventParams(mapStatus));
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Any finished move hides the info-window text view.
                if (mMarkerText.getVisibility() != View.GONE) {
                    mMarkerText.setVisibility(View.GONE);
                }
                sendEvent(relativeLayout, "onMapStatusChangeFinish", getEventParams(mapStatus));
            }
        });

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Sent with null params; sendEvent still adds the type.
                sendEvent(relativeLayout, "onMapLoaded", null);
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // A tap on empty map closes any open info window before the tap is reported.
                mTextureMapView.getMap().hideInfoWindow();
                WritableMap event = Arguments.createMap();
                event.putDouble("latitude", point.latitude);
                event.putDouble("longitude", point.longitude);
                sendEvent(relativeLayout, "onMapClick", event);
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param poi 点击的 poi 信息
             */
            @Override
            public void onMapPoiClick(MapPoi poi) {
                WritableMap event = Arguments.createMap();
                event.putString("name", poi.getName());
                event.putString("uid", poi.getUid());
                event.putDouble("latitude", poi.getPosition().latitude);
                event.putDouble("longitude", poi.getPosition().longitude);
                sendEvent(relativeLayout, "onMapPoiClick", event);
            }
        });

        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            /**
             * 地图双击事件监听回调函数
             * @param point 双击的地理坐标
             */
            @Override
            public void onMapDoubleClick(LatLng point) {
                WritableMap event = Arguments.createMap();
                event.putDouble("latitude", point.latitude);
                event.putDouble("longitude", point.longitude);
                sendEvent(relativeLayout, "onMapDoubleClick", event);
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            public boolean onMarkerClick(Marker marker) {
                // Taps on the track's start and end pins are consumed with no info window and no
                // event.
                if ((marker.getTitle().equals("起始")) || (marker.getTitle().equals("结束"))) {
                    return true;
                }
                // Shows the title in the shared popup, or closes the popup when the title is
                // empty.
                if (marker.getTitle().length() > 0) {
                    mMarkerText.setText(marker.getTitle());
                    // The -80 is the popup's vertical pixel offset from the marker position.
                    InfoWindow mInfoWindow = new InfoWindow(mMarkerText, marker.getPosition(), -80);
                    mMarkerText.setVisibility(View.VISIBLE);
                    mTextureMapView.getMap().showInfoWindow(mInfoWindow);
                }else {
                    mTextureMapView.getMap().hideInfoWindow();
                }

                WritableMap event = Arguments.createMap();
                WritableMap position = Arguments.createMap();
                position.putDouble("latitude", marker.getPosition().latitude);
                position.putDouble("longitude", marker.getPosition().longitude);
                event.putMap("position", position);
                // The fields sent depend on pointModel in the marker's extra Bundle: 0 adds name,
                // contact and address; 1 or 3 add the device and count fields; any other value
                // adds extra = "nothing".
                event.putString("code", marker.getExtraInfo().getString("code"));
                event.putInt("pointModel", marker.getExtraInfo().getInt("pointModel"));
                if(marker.getExtraInfo().getInt("pointModel")==0) {
                    event.putString("name", marker.getExtraInfo().getString("name"));
                    event.putString("contact", marker.getExtraInfo().getString("contact"));
                    event.putString("address", marker.getExtraInfo().getString("address"));

                }else if(marker.getExtraInfo().getInt("pointModel")==1 || marker.getExtraInfo().getInt("pointModel")==3) {
                    event.putString("ueSn", marker.getExtraInfo().getString("ueSn"));
                    event.putString("storeName", marker.getExtraInfo().getString("storeName"));
                    event.putInt("availableCount", marker.getExtraInfo().getInt("availableCount"));
                    event.putInt("available60Count", marker.getExtraInfo().getInt("available60Count"));
                    event.putInt("available48Count", marker.getExtraInfo().getInt("available48Count"));
                    event.putString("address", marker.getExtraInfo().getString("address"));
                    event.putString("lastReportTime", marker.getExtraInfo().getString("lastReportTime"));
                    event.putString("specificationVoltage", marker.getExtraInfo().getString("specificationVoltage"));
                } else {
                    event.putString("extra", "nothing");
                }

                event.putDouble("latitude", marker.getExtraInfo().getDouble("latitude"));
                event.putDouble("longitude", marker.getExtraInfo().getDouble("longitude"));
                event.putInt("id", marker.getExtraInfo().getInt("id"));
                event.putString("title", marker.getTitle());
                // Reports one level above the current zoom; for example, 14 is sent as 15.
                event.putDouble("zoom", mTextureMapView.getMap().getMapStatus().zoom+1);
                //地图中心到东北角的距离（公里）
                event.putDouble("distance", DistanceUtil.getDistance(mTextureMapView.getMap().getMapStatus().target, mTextureMapView.getMap().getMapStatus().bound.northeast) / 1000);
                sendEvent(relativeLayout, "onMarkerClick", event);

                // Returning true consumes the click.
                return true;
            }
        });

    }

    /**
     * Nests params under "params" next to the event type and emits the generic "topChange" event
     * to this layout's React view id, so JavaScript tells the events apart by type.
     */
    private void sendEvent(RelativeLayout relativeLayout, String type, WritableMap params) {
        WritableMap event = Arguments.createMap();
        event.putMap("params", params);
        event.putString("type", type);
        ReactContext context = (ReactContext) relativeLayout.getContext();
        context.getJSModule(RCTEventEmitter.class).receiveEvent(relativeLayout.getId(), "topChange", event);
    }
}
