/*
 * Shows the camera preview and decodes QR codes from its frames until one is read. onResume opens
 * the camera, asking for camera permission first when needed. openCamera and surfaceCreated both
 * call startPreview, and the preview starts on whichever call comes last, once both the camera and
 * the surface holder exist. Each frame goes to onPreviewFrame; the first successful decode is sent
 * to JS and finishes the activity, and onPause releases the camera.
 */
package com.evvino.yizhan.go.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evvino.yizhan.common.util.LogUtils;
import com.evvino.yizhan.go.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import common.NativeModule;
import layaair.game.browser.ExportJavaFunction;

/**
 * 扫描二维码：相机预览的每一帧用 zxing 解码，读到的文字以 scanQRcode 回给 JS，然后关闭。
 */
@SuppressWarnings("deprecation")
public class QRScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 10007;

    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set on the first decode, so frames already on their way while the activity finishes are
     * ignored and the text reaches JS only once.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        SurfaceView preview = findViewById(R.id.qr_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume because onPause released the camera. A denied permission ends in
        // finish through onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered to this activity
            // for a camera that is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // openCamera can be reached both from onResume and from the permission result; this guard
        // stops a second call from opening the camera again.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            LogUtils.e("QRScanActivity", "open camera: " + e);
        }
        // Camera.open gives null when there is no back camera, and camera also stays null when it
        // threw, so both cases close the screen.
        if (camera == null) {
            finish();
            return;
        }
        // Turns only the on-screen preview to portrait; the frames handed to onPreviewFrame keep
        // the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e("QRScanActivity", "start preview: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    /**
     * A preview frame in NV21: its luminance plane (the first width * height bytes) is decoded.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The crop covers the whole frame (left 0, top 0, full width and height), and false means
        // the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            done = true;
            ExportJavaFunction.CallBackToJS(NativeModule.class, "scanQRcode", text);
            finish();
        } catch (ReaderException e) {
            // 这一帧里没有可读的二维码
        } finally {
            // The reader is shared across frames, so it is reset after each one, whether or not a
            // code was found.
            reader.reset();
        }
    }
}
