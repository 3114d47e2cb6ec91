/*
 * Shows one micro class session. The companion entry point loads the class info over the network
 * and passes it in the launch intent. The activity then hosts a main fragment in the content area
 * and a comment fragment inside an end-side drawer, and relays messages between them. Comments
 * reach the main fragment through sendCommentMsg, sendCommentsMsg and removeCommentMsg, while
 * questions and answers travel through sendMainCommentMsg, setQuestionOutCallBack and sendOut. A
 * settings dialog offers the introduction, voice duration, report and end-class actions. Ending
 * the class sets the bean's status to 3, the same value onCreate treats as playback.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import cn.qqtheme.framework.picker.NumberPicker

import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.MicroClassMainAdapter
import com.callato.caibeitv.entity.MCMessage
import com.callato.caibeitv.entity.MicroClassBean
import com.callato.caibeitv.entity.ReportBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.FinishMicroClassRequest
import com.callato.caibeitv.network.request.MicroClassInfoRequest
import com.callato.caibeitv.network.request.ReportRequest
import com.callato.caibeitv.fragment.MicroClassCommentFragment
import com.callato.caibeitv.fragment.MicroClassFragment
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.ui.view.dialog.LiveIntroduceDialog
import com.callato.caibeitv.ui.view.dialog.MicroClassSetDialog
import com.callato.caibeitv.ui.view.dialog.ReportDialog
import com.callato.caibeitv.utils.IMConstant
import com.callato.caibeitv.utils.InputTools
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr

import kotlinx.android.synthetic.main.activity_micro_class.*

import java.util.HashMap

class MicroClassActivity : BaseOneActivity(), DrawerLayout.DrawerListener {

    companion object {
        val MICROCLASS_BEAN = "micro_class_bean"

        /**
         * The activity opens only after MicroClassInfoRequest succeeds, with the loaded bean in
         * the intent under MICROCLASS_BEAN. On failure only a toast appears and nothing is
         * launched. The progress dialog is dismissed on both paths.
         */
        fun startActivity(mContext: Context, class_id: String) {
            var dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            HttpManager.getInstance().post(object : MicroClassInfoRequest(class_id) {
                override fun onGetSuc(bean: MicroClassBean) {
                    dialog.dismiss()
                    var intent = Intent(mContext, MicroClassActivity::class.java)
                    intent.putExtra(MICROCLASS_BEAN, bean)
                    mContext.startActivity(intent)
                }

                override fun onGetFail(msg: String) {
                    dialog.dismiss()
                    ToastUtils.showSingletonToast(msg)
                }
            })
        }
    }


    private var microClassSetDialog: MicroClassSetDialog? = null

    private var reportDialog: ReportDialog? = null

    private var progressDialog: Dialog? = null

    private var microClassbean: MicroClassBean? = null


    private var micro_class_fragment: MicroClassFragment? = null

    private var commentFragment: MicroClassCommentFragment? = null

    /**
     * If the drawer is open, back only closes it. Otherwise the main fragment can consume back
     * through processBack, and the activity closes only when that returns false. While
     * micro_class_fragment is null, back does nothing.
     */
    override fun onBackPressed() {
        val drawerOpen = drawer_layout.isDrawerOpen(Gravity.END)
        if (drawerOpen) {
            close()
        } else {
            if (micro_class_fragment != null) {
                if (!micro_class_fragment!!.processBack()) {
                    super.onBackPressed()
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MicroClassMainAdapter.autoPlay = true
        setContentView(R.layout.activity_micro_class)
        addWatermark()
        MicroClassChatMgr.get().getUploadFileConfig() //upload文件地址

        // Every later use of microClassbean with !! relies on this bean being set here before the
        // early return below.
        microClassbean = intent.getSerializableExtra(MICROCLASS_BEAN) as MicroClassBean

        if (microClassbean == null) {
            ToastUtils.showSingletonToast(R.string.class_info_error)
            finish()
            return
        }

        // These shared IMConstant fields are overwritten by each class that is opened, so they
        // hold the teacher of the most recently created screen.
        IMConstant.IM_TEACHER_NAME = microClassbean!!.teacherName
        IMConstant.IM_TEACHER_HEAD_URL = microClassbean!!.teacherHead_thumb


        micro_class_fragment = MicroClassFragment()
        // Teacher mode needs the logged-in user id to equal teacher_user_id, for example "42" and
        // "42". A status of 3 turns it off even for the teacher.
        var isTeacher = UserAccout.getUserId().equals(microClassbean!!.teacher_user_id)

        if (microClassbean!!._status == 3) {
            isTeacher = false//当前为回放，特殊标记，显示为不是老师身份
        }
        micro_class_fragment!!.setClassInfo(microClassbean!!, isTeacher)

        drawer_layout.addDrawerListener(this)

        val fm = supportFragmentManager
        val addFragment = fm.beginTransaction().replace(R.id.fragment_content_main, micro_class_fragment)
        addFragment.commitAllowingStateLoss()
        // The comment fragment is attached 100 ms after the main fragment, so sendMainCommentMsg,
        // setQuestionOutCallBack and endQuestion do nothing until this runs, because
        // commentFragment is still null.
        drawer_layout.postDelayed(Runnable {
            commentFragment = MicroClassCommentFragment.newInstance(microClassbean)
            val addCommentFragment = fm.beginTransaction().replace(R.id.fragment_content, commentFragment)
            addCommentFragment.commitAllowingStateLoss()
        }, 100)

        // Tapping the handle view opens the drawer, which is the same end-side drawer that
        // onBackPressed closes.
        handle.setOnClickListener() { open() }
        // The settings dialog starts with this teacher flag. finishLiveClass later switches it to
        // false.
        microClassSetDialog = MicroClassSetDialog(this@MicroClassActivity, isTeacher)
        microClassSetDialog?.setListener(setDialogListener)
        reportDialog = ReportDialog(this@MicroClassActivity, "micro_class")
        reportDialog?.setListener(object : ReportDialog.ReportListener {
            override fun onReportSelected(bean: ReportBean) {
                submitReport(bean)
            }
        })

        //页面统计
        if (microClassbean!!._status == 3) {//回放
            // Both the playback and live cases use the same page id and differ only in page name.
            setPageInfo("13000000", "lecturehall_playback")
        } else {//直播
            setPageInfo("13000000", "lecturehall_learning")
        }

    }

    /**
     * Leaves both chat rooms that onResume joins, clears the main fragment, removes every chat
     * listener on the shared manager and detaches the drawer listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        MicroClassChatMgr.get().quitChatRoom(microClassbean!!.im_group)
        MicroClassChatMgr.get().quitChatRoom(microClassbean!!.discuss_im_group)
        micro_class_fragment?.clear()
        MicroClassChatMgr.get().clearAllListener()
        drawer_layout.removeDrawerListener(this)
    }


    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerClosed(drawerView: View) {
        // Closing the drawer hides the keyboard, so input from the comment fragment inside the
        // drawer does not stay on screen.
        InputTools.HideKeyboard(drawerView)
        LogUtils.d("ameng", "onDrawerClosed")
    }


    override fun onDrawerOpened(drawerView: View) {
        LogUtils.d("ameng", "onDrawerOpened")
    }

    override fun onDrawerStateChanged(newState: Int) {
        LogUtils.d("ameng", "onDrawerStateChanged == " + newState)
    }

    /**
     * Uses the same lazily created progress dialog as submitReport. On success, status becomes 3
     * and questions are disabled in both fragments. The settings dialog also leaves teacher mode.
     * On failure only the message is toasted, and the class state stays unchanged.
     */
    private fun finishLiveClass() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val request = object : FinishMicroClassRequest(microClassbean!!.id) {
            override fun onFinishSuccess() {
                microClassbean!!._status = 3
                micro_class_fragment!!.endQuestion()
                microClassSetDialog?.setIsTeacher(false)
                this@MicroClassActivity.endQuestion()
                progressDialog?.dismiss()

            }

            override fun onFinishFailed(msg: String?) {
                progressDialog?.dismiss()
                ToastUtils.showSingletonToast(msg)
            }
        }
        HttpManager.getInstance().post(request)
    }

    /**
     * Both the main IM group and the discussion group are joined on every resume, including the
     * first one after onCreate.
     */
    override fun onResume() {
        super.onResume()
        MicroClassChatMgr.get().joinChatRoomNoCallBack(microClassbean!!.im_group)
        MicroClassChatMgr.get().joinChatRoomNoCallBack(microClassbean!!.discuss_im_group)
    }

    /**
     * Page stay time is logged only when both the page name and page id were set by setPageInfo
     * and the bean exists. The micro_class_id is attached as an extra field.
     */
    override fun reportPageStay() {
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            val map = HashMap<String, String>()
            if (microClassbean != null) {
                map.put("micro_class_id", microClassbean!!.id)
                EventStatistics.get().logEvent(pageName, pageId, startTime, endTime, map)
            }
        }
    }

    private val setDialogListener = object : MicroClassSetDialog.OnDialogClickListener {

        override fun onIntroduceClick() {
            var introduceDialog = LiveIntroduceDialog(this@MicroClassActivity, microClassbean?.introduction)
            introduceDialog.setTitleText("简介")
            introduceDialog.show()
        }

        override fun onDurationClick() {
            // The range 60 to 180 with step 60 offers exactly three values: 60, 120 and 180. The
            // preselected item comes from the saved preference, which defaults to 60.
            var picker: NumberPicker? = NumberPicker(this@MicroClassActivity)
            picker?.setRange(60, 180, 60)
            picker?.setSelectedItem(PreferenceUtils.sharePreference().getInt("micro_class_audio_duration", 60));
            picker?.setTextSize(18)
            picker?.setTextColor(Utils.color(R.color.app_1))
            picker?.setCycleDisable(false)
            picker?.setCancelTextColor(Color.parseColor("#999999"))
            picker?.setSubmitTextColor(Utils.color(R.color.app_1))
            picker?.setDividerColor(Color.parseColor("#ededed"))
            picker?.setOnNumberPickListener(object : NumberPicker.OnNumberPickListener {
                override fun onNumberPicked(i: Int, item: Number) {
                    // The picked value is saved first, so the next time the picker opens it
                    // preselects this value. It is also pushed to the main fragment as the maximum
                    // voice time.
                    PreferenceUtils.sharePreference().setInt("micro_class_audio_duration", item.toInt())
                            micro_class_fragment?.setMaxVoiceTime(item.toInt())
                }
            })
            picker?.show()
            picker=null
        }

        override fun onReportClick() {
            reportDialog?.show()
        }

        override fun onEndClick() {
            // The negative button only closes the confirmation. The positive button starts
            // finishLiveClass and then closes the dialog without waiting for the request.
            DialogUtils.showConfirmDialog(this@MicroClassActivity, "确定结束本次直播",
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            finishLiveClass()
                            dialog.dismiss()
                        }
                    })
        }

    }

    fun close() {
        drawer_layout.closeDrawers()
    }


    fun sendMainCommentMsg(msg: String, isQuestion: Boolean) {
        // Forwards the text to the comment fragment with the third flag set to true. This does
        // nothing until the delayed comment fragment exists.
        commentFragment?.sendMessage(msg, isQuestion, true)
    }

    //设置发送成功
    fun setQuestionOutCallBack(msgid: String) {
        commentFragment?.markSendOutSuccess(msgid)
    }

    fun sendCommentMsg(msg: MCMessage) {
        // Adds one comment message to the start of the main fragment's list with the flag set to
        // true. sendCommentsMsg below adds a whole list instead.
        micro_class_fragment?.addToStart(msg, true)
    }

    fun sendCommentsMsg(messages: List<MCMessage>) {
        micro_class_fragment?.addListToStart(messages)
    }

    fun removeCommentMsg(msgId: String) {
        micro_class_fragment?.removeCommentMessage(msgId)
    }

    fun endQuestion() {
        commentFragment?.disableQuestion()
    }

    //老师向提问者发送回答
    fun sendOut(msg: String, msgUId: String, targetId: String, askName: String, askHeadUrl: String) {
        // Passes the teacher's answer, together with the asker's message id, target id, name and
        // avatar, to the main fragment's sendQuestion.
        micro_class_fragment?.sendQuestion(msg, msgUId, targetId, askName, askHeadUrl)
    }

    fun open() {
        drawer_layout.openDrawer(Gravity.END)
    }

    fun showSetDialog() {
        microClassSetDialog?.show()
    }

    /**
     * Sends the chosen reason id with the "micro_class" type and this class id. A toast appears on
     * success and on failure, and the shared progress dialog is dismissed either way.
     */
    private fun submitReport(bean: ReportBean) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()

        val request = object : ReportRequest(bean.id, "micro_class", microClassbean!!.id) {
            override fun onSubmitSuc() {
                ToastUtils.showToast("举报成功")
                progressDialog?.dismiss()
            }

            override fun onSubmitfail(msg: String) {
                ToastUtils.showToast(msg)
                progressDialog?.dismiss()
            }
        }
        HttpManager.getInstance().post(request)
    }
}
