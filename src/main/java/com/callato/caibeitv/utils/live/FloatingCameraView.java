/*
 * Shows the front camera's preview in a small square overlay window at the top end of the screen,
 * above other apps. show opens the camera and adds the SurfaceView to the window manager, but the
 * preview only starts once the surface callback reports that the surface exists. The camera is
 * released either by dismiss or when the surface is destroyed. The shown flag keeps show and
 * dismiss from adding or removing the view twice.
 */
package com.callato.caibeitv.utils.live;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.callato.caibeitv.utils.LogUtils;

/**
 * 屏幕分享时悬浮显示的前置摄像头画面。
 */
public class FloatingCameraView implements SurfaceHolder.Callback {
    private static final String TAG = "FloatingCameraView";
    /**
     * Side length of the square overlay window in pixels, used for both width and height.
     */
    private static final int SIZE = 360;

    private final WindowManager windowManager;
    private final SurfaceView surfaceView;
    private Camera camera;
    private boolean shown;

    public FloatingCameraView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * 打开摄像头并显示悬浮窗，摄像头打不开（如没有权限）时返回 false
     */
    public boolean show() {
        if (shown) {
            return true;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable, and
            // that case is logged and reported as false.
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "打开摄像头失败：" + e.getMessage());
            return false;
        }
        if (camera == null) {
            return false;
        }
        // On Android O and above, a window over other apps must use TYPE_APPLICATION_OVERLAY, and
        // older versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with whatever is
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(SIZE, SIZE,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.TOP;
        // Adding the view creates its surface, which leads to surfaceCreated and the start of the
        // preview.
        windowManager.addView(surfaceView, params);
        shown = true;
        return true;
    }

    public void dismiss() {
        if (!shown) {
            return;
        }
        // Removing the view destroys its surface, so surfaceDestroyed also runs release. Whichever
        // call comes second finds camera already null and does nothing.
        windowManager.removeView(surfaceView);
        shown = false;
        release();
    }

    public void release() {
        // The null check makes release idempotent, so both dismiss and surfaceDestroyed can call
        // it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface that appears with no open camera has nothing to preview.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e(TAG, "摄像头预览失败：" + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }
}
