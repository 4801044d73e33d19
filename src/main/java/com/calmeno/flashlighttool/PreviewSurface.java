package com.calmeno.flashlighttool;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Holds the camera while its surface exists. The camera preview runs on this surface, because
 * many devices light the torch only while a preview is running.
 */
public class PreviewSurface extends SurfaceView implements SurfaceHolder.Callback {

    public interface Callback {
        void cameraReady();

        void cameraNotAvailable();
    }

    private Camera mCamera;
    private Callback mCallback;

    public PreviewSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void lightOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void lightOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Does nothing without an open camera (none on the device, or the surface is gone).
     */
    private void setFlashMode(String mode) {
        if (mCamera == null)
            return;
        Camera.Parameters params = mCamera.getParameters();
        params.setFlashMode(mode);
        mCamera.setParameters(params);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // null when the device has no back-facing camera; throws when another app holds it.
            mCamera = Camera.open();
            if (mCamera == null) {
                mCallback.cameraNotAvailable();
                return;
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            mCallback.cameraNotAvailable();
            return;
        }
        mCallback.cameraReady();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
