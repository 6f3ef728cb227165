package com.platform.main.scancode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import newsdk.base.BaseSdk;
import newsdk.base.PlatformUtil;

/**
 * The scanner of scan to log in (BaseSdk.openScan): the camera's preview, each frame read as a QR
 * code until one decodes; its text goes back as BaseSdk.ID_decode_succeeded with the extra "text".
 * The back key leaves with RESULT_CANCELED. Shows the extras msg_title and msg_default_status.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    private boolean hasSurface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PlatformUtil.getRes(this, "capture_layout", "layout"));
        ((TextView) findViewById(PlatformUtil.getRes(this, "capture_title", "id"))).setText(getIntent().getStringExtra("msg_title"));
        ((TextView) findViewById(PlatformUtil.getRes(this, "capture_status", "id"))).setText(getIntent().getStringExtra("msg_default_status"));
        holder = ((SurfaceView) findViewById(PlatformUtil.getRes(this, "capture_preview", "id"))).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // No back camera (open gives null), or it is taken: the scanner stays without a preview.
            e.printStackTrace();
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** A frame in NV21: its luminance plane, the first width x height bytes, is read. */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            closeCamera();
            setResult(BaseSdk.ID_decode_succeeded, new Intent().putExtra("text", text));
            finish();
        } catch (ReaderException e) {
            // No code in this frame: the next one is read.
        } finally {
            reader.reset();
        }
    }
}
