/*
 * Runs on the UI thread after a bundle download fails: it logs, shows the data-error toast,
 * dismisses the loading dialog and closes the WeexActivity, because there is no file to render.
 */
package com.callato.caibeitv.activity;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;

class DownloadFailTask implements Runnable {
    final DownloadCallback callback;

    DownloadFailTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtils.e("Weex","从服务器下载文件失败");
        ToastUtils.showSingletonToast(R.string.data_error);
        callback.weexActivity.hideLoading();
        callback.weexActivity.finish();
    }
}
