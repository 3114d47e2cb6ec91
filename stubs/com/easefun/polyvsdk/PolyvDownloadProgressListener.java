// Stand-in for Polyv's PolyvDownloadProgressListener (download progress, success and failure).
package com.easefun.polyvsdk;

public interface PolyvDownloadProgressListener {

    void onDownload(long current, long total);

    void onDownloadSuccess();

    void onDownloadFail(PolyvDownloaderErrorReason errorReason);
}
