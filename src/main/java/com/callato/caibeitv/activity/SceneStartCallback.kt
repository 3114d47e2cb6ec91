/*
 * Handles the result of a RobotTrainingQuestionRequest built from requestParam. When the questions
 * load, it opens RobotTrainingActivity with the question list, scene id, background image URL and
 * process value. It then dismisses the dialog and notifies the optional listener. On failure it
 * only dismisses the dialog and shows the message as a toast, so the listener is not called.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.callato.caibeitv.entity.RobotTrainingQuestionBean
import com.callato.caibeitv.listener.OnCompleteListener
import com.callato.caibeitv.network.request.RobotTrainingQuestionRequest
import com.callato.caibeitv.utils.ToastUtils
import java.io.Serializable

class SceneStartCallback// 构造函数
(private val context: Context, private val sceneId: String, private val dialog: Dialog, private val listener: OnCompleteListener?, requestParam: String) : RobotTrainingQuestionRequest(requestParam) {

    override fun onRobotQuestionsLoaded(list: List<RobotTrainingQuestionBean>, bgImageUrl: String, process: Int) {
        val intent = Intent(context, RobotTrainingActivity::class.java)
        intent.putExtra("Question_list", list as Serializable)
        intent.putExtra("scene_id", sceneId)
        intent.putExtra("image_url", bgImageUrl)
        // The process value from the request result is passed to the activity unchanged.
        intent.putExtra("process", process)
        context.startActivity(intent)
        dialog.dismiss()
        listener?.onComplete()
    }

    override fun onGetFail(msg: String) {
        dialog.dismiss()
        ToastUtils.showSingletonToast(msg)
    }
}
