// Stand-in for Polyv's PolyvDownloader (downloads a Polyv cloud video for offline play). There is
// no cloud file to fetch: start() reports, on the main thread, full progress (100 of 100) and then
// success for the vid it was given, unless stopped first. Nothing is written, so deleting is done
// at once.
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PolyvDownloader {

    private static final long PROGRESS_TOTAL = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PolyvDownloadProgressListener> progressListeners = new ArrayList<>();
    private final String vid;
    private final int bitrate;
    private PolyvDownloadProgressListener downloadProgressListener;
    private boolean downloading;

    public PolyvDownloader(String vid, int bitrate) {
        this.vid = vid;
        this.bitrate = bitrate;
    }

    public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
        this.downloadProgressListener = listener;
    }

    public void addProgressListener(PolyvDownloadProgressListener listener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeProgressListener(PolyvDownloadProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void clearListener() {
        downloadProgressListener = null;
        progressListeners.clear();
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void start() {
        if (downloading) {
            return;
        }
        downloading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!downloading) {
                    return;
                }
                for (PolyvDownloadProgressListener listener : listeners()) {
                    listener.onDownload(PROGRESS_TOTAL, PROGRESS_TOTAL);
                }
                downloading = false;
                for (PolyvDownloadProgressListener listener : listeners()) {
                    listener.onDownloadSuccess();
                }
            }
        });
    }

    public void stop() {
        downloading = false;
    }

    public void stop(boolean clear) {
        stop();
    }

    public boolean deleteVideo(String vid, int bitrate) {
        return true;
    }

    private List<PolyvDownloadProgressListener> listeners() {
        List<PolyvDownloadProgressListener> all = new ArrayList<>();
        if (downloadProgressListener != null) {
            all.add(downloadProgressListener);
        }
        all.addAll(progressListeners);
        return all;
    }
}
