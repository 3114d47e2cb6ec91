// Stand-in for Tencent Cloud ASR's QCloudRecognizeBaseAsyncTaskListener (recognition result callback).
package com.tencent.cloud.qcloudasrsdk.network;

public interface QCloudRecognizeBaseAsyncTaskListener {

    void recognizeResult(QCloudRecognizeBaseAsyncTask task, String result, Exception exception);
}
