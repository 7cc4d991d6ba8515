/*
 * Exposes a one-shot location query to JavaScript through React Native. getUserLocation starts a
 * client that asks for GPS, bd09ll coordinates and addresses every 1000 ms. Its listener settles
 * the promise once: it rejects with error0 for a null result or error1 for a failed fix, and
 * otherwise resolves with a map of lat and lon. The client is stopped on each of those paths.
 */
package com.soldavel;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;

public class BaiduLocationModule extends BaseModule{
    private static final String REACT_CLASS = "BaiduLocationModule";
    private static final String TAG = BaiduLocationModule.class.getSimpleName();
    public BaiduLocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 获取用户当前位置信息
     */
    @ReactMethod
    public void getUserLocation(final Promise promise){
        /*声明LocationClient类*/
        final LocationClient mLocClient = new LocationClient(getReactApplicationContext());
        // A new client is created per call. With the 1000 ms scan span it keeps reporting until
        // stop(), so the first fix, usable or not, settles the promise and stops the client.
        mLocClient.registerLocationListener( new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null){
                    promise.reject("error0","location is null");
                    mLocClient.stop();
                    return;
                }
                // A latitude of Double.MIN_VALUE marks a failed fix, which is rejected.
                if(location.getLatitude() == Double.MIN_VALUE){
                    Log.d(TAG,"定位失败，请开启定位权限");
                    promise.reject("error1","定位失败，请开启定位权限");
                    mLocClient.stop();
                    return;
                }
                // The resolved object carries only lat and lon; the address requested in the
                // options is not passed back.
                WritableMap params = Arguments.createMap();
                params.putDouble("lat",location.getLatitude());
                params.putDouble("lon",location.getLongitude());
                promise.resolve(params);
                //取完定位数据后就立即停止定位，不让他一直进行定位操作
                mLocClient.stop();
            }
        });


        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); //设置返回经纬度坐标类型：百度经纬度坐标

        option.setScanSpan(1000);    //设置发起定位请求的间隔，单位ms

        option.setIsNeedAddress(true);    //设置需要地址信息

        // Options are applied before start() so that the first request already uses them.
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * React Native registers the module under this string, so JavaScript must use the same name to
     * reach it.
     */
    @Nonnull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
