/*
 * Bridges JavaScript to two native flows: a scanner screen and a single-image gallery picker.
 * scanQR starts ScannerActivity for a result and stores the callback in mCallback; the activity
 * listener added in the constructor answers that stored callback when the result comes back.
 * startAlbum answers its own callback from the picker listener with a map holding the image's
 * content Uri and its Base64 bytes. An image of 4 MiB or more is first re-encoded as JPEG at
 * falling quality and written to disk, and the map describes that written file instead.
 */
package com.soldavel.QRScanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class QRScannerModule extends ReactContextBaseJavaModule {
  /**
   * Only one callback is held, so a second scanQR before the first returns replaces it, and the
   * first caller gets no reply.
   */
  private Callback mCallback;

  /**
   * Request code that marks results of this module's scanner launch; results for any other code
   * are ignored by the listener.
   */
  private static final int REQ_QR_CODE = 11002;

  public QRScannerModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    reactContext.addActivityEventListener(new BaseActivityEventListener() {
      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WritableMap result = Arguments.createMap();
        if (requestCode == REQ_QR_CODE) {
          if (resultCode == Activity.RESULT_OK) {
            // ScannerActivity returns its decoded text under the "result" extra; the JavaScript
            // side receives it under the same key.
            String res = Objects.requireNonNull(data.getExtras()).getString("result");
            Log.e("二维码/条形码 扫描结果", res);
            result.putString("result", res);
            mCallback.invoke(result);
          } else if (resultCode == Activity.RESULT_CANCELED) {
            result.putString("cancel","cancel");
            mCallback.invoke(result);
          }
        }
      }
    });
  }

  /**
   * @return RN的模块名
   */
  @Nonnull
  @Override
  public String getName() {
    // Name under which JavaScript finds this module in NativeModules.
    return "QRScannerManager";
  }

  /**
   * 打开原生扫码页面
   */
  @ReactMethod
  public void scanQR(Callback callback) {
    Intent intent = new Intent(getCurrentActivity(), ScannerActivity.class);
    // The callback is stored after the launch; the result arrives later through onActivityResult,
    // so it is in place before it is used.
    Objects.requireNonNull(getCurrentActivity()).startActivityForResult(intent, REQ_QR_CODE);
    this.mCallback = callback;
  }

  @ReactMethod
  public void startAlbum(Callback callback) {
    Log.e("zcj", "startAlbum ");
    PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
    // The same color is used for the status bar, navigation bar and title bar of the picker.
    mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#289BDB");
    mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#289BDB");
    mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#289BDB");
    PictureSelector.create(getCurrentActivity())
        //先获取图片选择器，在设置配置信息
        .openGallery(PictureMimeType.ofImage())//主要设置需要加载的类型
        //配置项的设置均在此
        .setPictureStyle(mPictureParameterStyle)
        .selectionMode(1)
        //  GlideEngine.createGlideEngine() 为图片加载引擎
        .imageEngine(GlideEngine.createGlideEngine())
        .isSingleDirectReturn(true)
        .isCamera(true)//是否开启拍照
        .isOpenClickSound(true)//开启点击声音
        .imageSpanCount(2)
        .isReturnEmpty(true)
        .forResult(new OnResultCallbackListener<LocalMedia>() {
          @Override
          public void onResult(List<LocalMedia> result) {
            WritableMap map = Arguments.createMap();
            // isReturnEmpty(true) lets an empty selection reach this method, which answers it as
            // an error.
            if (result.size() > 0) {
              LocalMedia media = result.get(0);
              String realPath;
              // Above API 28, the picker's sandboxed copy path is used instead of the media path.
              if (Build.VERSION.SDK_INT > 28) {
                realPath = media.getAndroidQToPath();
              } else {
                realPath = media.getPath();
              }

              // 4194304 bytes is 4 × 1024 × 1024; smaller files are sent without being changed.
              if (media.getSize() < 4194304) {
                //图片大小小于4M 无需处理
                Uri fileUri = PathToUri(realPath);
                String data = getBase64StringFromFile(realPath);

                // Either a failed Uri conversion or an unreadable file gives a map with only error
                // set to true.
                if (fileUri == null || data == null) {
                  map.putBoolean("error", true);
                  callback.invoke(map);
                } else {
                  map.putBoolean("didCancel", false);
                  map.putBoolean("error", false);
                  map.putString("uri", fileUri.toString());
                  map.putString("data", data);

                  callback.invoke(map);
                }
              } else {
                //图片不小于 4M 进行压缩
                Bitmap bitmap = BitmapFactory.decodeFile(realPath);
                if (bitmap == null) {
                  // The picked file can't be read or decoded.
                  map.putBoolean("error", true);
                  callback.invoke(map);
                  return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The first pass is at quality 100; each later pass drops 10, starting at 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int options = 90;

                // The size is measured in whole KB by integer division. Example: 4,196,000 bytes
                // gives 4097 KB and loops again at a lower quality; 4,194,303 bytes gives 4095 KB
                // and stops.
                while ((baos.size() / 1024) >= 4096) {
                  baos.reset();
                  bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                  options -= 10;
                }

                try {
                  // The compressed JPEG overwrites the picker's copy at realPath. Below API 29
                  // realPath is the user's own photo, so the JPEG goes to a file of that name in
                  // the app's files instead. The Uri and Base64 below describe the smaller file.
                  File imageDataFile = Build.VERSION.SDK_INT > 28 ? new File(realPath)
                      : new File(getCurrentActivity().getExternalFilesDir(null), new File(realPath).getName());
                  // realPath now points at the written JPEG, so the Uri and Base64 below describe
                  // the compressed file.
                  realPath = imageDataFile.getPath();
                  // 创建FileOutputStream对象
                  FileOutputStream outStream = new FileOutputStream(imageDataFile);
                  // 写数据
                  outStream.write(baos.toByteArray());
                  // 关闭文件输出流对象
                  outStream.flush();
                  outStream.close();

                  Uri fileUri = PathToUri(realPath);

                  if (fileUri == null) {
                    map.putBoolean("error", true);
                    callback.invoke(map);
                  } else {
                    map.putBoolean("didCancel", false);
                    map.putBoolean("error", false);
                    map.putString("uri", fileUri.toString());
                    map.putString("data", getBase64StringFromFile(realPath));

                    callback.invoke(map);
                  }
                } catch (Exception error) {
                  error.printStackTrace();
                  map.putBoolean("error", true);
                  callback.invoke(map);
                }
              }
            } else {
              map.putBoolean("error", true);
              callback.invoke(map);
            }
          }

          @Override
          public void onCancel() {
            WritableMap map = Arguments.createMap();
            map.putBoolean("didCancel", true);

            callback.invoke(map);
          }
        });
  }

  private void compressImage(Bitmap image, File file) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    int options = 90;

    while ((baos.size() / 1024) >= 4096) {
      baos.reset();
      image.compress(Bitmap.CompressFormat.JPEG, options, baos);
      options -= 10;
    }
    try {
      // 创建FileOutputStream对象
      FileOutputStream outStream = new FileOutputStream(file);
      // 写数据
      outStream.write(baos.toByteArray());
      // 关闭文件输出流对象
      outStream.flush();
      outStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the whole file into memory in 8192-byte chunks. NO_WRAP keeps the Base64 on a single
   * line with no newlines. Null when the file can't be opened.
   */
  private String getBase64StringFromFile(String absoluteFilePath) {
    InputStream inputStream = null;
    try {
      inputStream = new FileInputStream(new File(absoluteFilePath));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    }

    byte[] bytes;
    byte[] buffer = new byte[8192];
    int bytesRead;
    ByteArrayOutputStream output = new ByteArrayOutputStream();

    try {
      // A read error stops the loop, and the bytes gathered so far are still encoded.
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        output.write(buffer, 0, bytesRead);
      }
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    bytes = output.toByteArray();

    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  /**
   * Turns a path into a Uri the JavaScript side can use. On API 23 and below it returns a plain
   * file Uri. Above that it asks FileProvider under the authority made of the package name plus
   * ".provider", which must match a provider declared in the app manifest. It returns null when
   * FileProvider rejects the file, for example a path outside the provider's configured roots, and
   * callers turn that null into an error.
   */
  private Uri PathToUri(String mediaPath) {
    Uri fileUri;
    if (Build.VERSION.SDK_INT <= 23) {
      fileUri = Uri.fromFile(new File(mediaPath));
    } else {
      //需要判断系统版本 7.0及以上
      String authority = Objects.requireNonNull(getCurrentActivity()).getApplicationContext().getPackageName() + ".provider";
      //通过FileProvider将文件路径path 转换为 Uri路径
      try {
        fileUri = FileProvider.getUriForFile(getCurrentActivity(), authority, new File(mediaPath));
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        fileUri = null;
      }
    }

    return fileUri;
  }
}
