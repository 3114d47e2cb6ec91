/*
 * Receives cloud speech-recognition output, parses it as JSON with fastjson, and stores the
 * recognized text and request id on the question bean. It then posts to the activity's UI thread.
 * If a Result field is present it runs VoiceResultUiRunnable; if Result is absent or any exception
 * is thrown, it runs VoiceFailureRunnable.
 */
package com.callato.caibeitv.activity

import com.alibaba.fastjson.JSON
import com.callato.caibeitv.entity.RobotTrainingQuestionBean
import com.callato.caibeitv.utils.LogUtils
import com.tencent.cloud.qcloudasrsdk.network.QCloudRecognizeBaseAsyncTask
import com.tencent.cloud.qcloudasrsdk.network.QCloudRecognizeBaseAsyncTaskListener

class VoiceRecognizeListener(val activity: RobotTrainingActivity, val bean: RobotTrainingQuestionBean) : QCloudRecognizeBaseAsyncTaskListener {

    override fun recognizeResult(task: QCloudRecognizeBaseAsyncTask?, result: String?, exception: Exception?) {
        try {
            LogUtils.e("TAG", "识别结果:$result")
            // The uploading flag is cleared before parsing, so it is reset whether recognition
            // succeeds or fails.
            bean.uploading = false
            // A null or malformed result throws here; it is logged and the failure runnable runs
            // then.
            val jsonObject = JSON.parseObject(result).getJSONObject("Response")
            if (jsonObject.containsKey("Result")) {
                val speechResult = jsonObject.getString("Result")
                bean.voiceContent = speechResult
                val requestId = jsonObject.getString("RequestId")
                // A missing RequestId is stored as an empty string instead of null.
                bean.voiceRequestId = requestId ?: ""
                activity.runOnUiThread(VoiceResultUiRunnable(this))
            } else {
                activity.runOnUiThread(VoiceFailureRunnable(this))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            activity.runOnUiThread(VoiceFailureRunnable(this))
        }

    }
}
