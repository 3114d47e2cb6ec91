/*
 * Keeps one shared record of a course catalog, the entry being played and optional project ids,
 * and uses it to move a learner from a finished lesson to the next one. A course screen passes in
 * the list, cover and itself through setCourseCatalogList, and setCurrent or resetPhoneClassBean
 * mark the current entry. When a lesson ends, showJumpNext looks for the next entry of type 2 and
 * either launches it at once or asks first. processJump then picks a loader by data_type: cards
 * and audio use CardRequest, questions use QuestionBankRequest, phone classes use CardRequest2,
 * and video opens directly. clear drops all of this state.
 */
package com.callato.caibeitv.utils

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.CardActivity
import com.callato.caibeitv.activity.CardAudioActivity
import com.callato.caibeitv.activity.CourseDetailActivity
import com.callato.caibeitv.activity.VideoActivity
import com.callato.caibeitv.entity.CardBean
import com.callato.caibeitv.entity.CatalogListBean
import com.callato.caibeitv.entity.PhoneClassBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CardRequest
import com.callato.caibeitv.network.request.CardRequest2
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import java.util.ArrayList

class CourseJumpNextUtils {

    /**
     * A null list means no course has been set, which is what isCourse reports.
     */
    private var mList: ArrayList<CatalogListBean>? = null
    private var mCurrentBean: CatalogListBean? = null
    private var project_id = ""
    private var stage_asset = ""
    private var mImageCover = ""
    /**
     * Course screen used as the launch context, for isLastPlayVisible and for playPhoneClass;
     * clear sets it back to null.
     */
    private var mCourseActivity: CourseDetailActivity? = null


    fun isCourse(): Boolean {
        return mList != null
    }

    /**
     * Returns the first entry whose type is 2, used by the "from start" choice; it returns null if
     * there is no list or no such entry.
     */
    private fun findFirst(): CatalogListBean? {
        mList?.let {
            for (bean in it) {
                if (bean.type == 2)
                    return bean
            }
        }
        return null
    }

    /**
     * 显示是否继续播放下一节课
     */
    @Synchronized
    fun showJumpNext(mContext: Activity) {
        if (mList == null) {
            return
        }
        // A null result means the current entry is the last playable one, or it was not found in
        // the list.
        val bean = findNextClassId()
        if (bean != null) {
            if (mCurrentBean?.data_type == 1 || mCurrentBean?.data_type == 5) { //视频和音频自动播放
                val handler = HttpManager.getInstance().handler
                // Video and audio move on without asking: the next lesson starts through the
                // course screen, or through this activity if there is none, and this screen closes
                // 500 ms later on the HttpManager handler.
                handler.postDelayed({ mContext.finish() }, 500)
                processJump(mCourseActivity ?: mContext, bean)
            } else { //非视频和音频提示播放
                AlertDialog.Builder(mContext).apply {
                    setTitle(R.string.tips)
                    setMessage(R.string.current_chapter_finish)
                    setCancelable(false)
                    setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    setPositiveButton(R.string.dialog_confirm) { dialog, _ ->
                        dialog.dismiss()
                        processJump(mCourseActivity ?: mContext, bean)
                        mContext.finish()
                    }
                    if (!mContext.isFinishing) {
                        create().show()
                    }
                }
            }
        } else {
            // In project mode, reaching the end of the catalog closes the course screen unless the
            // current entry is a phone class (data_type 6); mCurrentBean must be set at this
            // point.
            if (!TextUtils.isEmpty(project_id) && mCurrentBean!!.data_type != 6) {  //电话课不关闭页面
                if (mCourseActivity != null) {
                    mCourseActivity!!.finish()
                }
            }
            // Project mode hands the end-of-course step to ProjectJumpNextProcessUtils, so the
            // dialog below is not shown.
            if (!TextUtils.isEmpty(project_id)) {
                ProjectJumpNextProcessUtils.get().showJumpNext(mContext)
                return
            }
            val content = mContext.getString(R.string.current_sturdy_finish)
            AlertDialog.Builder(mContext).apply {
                setTitle(R.string.tips)
                setMessage(content)
                setCancelable(false)
                setNegativeButton(R.string.exit_project) { dialog, which ->
                    dialog.dismiss()
                    // Exiting closes this screen only when the finished entry was not a phone
                    // class.
                    if (mCurrentBean != null && mCurrentBean!!.data_type != 6) {
                        mContext.finish()
                    }
                }
                setPositiveButton(R.string.from_start) { dialog, _ ->
                    dialog.dismiss()
                    val first = findFirst()
                    if (first != null) {
                        // Restarting launches from mContext rather than the course screen, and
                        // this screen stays open.
                        processJump(mContext, first)
                    }
                }
                if (!mContext.isFinishing) {
                    create().show()
                }
            }
        }
    }

    /**
     * After this, isCourse returns false and showJumpNext returns at once until a new catalog is
     * set.
     */
    fun clear() {
        mList = null
        mCurrentBean = null
        project_id = ""
        stage_asset = ""
        mImageCover = ""
        mCourseActivity = null
    }

    fun setProjectInfo(pj_id: String, asset_id: String) {
        project_id = pj_id
        stage_asset = asset_id
    }

