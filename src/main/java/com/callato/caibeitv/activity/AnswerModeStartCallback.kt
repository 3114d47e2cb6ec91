/*
 * Handles the result of a RobotTrainingAnswerRequest built from resultId. When answers load, it
 * opens RobotTrainingActivity with the list, an answer-mode flag and the background image URL. It
 * then dismisses the dialog and notifies the optional listener. On failure it only dismisses the
 * dialog and toasts the message.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.callato.caibeitv.entity.RobotTrainingQuestionBean
import com.callato.caibeitv.listener.OnCompleteListener
import com.callato.caibeitv.network.request.RobotTrainingAnswerRequest
import com.callato.caibeitv.utils.ToastUtils
import java.io.Serializable

class AnswerModeStartCallback// 构造函数
(private val context: Context, private val dialog: Dialog, private val listener: OnCompleteListener?, private val sceneId: String, resultId: String) : RobotTrainingAnswerRequest(resultId) {

    override fun onAnswersLoaded(list: MutableList<RobotTrainingQuestionBean>, bgImageUrl: String) {
        val intent = Intent(context, RobotTrainingActivity::class.java)
        intent.putExtra("Question_list", list as Serializable)
        // Unlike the scene start path, no scene id or process value is put in the intent here.
        intent.putExtra("is_answer_mode", true)
        intent.putExtra("image_url", bgImageUrl)
        context.startActivity(intent)
        dialog.dismiss()
        listener?.onComplete()
    }

    override fun onGetFail(msg: String) {
        dialog.dismiss()
        ToastUtils.showSingletonToast(msg)
    }
}
