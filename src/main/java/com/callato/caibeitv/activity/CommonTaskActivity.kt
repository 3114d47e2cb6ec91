package com.callato.caibeitv.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RecordBean
import com.callato.caibeitv.utils.PermissionUtils
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.voice.RecordOnCompleleListener
import org.json.JSONObject

open class CommonTaskActivity: PermissionBaseActivity() {



  companion object {

    object LoadFailToastRunnable: Runnable {
      override fun run() {
        ToastUtils.showSingletonToast("音频加载失败")
      }
    }

    object PermissionCancelListener : PermissionUtils.PermissionIntserface {
      override fun onUserCancelPermission() {

      }

    }

    /**
     * 录音监听
     */
    class RecordListener : RecordOnCompleleListener {
      override fun onComplete(voicepath: String, duration: Long, voiceTicket: String) {
        ToastUtils.showSingletonToast("取消发送")
      }

      override fun onMaxDuration() {
        ToastUtils.showSingletonToast("录音失败")
      }

    }

    class UploadCompletionHandler(
            private val activity: CommonTaskActivity,
            private val record: RecordBean): UpCompletionHandler {



      // Refreshes the upload configuration and uploads the record again.
      private inner class UploadRetryRunnable: Runnable {
        override fun run() {
          QiniuUploadUtils.get().getUploadFileConfig()
          activity.uploadVoice(record)
        }
      }

      override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
        // The progress dialog is dismissed before branching, so both success and retry start with
        // it closed.
        activity.dialog?.dismiss()
        // Status 614 is treated like success: the record is sent with its URL rather than uploaded
        // again.
        if (!info.isOK && info.statusCode != 614) {
          // Any other failure retries the upload after refreshing the upload configuration, with
          // no retry limit.
          activity.runOnUiThread(UploadRetryRunnable())
        } else {
          // The stored URL is the upload host followed directly by the returned key.
          record.url = QiniuUploadUtils.get().HOST + key
          activity.sendVoice(record)
          activity.findViewById<RelativeLayout>(R.id.rl_recording).visibility = View.GONE
          activity.findViewById<LinearLayout>(R.id.ll_record_status).visibility = View.GONE
        }
      }

    }




  }
}
