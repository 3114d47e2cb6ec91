/*
 * Turns a project-detail reply into a flat list of BaseMajorBean rows for an introduction screen,
 * passed to onGetIntroduce together with reload_time and optional purchase data. The list is built
 * in a fixed order. A header row of type 1 comes first, carrying labels and teacher labels. Next
 * comes an optional current-schedule row of type 11. Then one row per directory item, typed by its
 * position in the directory. In a locked directory, the items after the first are nested under the
 * first item instead of getting their own rows. A bad status goes to onGetFail with the server
 * message, and any exception goes to onGetFail with a generic message.
 */
package com.callato.caibeitv.network.request

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.BaseMajorBean
import com.callato.caibeitv.entity.MajorIntroduceBean
import com.callato.caibeitv.entity.MajorIntroduceCourseBean
import com.callato.caibeitv.entity.MajorIntroduceLabelBean
import com.callato.caibeitv.entity.MajorScheduleBean
import com.callato.caibeitv.entity.MajorTeacherInfoBean
import com.callato.caibeitv.entity.PurchaseBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * @Description: 课程简介信息
 */
abstract class MajorIntroduceRequest(val projectId: String,
                                     var fromType: String? = "0"): BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(jsonstr: String) {
        try {
            super.onSuccess(jsonstr)
            val json = JSONObject(jsonstr)
            val result = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)){

                // array holds the data object; if it is absent, the next line throws and the catch
                // block reports failure.
                val array = json.optJSONObject("data")
                val introJson = array.getJSONObject("project")
                val mBaseBeans = ArrayList<BaseMajorBean>()
                val headerBean = MajorIntroduceBean()
                headerBean.type = 1
                headerBean.majorId = introJson.getString("id")
                headerBean.title = introJson.getString("name")
                headerBean.introduction = introJson.getString("introduction")
                headerBean.cover = introJson.getString("cover")
                headerBean.coverThumb = introJson.getString("cover_thumb")
                headerBean.link = introJson.optString("_link")
                headerBean.has_certificate = introJson.optInt("has_certificate") > 0
                headerBean.can_ask_questions = introJson.optInt("can_ask_questions") > 0
                // must_learn is read from the data object, not from project.
                headerBean.isMustLean = array.optInt("must_learn") > 0

                headerBean.header_labels = introJson.optString("header_labels")


                //头部标签信息
                val labelsJson = introJson.getJSONArray("labels")
                val labels = ArrayList<MajorIntroduceLabelBean>()
                // When the array is empty, 0..-1 is an empty range, so no labels are added.
                for (i in 0 .. (labelsJson.length() - 1)){
                    val labelBean = MajorIntroduceLabelBean()
                    val labelJson = labelsJson.getJSONObject(i)
                    labelBean.icon = labelJson.getString("icon")
                    labelBean.title = labelJson.getString("title")
                    labelBean.desc = labelJson.getString("desc")
                    labels.add(labelBean)
                }
                headerBean.labelBeans = labels
                mBaseBeans.add(headerBean)

                //讲师信息
                val teacherInfoArray = introJson.optJSONArray("teacher_labels")
                // teacher_labels is optional; each entry is appended to the header bean's own
                // list.
                if (teacherInfoArray !=null && teacherInfoArray.length() > 0){
                    for (i in 0 until teacherInfoArray.length()) {
                        val labelJson = teacherInfoArray.getJSONObject(i)
                        val mTeacherInfoBean = MajorTeacherInfoBean()
                        mTeacherInfoBean.teacher_id = labelJson.optString("teacher_id")
                        mTeacherInfoBean.teacher_name = labelJson.optString("teacher_name")
                        mTeacherInfoBean.introduce = labelJson.optString("introduce")
                        mTeacherInfoBean.avatar = labelJson.optString("avatar")
                        mTeacherInfoBean.link = labelJson.optString("link")
                        headerBean.teacherLabels .add(mTeacherInfoBean)
                    }
                }

                //当前课程
                if (array.has("schedule")){
                    val scheduleJson = array.getJSONObject("schedule")
                    val scheduleBean = MajorScheduleBean()
                    scheduleBean.type = 11
                    scheduleBean.title = scheduleJson.getString("title")
                    scheduleBean.courseTitle = scheduleJson.getString("learn_status_title")
                    scheduleBean.courseStatusLabel = scheduleJson.getString("learn_status_desc")
                    scheduleBean.courseId = scheduleJson.getString("id")
                    scheduleBean.asset_id = scheduleJson.getString("asset_id")
                    scheduleBean.asset_type = scheduleJson.optInt("asset_type")
                    scheduleBean.material_type = scheduleJson.optInt("material_type")
                    scheduleBean.link = scheduleJson.getString("link")
                    mBaseBeans.add(scheduleBean)

                }

                //全部课程
                val assetsArray = array.getJSONArray("assets")
                if (assetsArray !=null && assetsArray.length() > 0){
                    for (i in 0 .. (assetsArray.length() - 1)){
                        val assetsJson = assetsArray.getJSONObject(i)
                        val directoryId = assetsJson.getString("id")
                        val directoryTitle = assetsJson.getString("title")

                        //是否开启锁，如果开启则无法看后面子目录
                        val unlocked = assetsJson.getInt("unlocked") >0
                        val directoryItems = assetsJson.optJSONArray("items")
                        if (directoryItems !=null && directoryItems.length() > 0) {
                            // This is reset for each directory, so locked items attach only to the
                            // first item of their own directory.
                            var courseBean: MajorIntroduceCourseBean? = null
                            for (j in 0 ..(directoryItems.length() - 1)){
                                val courseItemBean = MajorIntroduceCourseBean()
                                val itemJson = directoryItems.getJSONObject(j)
                                courseItemBean.directoryId = directoryId
                                courseItemBean.directoryTitle = directoryTitle
                                //课目类型
                                courseItemBean.sub_type = itemJson.optInt("type")
                                //素材类型
                                courseItemBean.material_type = itemJson.optInt("material_type")
                                courseItemBean.courseId = itemJson.optString("id")
                                courseItemBean.title = itemJson.optString("title")
                                courseItemBean.asset_id = itemJson.optString("asset")
                                courseItemBean.learnStatusLabel = itemJson.optString("progress")
                                courseItemBean.number = itemJson.optString("_number")
                                courseItemBean.link = itemJson.optString("link")
                                val isFirst = itemJson.optInt("_is_first") > 0
                                val isLast = itemJson.optInt("_is_last") > 0
                                courseItemBean.isFirst = isFirst
                                courseItemBean.isLast = isLast
                                // The row type follows the item's position. For a three-item
                                // directory flagged first, none, last, the types are 7, 8, 9. A
                                // single item flagged both first and last gets type 10.
                                if (isFirst && isLast){
                                    courseItemBean.type = 10
                                }
                                else if (isFirst)  {
                                    courseItemBean.type = 7
                                }
                                else if (isLast){
                                    courseItemBean.type = 9
                                }
                                else {
                                    courseItemBean.type = 8
                                }

                                //如果是第一个课程
                                if (isFirst){
                                    courseItemBean.unlocked = unlocked
                                    if (!unlocked){
                                        courseItemBean.type = 10
                                    }
                                    courseBean = courseItemBean
                                    mBaseBeans.add(courseItemBean)

                                }
                                else {
                                    // In a locked directory, a later item is added to the parent's
                                    // mSubList. If there is no parent, or mSubList is null, the
                                    // item is dropped. A locked directory of three items therefore
                                    // yields one type-10 row with two children.
                                    if (!unlocked){
                                        courseBean?.run {
                                            this.mSubList?.run {
                                                this.add(courseItemBean)
                                            }
                                        }
                                    }
                                    else {
                                        mBaseBeans.add(courseItemBean)
                                    }
                                }
                            }
                        }
                    }
                }

                //购买信息
                var purchaseBean: PurchaseBean? = null
                // getString returns the purchase object's JSON text, which fastjson then maps to
                // PurchaseBean.
                if (array.has("purchase")){
                    val purchaseJson = array.getString("purchase")
                    purchaseBean = JSON.parseObject(purchaseJson,PurchaseBean::class.java)
                }

                // reload_time defaults to 0 when absent; purchaseBean stays null without a
                // purchase key.
                onGetIntroduce(mBaseBeans,array.optInt("reload_time"),purchaseBean)

            }
            else
                onGetFail(result)

        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)


        }
    }



    override fun url(): String {
        // A null or empty fromType is normalised to "0" and written back to the property before
        // the query is built.
        fromType = if (TextUtils.isEmpty(fromType)) "0" else fromType
        return Constant.URL_GET_STUDIES_DETAIL + "?project=" + projectId + "&from_type=" + fromType
    }

    abstract fun  onGetIntroduce(baseMajorBeans: ArrayList<BaseMajorBean>, refreshTime: Int, purchaseBean: PurchaseBean?)
    abstract fun  onGetFail(errorMsg: String)
}
