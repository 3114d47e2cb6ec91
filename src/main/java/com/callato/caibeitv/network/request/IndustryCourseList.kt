/*
 * Loads one page of industry projects filtered by classify and sortType and delivers them as
 * IndustryCourseBean objects. url() builds the filter and page into the query string. onSuccess
 * turns data.list into beans, honouring each section's display flag for teacher, status and price.
 * Failed status checks send the server message to onGetFail, while parse exceptions send the
 * generic get_msg_error text.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.IndustryCourseBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 产教项目列表
 */
abstract class IndustryCourseList(private val classify: String, private val sortType: String, private val page: Int) : BaseCallback() {

    fun getClassify(): String {
        return classify
    }

    fun getPage(): Int {
        return page
    }

    fun getSortType(): String {
        return sortType
    }

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val obj = JSONObject(s)
            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                //成功
                val ob_data = obj.optJSONObject("data")
                // A missing or empty list still calls onCoursesLoaded, with an empty ArrayList, so
                // callers get an empty page rather than a failure.
                val listArray = ob_data.optJSONArray("list")
                val list = ArrayList<IndustryCourseBean>()
                if (null != listArray && listArray.length() > 0) {
                    val len = listArray.length()
                    for (i in 0 until len) {
                        val item = listArray.getJSONObject(i)
                        val bean = IndustryCourseBean()

                        val title = item.optString("title")
                        bean.title = title

                        val link = item.optString("link")
                        bean.link = link

                        // cover is a nested object; only its url is kept.
                        val coverUrl = item.optJSONObject("cover").optString("url")
                        bean.cover_url = coverUrl

                        //老师
                        if (item.optJSONObject("teacher").optInt("display") > 0) {
                            //老师的名字
                            val teacherName = item.optJSONObject("teacher").optString("name")
                            // Teacher name and avatar are copied only when teacher.display is
                            // above 0. Otherwise those bean fields keep their defaults.
                            bean.teacher_name = teacherName

                            //老师头像
                            val teacherAvatar = item.optJSONObject("teacher").optString("avatar")
                            bean.teacher_avatar = teacherAvatar
                        }

                        //状态（进度）
                        if (item.optJSONObject("status").optInt("display") > 0) {
                            // status.name is used only when status.display is positive.
                            val statusName = item.optJSONObject("status").optString("name")
                            bean.status_name = statusName
                        }

                        val describe = item.optString("describe")
                        bean.describe = describe

                        //报名价格
                        if (item.optJSONObject("price").optInt("display") > 0) {
                            //报名价格
                            val price = item.optJSONObject("price").optInt("price", -1)
                            // A displayed price defaults to -1 when the price key is absent. For
                            // example, {display:1, price:199} gives 199, while {display:1} gives
                            // -1.
                            bean.price = price
                        } else {
                            // A hidden price (display 0 or absent) is also stored as -1, so -1
                            // means there is no price to show for either reason.
                            bean.price = -1
                        }

                        list.add(bean)
                    }
                }
                onCoursesLoaded(list)
            } else {
                //失败
                onGetFail(msg)
            }


        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String {
        // Example: classify "a", sortType "new" and page 2 append
        // "?classify=a&sort_type=new&page=2" to URL_GET_INDUSTRY_PROJECTS. The values are inserted
        // as given.
        return Constant.URL_GET_INDUSTRY_PROJECTS + "?classify=$classify&sort_type=$sortType&page=$page"
    }

    abstract fun onCoursesLoaded(list: ArrayList<IndustryCourseBean>)

    abstract fun onGetFail(msg: String)
}
