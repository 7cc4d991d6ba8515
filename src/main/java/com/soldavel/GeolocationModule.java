package com.soldavel;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.annotation.Nonnull;

/**
 * Registered by BaiduMapPackage. It offers JS no methods.
 */
public class GeolocationModule extends BaseModule {
    private static final String REACT_CLASS = "GeolocationModule";

    public GeolocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JS reaches this module as NativeModules.GeolocationModule.
        return REACT_CLASS;
    }
}
