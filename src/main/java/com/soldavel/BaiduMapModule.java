/*
 * Gives JavaScript imperative control over a TextureMapView placed inside a React Native root
 * layout. Each view method queues a UIBlock, which resolves the RelativeLayout for the given view
 * tag on the UI thread and finds the map inside it by ID_MAP_VIEW before resuming, zooming or
 * moving it. Location-based methods start their own LocationClient and act on its first usable
 * fix. mapSetRoute then runs a biking route search and keeps the drawn overlay in routeOverlays,
 * which clearLine and the next mapSetRoute remove. openAmap hands a URI to an external map app
 * when its package is installed.
 */
package com.soldavel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;

public class BaiduMapModule extends BaseModule{
    /**
     * Every view method looks the map up with findViewById on this id inside the resolved root
     * layout, so the layout must hold a TextureMapView under it; otherwise the lookup yields null
     * and the map call throws.
     */
    private static final int ID_MAP_VIEW = 1000;
    private static final String REACT_CLASS = "BaiduMapModule";
    private static final String TAG = BaiduMapModule.class.getSimpleName();

    /**
     * There is one list for the whole module, not one per view: clearLine and mapSetRoute remove
     * every overlay in it whichever view tag they were called with, and a successful biking search
     * appends one.
     */
    private ArrayList<BikingRouteOverlay> routeOverlays =
            new ArrayList<BikingRouteOverlay>();


    public BaiduMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 打开高德地图
     * @param paramsString 路线规划字符串
     */
    @ReactMethod
    public void openAmap(String paramsString){
        ReactApplicationContext mContext = getReactApplicationContext();
        /*启动地图并设置隐式意图*/
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The intent is started from the application context, and starting an activity from a
        // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The string is parsed as-is into the intent data, and the receiving app decides what the
        // URI means.
        intent.setData(Uri.parse(paramsString));
        /*检测高德地图是否安装*/
        boolean isInstall = isInstalled("com.autonavi.minimap");
        // When the package is missing, only a short toast is shown and no activity is started.
        if (isInstall){//安装了高德地图
            mContext.startActivity(intent);
        }else {
            Toast.makeText(mContext,"未安装高德地图，请先安装高德地图",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查指定应用是否已安装（Android 11 起该包需在清单的 queries 中声明）
     */
    private boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            getReactApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 调用地图视图的 onResume() 方法
     */
    @ReactMethod
    public void mapOnResume(final int viewTag){
        // UI blocks run on the UI thread after pending view operations, so the view for viewTag
        // can be resolved there.
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                RelativeLayout rl_root = (RelativeLayout)nativeViewHierarchyManager.resolveView(viewTag);
                final TextureMapView mTextureMapView = rl_root.findViewById(ID_MAP_VIEW);
                mTextureMapView.onResume();
            }
        });
    }

    @ReactMethod
    public void clearLine(int lineNO){
        // Runs as a UI block so that overlays are removed on the UI thread, the same place where
        // mapSetRoute clears them.
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    // An empty list skips the loop; any exception is only printed, which leaves
                    // the list as it was at that point.
                    if (routeOverlays.size() > 0){
                        for (int i = 0;i < routeOverlays.size(); i++){
                            routeOverlays.get(i).removeFromMap();
                        }
                        // Emptying the list after removal keeps a later clear from touching
                        // overlays that are already gone from the map.
                        routeOverlays.clear();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 规划路线
     * @param params 终点(latitude,longitude)
     */
    @ReactMethod
    public void mapSetRoute(final int viewTag,final ReadableMap params){
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try{
                    RelativeLayout rl_root = (RelativeLayout) nativeViewHierarchyManager.resolveView(viewTag);
                    final TextureMapView mTextureMapView = rl_root.findViewById(ID_MAP_VIEW);
                    //清空所有的路线规划
                    if(routeOverlays.size() > 0){
                        for (int i = 0; i < routeOverlays.size(); i++) {
                            routeOverlays.get(i).removeFromMap();
                        }
                        routeOverlays.clear();
                    }

                    // A fresh search is made per call, and every path through the biking callback
                    // destroys it once a result arrives.
                    final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();

                    /*路线规划回调函数*/
                    OnGetRoutePlanResultListener resultListener = new OnGetRoutePlanResultListener() {
                        // Only biking searches are issued, so the other result callbacks stay
                        // empty.
                        @Override
                        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

                        }

                        @Override
                        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                        }

                        @Override
                        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                        }

                        @Override
                        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

                        }

                        @Override
                        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                        }

