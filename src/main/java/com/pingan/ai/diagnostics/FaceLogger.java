/*
 * Writes face-detection diagnostic logs to files in the background and rescans the log directory
 * for pending entries. A single shared instance holds the log directory, context and receiver, and
 * each file step is skipped while the directory is null. saveFrameLog queues a LogWriteTask that
 * writes one timestamped file and then scans, while scanPendingLogs queues only the scan. Both run
 * on AsyncTask.THREAD_POOL_EXECUTOR, so writes and scans may overlap.
 */
package com.pingan.ai.diagnostics;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.pingan.ai.diagnostics.receiver.LogReceiver;
import com.pingan.ai.diagnostics.util.BitmapUtils;
import com.pingan.ai.diagnostics.util.DeviceInfo;
import com.pingan.ai.diagnostics.util.LogFileUtils;
import com.pingan.ai.face.entity.PaFaceDetectFrame;

import java.io.File;

public class FaceLogger {

    /**
     * Holder idiom: class loading creates INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static class InstanceHolder {
        private static final FaceLogger INSTANCE = new FaceLogger();
    }

    private LogReceiver receiver;

    private Context context;

    private String logDir;


    public static FaceLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void unregister() {
        // context and receiver are never assigned here, so this call does nothing until they are
        // set elsewhere.
        if (context == null || receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
    }

    public void saveFrameLog(String log, PaFaceDetectFrame frame) {

        if (logDir == null) {
            return;
        }
        // Using the thread pool executor lets several log tasks run in parallel instead of in the
        // serial default queue.
        new LogWriteTask(log, frame).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //log线程
    public class LogWriteTask extends AsyncTask<PaFaceDetectFrame, Integer, Object> {
        /**
         * 图片信息
         */
        private PaFaceDetectFrame frame;
        private String logContent;

        public LogWriteTask(String log, PaFaceDetectFrame f) {
            super();
            logContent = log;
            frame = f;
        }

        @Override
        protected Object doInBackground(PaFaceDetectFrame... params) {
            String extra = DeviceInfo.getInfo();
            // The frame was stored by reference in the constructor and is read here on the worker
            // thread, after saveFrameLog has returned.
            Bitmap bmp = BitmapUtils.toBitmap(frame.frmaeWidth, frame.frameHeight, frame.frame, frame.frmaeOri);
            String data = "";
            if (bmp != null) {
                data = Base64.encodeToString(BitmapUtils.toBytes(bmp), Base64.DEFAULT);
            }

            logContent = logContent + extra;
            // The file name is the current time in milliseconds plus the fixed suffix, so the scan
            // that follows matches this new file too.
            LogFileUtils.write(logContent, logDir, System.currentTimeMillis() + "_PaFaceDetector.log");
            sendPendingLogs();

            return null;
        }

    }

    //待处理log扫描线程
    public class LogCleanupTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            sendPendingLogs();
            return null;
        }
    }

    private static String hashKey = "PAFACE_KEY_PLACEHOLDER";

    private void handleLogFile(String log, String name) {

    }

    private void sendPendingLogs() {
        if (logDir == null) {
            return;
        }
        File dir = new File(logDir);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, so both a null and an
        // empty listing skip the scan.
        if (null != files && files.length != 0) {
            for (File file : files) {
                String name = file.getName();
                if (name.contains("_PaFaceDetector.log")) {
                    String log = LogFileUtils.read(logDir, name);
                    handleLogFile(log, name);
                }

            }
        }
    }


    public void scanPendingLogs() {
        new LogCleanupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
