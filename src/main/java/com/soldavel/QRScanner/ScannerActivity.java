/*
 * Decodes camera preview frames with ZXing until one yields text. The camera opens only while the
 * camera permission is held. On first run it opens when the permission request is granted;
 * otherwise onResume opens it. onPause releases it, so each resume opens it again. The activity
 * ends on the first decoded frame.
 */
package com.soldavel.QRScanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * The scan screen that QRScannerModule.scanQR starts: a camera preview whose frames are decoded
 * for QR codes and barcodes. The first text found is returned as RESULT_OK with the extra
 * "result"; back, or a refused camera permission, returns RESULT_CANCELED.
 */
public class ScannerActivity extends Activity implements Camera.PreviewCallback {
    private static final int REQ_CAMERA = 1;

    /**
     * One reader serves every frame; the reset in the finally block clears its state after each
     * attempt, whether or not the decode succeeded.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView preview;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        setContentView(preview);
        // Without the permission nothing opens here, and the grant result opens the camera. With
        // the permission, the onResume that follows onCreate opens it.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQ_CAMERA) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a refusal and
        // cancels the scan.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview callback is cleared before release so no frame is delivered for a released
        // camera. Setting camera to null lets startCamera open it again on the next resume.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startCamera() {
        // Both onResume and the permission result can reach here; this guard keeps a second
        // Camera.open from running while the camera is already held.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Reads only the luminance plane at the start of the preview buffer. The crop covers the
        // full preview size from (0, 0), and false means no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // A frame without a readable code throws ReaderException, which is caught below. On
            // success, the text goes into the "result" extra and the activity finishes.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
        } finally {
            reader.reset();
        }
    }
}