                        @Override
                        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                            // An ambiguous-address error also shows this toast, because the
                            // ambiguity check comes after it.
                            if (bikingRouteResult.error != SearchResult.ERRORNO.NO_ERROR){
                                Toast.makeText(getReactApplicationContext(),"抱歉，未找到结果",Toast.LENGTH_SHORT).show();
                            }
                            if(bikingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
                                //起终点或途经点地址有岐义，通过以下接口获取建议查询信息
                                bikingRouteResult.getSuggestAddrInfo();
                                // The search is destroyed before returning, so nothing is drawn
                                // for an ambiguous start or end.
                                mSearch.destroy();
                                return;
                            }
                            if (bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR){
                                if (bikingRouteResult.getRouteLines().size() >= 1){
                                    // Only the first route line is drawn, using the overlay
                                    // subclass with custom start and end pins. It is stored so
                                    // that the next clear can remove it.
                                    BikingRouteOverlay overlay = new MyBikingRouteOverlay(mTextureMapView.getMap());
                                    overlay.setData(bikingRouteResult.getRouteLines().get(0));
                                    overlay.addToMap();

                                    /*添加路线*/
                                    routeOverlays.add(overlay);
                                }else{
                                    Log.d("route result", "结果数<0");
                                }
                            }

                            // This line is reached both on success and on errors other than
                            // ambiguity, and the search is not reused afterwards.
                            mSearch.destroy();
                        }
                    };

                    mSearch.setOnGetRoutePlanResultListener(resultListener);

                    /*重新获取当前位置，然后进行路线规划*/
                    /*声明LocationClient类*/
                    final LocationClient mLocClient = new LocationClient(getReactApplicationContext());
                    // A null or failed fix stops the client with no search. Only a usable fix starts
                    // the search.
                    mLocClient.registerLocationListener( new BDAbstractLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            if (location == null){
                                mLocClient.stop();
                                return;
                            }
                            // A latitude of Double.MIN_VALUE marks a failed fix.
                            if(location.getLatitude() == Double.MIN_VALUE){
                                Log.d(TAG,"定位失败，请开启定位权限");
                                mLocClient.stop();
                                return;
                            }
                            // The start comes from the fix in bd09ll, as set in the options below,
                            // while the destination latitude and longitude from params are used
                            // without conversion.
                            PlanNode startNode = PlanNode.withLocation(new LatLng(location.getLatitude(),location.getLongitude()));
                            PlanNode endNode = PlanNode.withLocation(new LatLng(params.getDouble("latitude"),params.getDouble("longitude")));

                            // The search result arrives later in resultListener, which draws on
                            // the mTextureMapView captured in this block.
                            mSearch.bikingSearch(new BikingRoutePlanOption().from(startNode).to(endNode).ridingType(1));
                            //取完定位数据后就立即停止定位，不让他一直进行定位操作
                            mLocClient.stop();
                        }
                    });


                    // Options are set before start(). The listener stops the client on its first
                    // callback whatever the outcome, so the 1000 ms span does not keep it polling.
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);
                    option.setCoorType("bd09ll"); //设置返回经纬度坐标类型：百度经纬度坐标

                    option.setScanSpan(1000);    //设置发起定位请求的间隔，单位ms

                    option.setIsNeedAddress(true);    //设置需要地址信息

                    mLocClient.setLocOption(option);
                    mLocClient.start();


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 地图移动到指定位置
     * @param params(latitude,longitude)
     */
    @ReactMethod
    public void mapToPointLocation(final int viewTag,final ReadableMap params){
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    RelativeLayout rl_root = (RelativeLayout) nativeViewHierarchyManager.resolveView(viewTag);
                    final TextureMapView mTextureMapView = rl_root.findViewById(ID_MAP_VIEW);
                    /*坐标格式转化*/
                    CoordinateConverter converter  = new CoordinateConverter();
                    // The input is treated as a GPS coordinate and converted before the map moves,
                    // unlike the destination in mapSetRoute.
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(new LatLng(params.getDouble("latitude"),params.getDouble("longitude")));
                    LatLng desLatLng = converter.convert();

                    /*移动指定接口*/
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Only the target is set on the builder, so the map is recentred on the point
                    // without choosing a zoom.
                    builder.target(desLatLng);
                    mTextureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 地图移动到当前位置
     */
    @ReactMethod
    public void mapToUserLocation(final int viewTag){
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    // rl_root is final because the listener later sends the location event through
                    // it.
                    final RelativeLayout rl_root = (RelativeLayout) nativeViewHierarchyManager.resolveView(viewTag);
                    final TextureMapView mTextureMapView = rl_root.findViewById(ID_MAP_VIEW);

                    /*声明LocationClient类*/
                    final LocationClient mLocClient = new LocationClient(getReactApplicationContext());
                    mLocClient.registerLocationListener( new BDAbstractLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            if (location == null){
                                // A null or failed fix stops the client and leaves both the map
                                // and JavaScript untouched, and no event is sent.
                                mLocClient.stop();
                                return;
                            }
                            if(location.getLatitude() == Double.MIN_VALUE){
                                Log.d(TAG,"定位失败，请开启定位权限");
                                mLocClient.stop();
                                return;
                            }

                            // The city comes from the address data that the options below request.
                            String city = location.getCity();

                            WritableMap params = Arguments.createMap();
                            params.putString("city",city);
                            params.putDouble("lat",location.getLatitude());
                            params.putDouble("lon",location.getLongitude());

                            // JavaScript receives the city and coordinates before the map moves,
                            // as a topChange event of type onLocationGet on the root layout.
                            sendRLEvent(rl_root,"onLocationGet",params);

                            // Feeds the fix to the map's my-location layer, with the fix radius as
                            // accuracy and a fixed direction of 0.
                            MyLocationData locationData = new MyLocationData.Builder()
                                    .accuracy(location.getRadius())
                                    .direction(0)
                                    .latitude(location.getLatitude())
                                    .longitude(location.getLongitude())
                                    .build();
                            mTextureMapView.getMap().setMyLocationData(locationData);
                            /*移动指定位置*/
                            LatLng desLatLng = new LatLng(location.getLatitude(),location.getLongitude());
                            MapStatus.Builder builder = new MapStatus.Builder();
                            // Unlike mapToPointLocation, this move also sets zoom level 14.
                            builder.target(desLatLng).zoom(14.0f);
                            mTextureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                            //取完定位数据后就立即停止定位，不让他一直进行定位操作
                            mLocClient.stop();
                        }
                    });


                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);
                    option.setCoorType("bd09ll"); //设置返回经纬度坐标类型：百度经纬度坐标

                    option.setScanSpan(1000);    //设置发起定位请求的间隔，单位ms

                    option.setIsNeedAddress(true);    //设置需要地址信息

                    mLocClient.setLocOption(option);

                    mLocClient.start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 让地图缩小一级
     */
    @ReactMethod
    public void mapZoomOut(final int viewTag){
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    RelativeLayout rl_root = (RelativeLayout) nativeViewHierarchyManager.resolveView(viewTag);
                    final TextureMapView mTextureMapView = rl_root.findViewById(ID_MAP_VIEW);
                    // Animates one zoom level out from the current level; mapZoomIn below does the
                    // reverse.
                    mTextureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomOut());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 让地图放大一级
     */
    @ReactMethod
    public void mapZoomIn(final int viewTag){
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    RelativeLayout rl_root = (RelativeLayout) nativeViewHierarchyManager.resolveView(viewTag);
                    final TextureMapView mTextureMapView = rl_root.findViewById(ID_MAP_VIEW);
                    mTextureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomIn());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 给rl_root 发送事件
     */
    private void sendRLEvent(RelativeLayout rlRoot,String type, WritableMap params) {

        // The event nests params under "params" and names its kind under "type", so a single
        // JavaScript handler can tell event kinds apart.
        WritableMap event = Arguments.createMap();
        event.putMap("params",params);
        event.putString("type",type);

        // Views that React Native creates carry a ReactContext, which gives access to the
        // RCTEventEmitter.
        ReactContext reactContext = (ReactContext) rlRoot.getContext();
        // The event is dispatched as topChange to rlRoot's view id, so it reaches the JavaScript
        // component that owns that root layout.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rlRoot.getId(), "topChange", event);
    }

    /**
     * Overrides only the start and end markers with the module's mipmap pins; the route drawing
     * itself comes from BikingRouteOverlay.
     */
    private class MyBikingRouteOverlay extends BikingRouteOverlay {
        public MyBikingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_pin_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_pin_end);
        }
    }

    /**
     * React Native exposes the module to JavaScript under this name.
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
