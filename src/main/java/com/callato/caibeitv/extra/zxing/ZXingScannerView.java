/*
 * Holds a SurfaceView for the camera preview. The preview starts once the camera is open and the
 * surface exists, from whichever of startCamera or surfaceCreated comes second. Frames are
 * requested one at a time: onPreviewFrame passes each to the decode thread, and decode posts the
 * outcome to the main thread, which asks for another frame on a miss. stopCamera releases the
 * camera and ends the decode thread.
 */
package com.callato.caibeitv.extra.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the back camera's preview and decodes its frames with zxing until a code is read. The
 * result goes to the ResultHandler once; scanning goes on only after resumeCameraPreview.
 */
public class ZXingScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    private final SurfaceView surfaceView;
    /**
     * Used only on the decode thread, one frame at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Brings decode results back to the main thread, where camera and resultHandler are read and
     * changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private ResultHandler resultHandler;
    /**
     * Kept by the surface callbacks; startPreview needs it to be true.
     */
    private boolean surfaceReady;
    /**
     * True only after startPreview succeeded; cleared when the surface is destroyed or the camera
     * is stopped.
     */
    private boolean previewing;

    public ZXingScannerView(Context context) {
        this(context, null);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Limits the reader to these four formats instead of every format it supports.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.EAN_13);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);

        surfaceView = new SurfaceView(context);
        // Makes this view the surface callback, so the preview can start once the surface is
        // created.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        // While a camera is open, further calls do nothing.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable, and
            // returns null when the device has no back camera; both leave camera null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        // The decode thread exists only while a camera is open.
        decodeThread = new HandlerThread("zxing-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // If the surface is not ready yet this returns at once, and surfaceCreated starts the
        // preview later.
        startPreview();
    }

    public void stopCamera() {
        if (camera != null) {
            // The callback is cleared before the preview stops and the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
        if (decodeThread != null) {
            // quit drops decode tasks still waiting; a decode already running still posts its
            // result, which is then dropped because camera is null.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    /**
     * Reads the next frames again, for the given handler.
     */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        // The handler is replaced before a frame is requested, so the next hit reaches it.
        this.resultHandler = resultHandler;
        if (camera != null) {
            // A stopped preview, for example after the surface was destroyed, is started again; a
            // running one only needs one more frame requested.
            if (!previewing) {
                startPreview();
            } else {
                camera.setOneShotPreviewCallback(this);
            }
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        // Any failure leaves previewing false, so a later resumeCameraPreview tries startPreview
        // again; the camera stays open.
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            // Turns the shown preview to portrait; the frame bytes handed to decode keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            previewing = true;
            // A one-shot callback delivers only the next frame, so no new frame arrives until this
            // frame has been decoded.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            previewing = false;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // decodeHandler is null after stopCamera, so late frames are ignored.
        if (decodeHandler == null || cam == null || data == null) {
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw once the camera has been released.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Moves the decoding off the thread that delivers preview frames.
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Reads the first width * height bytes as the luminance plane, which is how the
            // camera's default NV21 preview format begins, and uses the whole frame without
            // cropping.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            // A ReaderException means no code was found in this frame.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            result = null;
        } finally {
            // Clears the state that decodeWithState keeps, so each frame is decoded on its own.
            reader.reset();
        }
        final Result decoded = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null camera means stopCamera ran during decoding, so the outcome is dropped.
                if (camera == null) {
                    return;
                }
                if (decoded == null) {
                    // On a miss the next frame is requested, and the loop goes on until a code is
                    // read.
                    camera.setOneShotPreviewCallback(ZXingScannerView.this);
                } else if (resultHandler != null) {
                    // One result per resumeCameraPreview.
                    ResultHandler handler = resultHandler;
                    // Clearing the handler stops further results; no frame is requested, so
                    // scanning waits for resumeCameraPreview. On a hit with no handler set, no
                    // frame is requested either.
                    resultHandler = null;
                    handler.handleResult(decoded);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If startCamera ran before the surface existed, the preview starts here.
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; clearing previewing lets surfaceCreated or resumeCameraPreview
        // start the preview again.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
            previewing = false;
        }
    }
}
