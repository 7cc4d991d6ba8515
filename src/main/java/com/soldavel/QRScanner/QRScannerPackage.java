/*
 * Registers QRScannerModule as this package's only native module, so JavaScript can reach it as
 * QRScannerManager.
 */
package com.soldavel.QRScanner;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class QRScannerPackage implements ReactPackage {

  /**
   * 创建NativeModule
   * @param reactContext RN上下文
   * @return NativeModule 列表
   */
  @Nonnull
  @Override
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
    // Each call creates a new module bound to the given context.
    return Arrays.<NativeModule>asList(new QRScannerModule(reactContext));
  }

  @Nonnull
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
    // The package adds no native UI components.
    return Collections.emptyList();
  }
}