    /**
     * 跳转下一个课程
     */
    private fun processJump(context: Context, bean: CatalogListBean) {
        // The entry becomes current first, so the next showJumpNext searches forward from it.
        setCurrent(bean)
        val data_type = bean.data_type
        if (2 == data_type || 3 == data_type) { //卡片数据
            getCardInfo(bean, context)
        } else if (4 == data_type && bean.data_sub_type < 3 && bean.data_sub_type > 0) {//试题
            getQuestionBankInfo(bean, context)
        } else if (1 == data_type) {//视频
            if (!TextUtils.isEmpty(project_id)) {
                // The context must be an Activity here because of the cast.
                VideoActivity.launchFromCourse(context as Activity, bean, project_id, stage_asset)
            } else {
                VideoActivity.launchCatalog(context as Activity, bean)
            }
        } else if (5 == data_type) {//音频
            val classId = bean.class_id
            getAudioInfo(classId, context)
        } else if (6 == data_type) {//电话
            val classId = bean.class_id
            getPhoneClassInfo(classId)
        } else {
            // Unknown data types tell the user to update the app, but only when an Activity is
            // available to show the message.
            if (context is Activity)
                DialogUtils.showMessage(context, context.getString(R.string.app_need_update))
        }
    }

    /**
     * 音频信息
     */
    private fun getAudioInfo(classId: String, context: Context) {
        val progressDialog = DialogUtils.createProgressDialog(context)
        progressDialog.show()
        val request = object : CardRequest(classId) {
            override fun onGetFailure(msg: String) {
                progressDialog.dismiss()
                DialogUtils.showMessage(context as Activity, msg)
            }

            override fun onGetSuc(bean: CardBean) {
                progressDialog.dismiss()
                bean.classId = classId
                // The audio card is given its class id and the course cover before it is launched.
                bean.imageCover = mImageCover

                if (!TextUtils.isEmpty(project_id)) {
                    CardAudioActivity.startWithProject(context, bean, true, project_id, stage_asset)
                } else {
                    CardAudioActivity.start2(context, bean)
                }
            }
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * 获取卡片信息
     */
    private fun getCardInfo(catalogListBean: CatalogListBean, context: Context) {
        val dialog = DialogUtils.createProgressDialog(context as Activity)
        dialog.show()
        val request = object : CardRequest(catalogListBean.class_id) {
            override fun onGetFailure(msg: String) {
                dialog.dismiss()
                DialogUtils.showMessage(context, msg)
            }

            override fun onGetSuc(bean: CardBean) {
                bean.imageCover = mImageCover
                dialog.dismiss()
                if (!TextUtils.isEmpty(project_id)) {
                    CardActivity.startFromCourse(context, catalogListBean, bean, false, true, project_id, stage_asset)
                } else {
                    // Outside project mode, this path needs mCourseActivity to be set.
                    CardActivity.start(context, catalogListBean, bean, mCourseActivity!!.isLastPlayVisible)
                }
            }
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * 试题
     */
    private fun getQuestionBankInfo(bean: CatalogListBean, context: Context) {
        val dialog = DialogUtils.createProgressDialog(context)
        dialog.show()
        // The request is given the progress dialog and context so that it can close the dialog
        // itself.
        val request = QuestionBankRequest(dialog, context, bean, bean.class_id)
        HttpManager.getInstance().get(request)
    }

    fun setCurrent(catalog: CatalogListBean) {
        mCurrentBean = catalog
    }

    /**
     * 查找下一节课
     */
    fun findNextClassId(): CatalogListBean? {
        mList?.let {
            mCurrentBean?.let {
                // The loop stops one short of the end, so a current entry in the last position
                // gives null. For example, in the list [A(type 2), B(type 1), C(type 2)] with A
                // current, B is skipped and C is returned; with C current, nothing matches.
                for (i in 0 until mList!!.size - 1) {
                    if (it.class_id == mList!![i].class_id) {
                        var bean = mList!![i + 1]
                        if (bean.type == 2) {
                            return bean
                        }
                        for (j in i + 2 until mList!!.size) {
                            bean = mList!![j]
                            if (bean.type == 2) {
                                return bean
                            }
                        }
                        return null
                    }
                }
            }
        }
        return null
    }

    fun setCourseCatalogList(list: ArrayList<CatalogListBean>, cover: String, courseActivity: CourseDetailActivity) {
        mList = list
        mImageCover = cover
        mCourseActivity = courseActivity
    }

    fun resetPhoneClassBean(classid: String) {
        var catalogListBean: CatalogListBean? = null
        mList?.let {
            // The current entry becomes the first one with a matching class_id, or null when there
            // is no list or no match.
            catalogListBean = it.find {
                classid == it.class_id
            }
        }
        mCurrentBean = catalogListBean
    }

    /**
     * 电话课
     */
    private fun getPhoneClassInfo(classId: String) {
        // Phone classes always use the course screen for the dialog, the error message and
        // playback, whatever context started the jump.
        val progressDialog = DialogUtils.createProgressDialog(mCourseActivity)
        progressDialog.show()
        val request = object : CardRequest2(classId) {
            override fun onGetFailure(msg: String) {
                progressDialog.dismiss()
                DialogUtils.showMessage(mCourseActivity as Activity, msg)
            }

            override fun onGetSuc(bean: PhoneClassBean) {
                progressDialog.dismiss()
                bean.classId = classId
                mCourseActivity?.playPhoneClass(bean)
            }
        }
        HttpManager.getInstance().get(request)
    }

    companion object {

        /**
         * 单例
         */
        private var instance: CourseJumpNextUtils? = null

        @JvmStatic
        @Synchronized
        fun get(): CourseJumpNextUtils {
            if (instance == null) {
                instance = CourseJumpNextUtils()
            }
            return instance!!
        }
    }
}
