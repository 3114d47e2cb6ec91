/*
 * Bridges download results from OKHttpDownloadUtils back to a WeexActivity by posting a
 * DownloadSuccessTask or DownloadFailTask to the UI thread. Progress updates are ignored, and the
 * download is never cancelled from here.
 */
package com.callato.caibeitv.activity;

import com.callato.caibeitv.utils.OKHttpDownloadUtils;

class DownloadCallback implements OKHttpDownloadUtils.OnDownloadListener {
    final WeexActivity weexActivity;
    final String targetPath;

    /**
     * The second argument is the local file path the bundle is saved to, not a remote address; it
     * is rendered once the download succeeds.
     */
    DownloadCallback(WeexActivity weexActivity,String url) {
        this.weexActivity = weexActivity;
        this.targetPath = url;
    }

    @Override
    public void onDownloadSuccess() {
        weexActivity.runOnUiThread(new DownloadSuccessTask(this));
    }

    @Override
    public void onDownloading(int progress) {

    }

    @Override
    public void onDownloadFailed() {
        weexActivity.runOnUiThread(new DownloadFailTask(this));
    }

    @Override
    public boolean isCancel() {
        return false;
    }
}
