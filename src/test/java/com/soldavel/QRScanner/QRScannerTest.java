/*
 * Robolectric tests that drive the QRScannerManager module through an ExampleHost the way JS
 * would, checking the map each call hands to the JS callback. The scan tests capture the
 * ScannerActivity intent that scanQR starts for a result, build that activity, and feed it either
 * a camera frame or a cancel. They then route its result back through the host's onActivityResult.
 * The album tests take the picker's static listener and call onResult or onCancel directly with a
 * LocalMedia that points at a PNG the test wrote. Static state (DoubleUtils.lastClickTime,
 * FileProvider's cache, SDK_INT) is reset before it matters.
 */
package com.soldavel.QRScanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.DoubleUtils;
import com.soldavel.ExampleHost;
import com.soldavel.ExampleHost.JsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** NativeModules.QRScannerManager: the scan screen and the album picker, as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class QRScannerTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets a fresh host,
     * module and callback.
     */
    private final ExampleHost host = new ExampleHost();
    private final QRScannerModule module = host.module("QRScannerManager");
    private final JsCallback callback = new JsCallback();

    /** Starts scanQR's screen; the host hands its result back to the module, as RN's host does. */
    private ScannerActivity scan(boolean cameraAllowed) {
        if (cameraAllowed) {
            shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        module.scanQR(callback);
        // scanQR must have started its screen for a result, or there is no intent here to build
        // ScannerActivity from.
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
    }

    private void handBack(ScannerActivity scanner) {
        // 11002 is the request code this test passes as scanQR's; the result code and intent are
        // whatever the scanner set before finishing.
        host.context.onActivityResult(host.activity, 11002, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scanQrReturnsTheDecodedText() throws Exception {
        ScannerActivity scanner = scan(true);
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 preview frame: width*height luma bytes plus half as many chroma bytes, e.g. a
        // 640x480 preview gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All 255 makes the luma plane white, which gives the code a blank quiet zone around it.
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode("bike-42", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Draws the 300x300 code into the luma plane 170 pixels right and 90 down, so the
                // preview must be at least 470x390 or the index runs past the row or the plane.
                frame[(y + 90) * size.width + x + 170] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The shadow delivers the frame to the preview callback at once, so decoding has to finish
        // the activity before the next line checks it.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        handBack(scanner);
        assertEquals("bike-42", callback.map().getString("result"));
    }

    @Test
    public void scanCancelledByBackOrRefusedCamera() {
        ScannerActivity scanner = scan(true);
        scanner.onBackPressed();
        handBack(scanner);
        assertEquals("cancel", callback.map().getString("cancel"));

        // Clears the first call's arguments, so the second assertion can only pass on the
        // refused-camera result.
        callback.args = null;
        scanner = scan(false);
        // -1 is PackageManager.PERMISSION_DENIED; request code 1 is the one this test assumes
        // ScannerActivity asked with.
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(scanner.isFinishing());
        handBack(scanner);
        assertEquals("cancel", callback.map().getString("cancel"));
    }

    private File picture(File dir) throws Exception {
        File file = new File(dir, "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the album; gives its listener. The picker ignores taps under 800 ms after its last one. */
    private OnResultCallbackListener<LocalMedia> album() {
        // Each album() call in one test must open the picker; albumErrorsAndCancel makes four
        // calls in a row.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        module.startAlbum(callback);
        // startAlbum leaves its listener in this static field, so the test answers in place of the
        // picker UI.
        return PictureSelectionConfig.listener;
    }

    private ReadableMap pick(File file, long size) {
        // FileProvider caches its roots statically: drop those of an earlier test's files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // Both paths name the same file, so the module finds it whichever one it reads.
        media.setAndroidQToPath(file.getPath());
        // The reported size is separate from the real file length; pick(file, 4194304) claims 4
        // MiB (4*1024*1024) for a few-byte PNG.
        media.setSize(size);
        album().onResult(Collections.singletonList(media));
        return callback.map();
    }

    @Test
    public void albumPickGivesProviderUriAndBase64() throws Exception {
        File file = picture(host.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        byte[] bytes = Files.readAllBytes(file.toPath());
        ReadableMap result = pick(file, bytes.length);
        assertFalse(result.getBoolean("error"));
        assertFalse(result.getBoolean("didCancel"));
        assertTrue(result.getString("uri").startsWith("content://com.soldavel.provider/"));
        assertEquals(Base64.encodeToString(bytes, Base64.NO_WRAP), result.getString("data"));
    }

    @Test
    public void albumPickOf4MiBOrMoreIsRecompressedToJpeg() throws Exception {
        File file = picture(host.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        ReadableMap result = pick(file, 4194304);
        byte[] written = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 is the JPEG start marker: on this SDK level the picked file is rewritten in
        // place as JPEG.
        assertEquals((byte) 0xFF, written[0]);
        assertEquals((byte) 0xD8, written[1]);
        assertEquals(Base64.encodeToString(written, Base64.NO_WRAP), result.getString("data"));

        // below API 29 the path is the user's own photo: it stays as it was
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        File photo = picture(host.activity.getCacheDir());
        byte[] original = Files.readAllBytes(photo.toPath());
        result = pick(photo, 4194304);
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertFalse(result.getBoolean("error"));
        assertEquals((byte) 0xFF, Base64.decode(result.getString("data"), 0)[0]);
    }

    @Test
    public void albumEngineLoadsPictureIntoView() throws Exception {
        // album() is what fills PictureSelectionConfig.imageEngine used below.
        album();
        File file = picture(host.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        ImageView view = new ImageView(host.activity);
        // Gives the view a 120x120 size, so the loader has target dimensions.
        view.layout(0, 0, 120, 120);
        PictureSelectionConfig.imageEngine.loadGridImage(host.activity, file.getPath(), view);
        // Polls at most 100 times at 50 ms (about 5 s); idle() runs queued main-looper work so the
        // asynchronous load can set the drawable.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            ExampleHost.idle();
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void albumErrorsAndCancel() throws Exception {
        assertTrue(pick(picture(host.activity.getCacheDir()), 10).getBoolean("error"));
        File gone = new File(host.activity.getExternalFilesDir(null), "gone.png");
        // This file is never written, so the module meets a missing path.
        assertTrue(pick(gone, 10).getBoolean("error"));

        // An empty selection counts as an error, not as a cancel.
        album().onResult(Collections.emptyList());
        assertTrue(callback.map().getBoolean("error"));

        album().onCancel();
        assertTrue(callback.map().getBoolean("didCancel"));
    }
}
