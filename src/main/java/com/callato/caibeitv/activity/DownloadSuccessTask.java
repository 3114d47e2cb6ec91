/*
 * Runs on the UI thread after a bundle download completes: it dismisses the loading dialog and
 * renders the saved file at the callback's target path.
 */
package com.callato.caibeitv.activity;

import com.callato.caibeitv.utils.LogUtils;

class DownloadSuccessTask implements Runnable {
    final DownloadCallback callback;

    DownloadSuccessTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtils.e("Weex","从服务器下载文件成功");
        callback.weexActivity.hideLoading();
        callback.weexActivity.renderLocalFile(callback.targetPath);
    }
}
