// Stand-in for Tencent Cloud ASR's recognition task (the speech recognition cloud service). It
// hears nothing by itself: execute() reports, on a background thread, the text a run or test gave
// it (setTextForTest) as the cloud's JSON answer ({"Response":{"Result":…,"RequestId":…}}), or
// else a failed recognition ({"Response":{"Error":{…},"RequestId":…}}).
package com.tencent.cloud.qcloudasrsdk.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class QCloudRecognizeBaseAsyncTask {

    private static volatile String recognizedText;

    public static void setTextForTest(String text) {
        recognizedText = text;
    }

    private final QCloudRecognizeBaseAsyncTaskListener listener;

    public QCloudRecognizeBaseAsyncTask(QCloudRecognizeBaseAsyncTaskListener listener) {
        this.listener = listener;
    }

    public void execute() {
        final String text = recognizedText;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject response = new JSONObject();
                    if (text != null) {
                        response.put("Result", text);
                    } else {
                        JSONObject error = new JSONObject();
                        error.put("Code", "FailedOperation.NoSpeech");
                        error.put("Message", "no speech recognized");
                        response.put("Error", error);
                    }
                    response.put("RequestId", UUID.randomUUID().toString());
                    listener.recognizeResult(QCloudRecognizeBaseAsyncTask.this,
                            new JSONObject().put("Response", response).toString(), null);
                } catch (JSONException e) {
                    listener.recognizeResult(QCloudRecognizeBaseAsyncTask.this, null, e);
                }
            }
        }).start();
    }
}
