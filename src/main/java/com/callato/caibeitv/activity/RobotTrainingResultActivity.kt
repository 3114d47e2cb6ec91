/*
 * Shows the outcome of a robot training session: a static entry point shows a progress dialog,
 * asks HttpManager for the result and, once the bean arrives, launches this screen with it as a
 * serializable extra. onCreate reads that extra back, and initView then binds it to the views and
 * wires two buttons. The dialog and the caller's optional callback are closed out on both success
 * and failure.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RobotTrainingResultBean
import com.callato.caibeitv.listener.RequestFinishCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.RobotTrainingResultRequest2
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_robot_training_result.*

/**
 * 智能陪练 结果页
 */

class RobotTrainingResultActivity : BaseOneActivity() {
    // Set only in onCreate; initView and both click listeners read it with !!, so it must be
    // non-null before initView runs.
    private var resultBean: RobotTrainingResultBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_robot_training_result)
        // A missing or wrong-type extra makes this cast throw, and the catch turns that into a
        // data_error toast; on either failure path initView is skipped and the views stay unbound.
        try {
            resultBean =
                intent.getSerializableExtra(ROBOT_RESULT_BEAN) as RobotTrainingResultBean
            if (resultBean == null) {
                ToastUtils.showSingletonToast(R.string.data_error)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showSingletonToast(R.string.data_error)
            return
        }
        initView()
    }

    private fun initView() {
        Glide.with(riv_user_head.context).load(resultBean!!.user_image).asBitmap()
            .placeholder(R.mipmap.ic_teacher_head).into(riv_user_head)
        tv_name?.text = resultBean!!.user_name
        // is_reader decides which of the score layout and the waiting text is shown; the other is
        // hidden.
        if (resultBean!!.is_reader) {
            // 已读返回分数
            layout_score?.visibility = View.VISIBLE
            tv_wait_result?.visibility = View.GONE
            tv_score?.text = resultBean!!.score
        } else {
            // 未读显示等待结果信息，隐藏分数信息
            layout_score?.visibility = View.GONE
            tv_wait_result?.visibility = View.VISIBLE
        }
        // Format strings fill in duration and surplus_num from the bean.
        tv_time?.text = getString(R.string.use_time, resultBean!!.duration)
        btn_result?.visibility = if (resultBean!!.can_see_score) View.VISIBLE else View.GONE
        bt_restart?.visibility = if (resultBean!!.can_start_play) View.VISIBLE else View.GONE
        tv_left_num?.text = getString(R.string.training_left_num, resultBean!!.surplus_num)
        // Opens RobotTrainingActivity.startTraining with this result's id.
        btn_result?.setOnClickListener {
            RobotTrainingActivity.startTraining(
                this,
                resultBean!!.id
            )
        }
        bt_restart?.setOnClickListener {
            // This page finishes only when startScene reports onFinish, so it stays on screen
            // until then.
            RobotTrainingActivity.startScene(this, resultBean!!.sceneId, object : com.callato.caibeitv.listener.RequestFinishCallback {
                override fun onFinish() {
                    finish()
                }
            })
        }
    }

    companion object {
        private const val ROBOT_RESULT_BEAN = "RobotTrainingResultBean"

        /**
         * @param callback 从服务端获取数据到 打开下一页，最后会回调给这个Callback，如果遇到错误，这里也will be called。
         */
        @JvmStatic
        fun startActivity(
            context: Context,
            id: String,
            callback: com.callato.caibeitv.listener.RequestFinishCallback? = null
        ) {
            // The request is queued before the dialog is shown; both result paths of
            // ResultLoadCallback dismiss it.
            val dialog = DialogUtils.createProgressDialog(context)
            HttpManager.getInstance().get(
                ResultLoadCallback(
                    context,
                    dialog,
                    callback,
                    id,
                    id
                )
            )
            dialog.show()
        }

        /**
         * Only id1 is passed on to the request constructor.
         */
        class ResultLoadCallback internal constructor(
            private val context: Context,
            private val dialog: Dialog,
            private val callback: com.callato.caibeitv.listener.RequestFinishCallback?,
            id: String,
            id1: String
        ) : RobotTrainingResultRequest2(id1) {

            /**
             * Starts the result screen first, then dismisses the dialog, then notifies the caller.
             */
            override fun onGetResult(bean: RobotTrainingResultBean) {
                val intent = Intent(context, RobotTrainingResultActivity::class.java)
                intent.putExtra(
                    ROBOT_RESULT_BEAN,
                    bean
                )
                context.startActivity(intent)
                dialog.dismiss()
                callback?.onFinish()
            }

            /**
             * The request's message is shown as a toast, and the callback still fires, so the
             * caller gets onFinish on failure as well as on success.
             */
            override fun onGetFail(msg: String) {
                dialog.dismiss()
                ToastUtils.showSingletonToast(msg)
                callback?.onFinish()
            }
        }
    }
}
