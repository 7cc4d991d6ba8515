/*
 * Abstract base for React Native native modules that adds a helper to emit named events to
 * JavaScript through the device event emitter, not tied to any view.
 */
package com.soldavel;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public abstract class BaseModule extends ReactContextBaseJavaModule  {
    public BaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    protected void sendEvent(String eventName, WritableMap params) {
    getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
    }
}
