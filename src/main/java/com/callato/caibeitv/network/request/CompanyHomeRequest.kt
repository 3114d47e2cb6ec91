/*
 * Loads a company home page and turns the JSON reply into one flat, ordered list of mixed models
 * for a list screen. The list always starts with a UserInfo header. An icon-grid bean and a banner
 * bean follow only when their arrays have entries. Then, for each classify entry, comes a title
 * bean and one block bean picked by its template number. The BaseCallback hooks onSuccess,
 * onFaliled and url are overridden here. Subclasses receive either onCompanyHomeLoaded or, for a
 * transport error, a rejected status or any parse exception, onGetFail with a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.BannerModel
import com.callato.caibeitv.database.model.CompanyItemInfo
import com.callato.caibeitv.database.model.UserInfo
import com.callato.caibeitv.entity.CompanyBannerBean
import com.callato.caibeitv.entity.CompanyCourseBean
import com.callato.caibeitv.entity.CompanyIconBean
import com.callato.caibeitv.entity.CompanyRecommendCategoryBean
import com.callato.caibeitv.entity.CompanyTeacherBean
import com.callato.caibeitv.entity.CompanyTemplet4
import com.callato.caibeitv.entity.CompanyTemplet4Bean
import com.callato.caibeitv.entity.CompanyTemplet5
import com.callato.caibeitv.entity.CompanyTitleBean
import com.callato.caibeitv.entity.CourseBean
import com.callato.caibeitv.entity.LecturerBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONArray
import org.json.JSONObject

/**
 * 描述：企业主页
 */
abstract class CompanyHomeRequest(val home_page: String) : BaseCallback() {

    /**
     * Runs the base failure handling first, then hands the error code's message to the subclass
     * through onGetFail.
     */
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        val msg = errorCode!!.msg
        onGetFail(msg)
    }

    /**
     * The whole parse sits inside one try, so any JSONException from a required get call, in this
     * method or in the parse helpers, ends in the catch below rather than in onCompanyHomeLoaded.
     */
    override fun onSuccess(s: String?) {
        try {
            // The base class sees the raw reply before it is parsed here.
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            // The message is read before the status check, so the else branch can pass the
            // server's own message to onGetFail.
            if (Utils.validationStatusCode(jsonObject)) {//成功
                val data = jsonObject.getJSONObject("data")
                // The header goes into the list first, so it is always element zero; optString
                // leaves any missing header field as an empty string.
                val userInfo = UserInfo()
                val modelList = ArrayList<Any>()
                val title = data.optString("title")
                userInfo.companyName = data.optString("company_name")
                userInfo.company_icon = data.optString("avatar")
                userInfo.company_num = data.optString("user_total")
                userInfo.company_background = data.optString("background")
                // This id is what the subclass receives as the defaultPage argument.
                val defaultId = data.optString("id")
                modelList.add(userInfo)
                val columns = data.optJSONArray("columns")
                // A missing "columns" array gives null here, and the check below then adds no icon
                // bean.
                val iconList = if (columns != null) parseColumns(columns) else null
                // An empty array gives an empty list, which is skipped the same way as null, so
                // the icon bean is never empty.
                if (iconList != null && iconList.size > 0) {
                    val bean = CompanyIconBean(iconList)
                    modelList.add(bean)
                }
                val banners: JSONArray = data.optJSONArray("banners")
                val bannerList = parseBanners(banners)
                // Like the icon grid, the banner bean is added only when at least one banner was
                // parsed.
                if (bannerList != null && bannerList.size > 0) {
                    val bean = CompanyBannerBean(bannerList)
                    modelList.add(bean)
                }
                val classifies: JSONArray = data.optJSONArray("classifies")
                val categoriesList = parseClassifies(classifies)
                // addAll flattens the title and block pairs into the same list, after the header,
                // icons and banners.
                modelList.addAll(categoriesList)
                // The icon passed to the callback is the same "avatar" value stored on the header.
                val companyIcon = userInfo.company_icon

                // Example: two columns, no banners and one classify with template 1 give
                // [UserInfo, CompanyIconBean, CompanyTitleBean, CompanyCourseBean].
                onCompanyHomeLoaded(modelList, title, defaultId, companyIcon)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            // On any parse failure the subclass gets a localized generic message instead of the
            // server's, and the exception is also sent to Bugly as a caught exception.
            e.printStackTrace()
            val msg = context.getString(R.string.get_msg_error)
            onGetFail(msg)
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Builds one BannerModel per array element, in array order. Plain fields use optString and
     * optInt, so missing keys give "" or 0.
     */
    private fun parseBanners(banners: JSONArray): ArrayList<BannerModel> {
        var count = banners.length()
        val bannerList = ArrayList<BannerModel>()
        for (i in 0 until count) {
            val bannerBean = BannerModel()
            val banner = banners.getJSONObject(i)
            bannerBean.banner_id = banner.optString("banner_id")
            bannerBean.title = banner.optString("title")
            bannerBean.type = banner.optInt("type")
            bannerBean.image = banner.optString("image")
            bannerBean.link = banner.optString("_link")
            val type = bannerBean.type
            // The banner type picks which key of the nested "data" object fills the data field.
            // For example, type 2 stores data.course and type 3 stores data.course_topic. Any
            // other type leaves data unassigned here.
            if (type == 1) {
                bannerBean.data = banner.optJSONObject("data").optString("url")
            } else if (type == 2) {
                bannerBean.data = banner.optJSONObject("data").optString("course")
            } else if (type == 3) {
                bannerBean.data = banner.optJSONObject("data").optString("course_topic")
            }
            bannerList.add(bannerBean)
        }
        return bannerList
    }

    /**
     * Copies five string fields from each column object, in order. Missing keys become "", while
     * an element that is not a JSON object makes getJSONObject throw into the caller's catch.
     */
    private fun parseColumns(columns: JSONArray): List<CompanyItemInfo>? {
        return if (columns != null) {
            val iconList = ArrayList<CompanyItemInfo>()
            val columnsLength = columns.length()
            for (j in 0 until columnsLength) {
                val bean = CompanyItemInfo()
                val column = columns.getJSONObject(j)
                bean.type = column.optString("type")
                bean.title = column.optString("title")
                bean.icon = column.optString("icon")
                bean.desc = column.optString("desc")
                bean.link = column.optString("link")
                iconList.add(bean)
            }
            iconList
        } else {
            null
        }
    }

    /**
     * For each classify entry, adds a CompanyTitleBean and then one block bean chosen by
     * "template". A template outside 1 to 5 adds only the title. "title", "link", "template" and
     * "list" are read with get calls, so a missing one throws and aborts the whole page.
     */
    private fun parseClassifies(classifies: JSONArray): ArrayList<Any> {
        var courses: ArrayList<CourseBean>
        var itemCount: Int
        val modelList = ArrayList<Any>()
        val classifiesLength = classifies.length()
        for (j in 0 until classifiesLength) {
            val classify = classifies.getJSONObject(j)
            val classify_title = classify.getString("title")
            val classify_link = classify.getString("link")
            val titleBean = CompanyTitleBean(classify_title, classify_link)
            modelList.add(titleBean)
            val template = classify.getInt("template")//1课程block2讲师block3推荐课程block4模板4block5模板5block
            val lists: JSONArray = classify.getJSONArray("list")
            when (template) {
                1 -> {
                    // The course block shows at most five courses. For example, a list of 7 gives
                    // itemCount 5, and a list of 3 gives 3.
                    itemCount = if (lists.length() >= 5) 5 else lists.length()
                    //课程布局
                    courses = ArrayList()
                    for (k in 0 until itemCount) {
                        val courseObject: JSONObject = lists.getJSONObject(k)
                        val course = CourseBean()
                        // Fields read with get calls are required, and a missing one fails the
                        // whole page. Fields read with opt calls default to 0 or "". Flag fields
                        // are true only when their integer is exactly 1.
                        course.courseId = courseObject.getString("course_id")
                        course._show_comments = courseObject.optInt("_show_comments") == 1
                        course.isCollection = courseObject.optInt("_is_collection") == 1
                        course.title = courseObject.getString("title")
                        course.introduction = courseObject.getString("introduction")
                        course.crowd = courseObject.getString("crowd")
                        course.target = courseObject.optString("target")
                        // The nested "teacher" object is required; its name, id, avatar and
                        // thumbnail must all be present.
                        course.teacherName = courseObject.getJSONObject("teacher").getString("name")
                        course.teacher_id = courseObject.getJSONObject("teacher").getString("teacher_id")
                        course.avatar = courseObject.getJSONObject("teacher").getString("avatar")
                        course.avatar_thumb = courseObject.getJSONObject("teacher").getString("avatar_thumb")
                        course.teacher_introduce = courseObject.getJSONObject("teacher").optString("comment")
                        course.teacher_company = courseObject.getJSONObject("teacher").optInt("company")

                        course.originalPrice = courseObject.getInt("original_price")
                        course.currentPrice = courseObject.getInt("current_price")
                        course.cover = courseObject.getString("cover")
                        course.coverThumb = courseObject.getString("cover_thumb")
                        course.playCount = courseObject.getInt("play_count")
                        course.type = courseObject.getString("data_type")
                        course.size = courseObject.getInt("first_class_size")
                        course.like_count = courseObject.getInt("like_count")
                        // Unlike the other flags, "_can_share" is compared as the string "1".
                        course.canShare = courseObject.getString("_can_share") == "1"
                        val categories = courseObject.optJSONArray("_categories")
                        // Only the first category's name is kept as the course type. A missing or
                        // empty "_categories" leaves course_type unassigned.
                        if (categories != null && categories.length() > 0) {
                            val category = categories.getJSONObject(0)
                            course.course_type = category.optString("name")
                        }
                        course.class_count = courseObject.getInt("class_count")
                        course.share_Url = courseObject.optString("_link")
                        course.is_new = courseObject.optInt("_is_new") == 1
                        course.isHidePrice = courseObject.optInt("_hide_price") == 1
                        courses.add(course)
                    }
                    val courseBean = CompanyCourseBean(courses)
                    modelList.add(courseBean)
                }
                2 -> {
                    // The teacher block is also capped at 5.
                    itemCount = if (lists.length() >= 5) 5 else lists.length()
                    var companyTeacherBean: LecturerBean
                    val teachers = ArrayList<LecturerBean>()
                    // Builds a fresh LecturerBean for each of the first itemCount teachers, so no
                    // entry shares an object with another.
                    for (k in 0 until itemCount) {
                        companyTeacherBean = LecturerBean()
                        val teacher = lists.getJSONObject(k)
                        val teacherId = teacher.getString("teacher_id")
                        val teacherName = teacher.getString("name")
                        // Here "app_rule" is required on the teacher object, unlike template 3,
                        // where it is optional.
                        val app_rule = teacher.getString("app_rule")
                        val avatar = teacher.getString("avatar")
                        val avatarThumb = teacher.getString("avatar_thumb")
                        // Description and course total come from "_company_teacher", and the job
                        // title comes from "_company_user.job"; absent objects give "".
                        val teacherInFo = teacher.optJSONObject("_company_teacher")?.optString("desc") ?: ""
                        val coursesTotal = teacher.optJSONObject("_company_teacher")?.optString("courses_total") ?: ""
                        val job = teacher.optJSONObject("_company_user")?.optJSONObject("job")
                        var teacherTitle = ""
                        // The job title stays "" unless "_company_user.job" exists and has a
                        // "name" key.
                        if (job != null && job.has("name")) {
                            teacherTitle = job.optString("name")
                        }
                        companyTeacherBean.lecturerId = teacherId
                        companyTeacherBean.lecturerName = teacherName
                        companyTeacherBean.avatar = avatar
                        companyTeacherBean.avatarThumb = avatarThumb
                        companyTeacherBean.introduce = teacherInFo
                        companyTeacherBean.lecturerTitle = teacherTitle
                        companyTeacherBean.courseCount = coursesTotal
                        companyTeacherBean.app_rule = app_rule
                        teachers.add(companyTeacherBean)
                    }

                    val teacherBean = CompanyTeacherBean(teachers)
                    modelList.add(teacherBean)
                }
                3 -> {
                    //最多展示4个数据
                    itemCount = if (lists.length() >= 4) 4 else lists.length()
                    //课程布局
                    courses = ArrayList()
                    // Same field mapping as template 1, with the teacher's optional "app_rule"
                    // added. The courses are wrapped in CompanyRecommendCategoryBean instead of
                    // CompanyCourseBean.
                    for (k in 0 until itemCount) {
                        val courseObject: JSONObject = lists.getJSONObject(k)
                        val course = CourseBean()
                        course.courseId = courseObject.getString("course_id")
                        course._show_comments = courseObject.optInt("_show_comments") == 1
                        course.isCollection = courseObject.optInt("_is_collection") == 1
                        course.title = courseObject.getString("title")
                        course.introduction = courseObject.getString("introduction")
                        course.crowd = courseObject.getString("crowd")
                        course.target = courseObject.optString("target")
                        course.teacherName = courseObject.getJSONObject("teacher").getString("name")
                        course.teacher_id = courseObject.getJSONObject("teacher").getString("teacher_id")
                        course.avatar = courseObject.getJSONObject("teacher").getString("avatar")
                        course.avatar_thumb = courseObject.getJSONObject("teacher").getString("avatar_thumb")
                        course.teacher_introduce = courseObject.getJSONObject("teacher").optString("comment")
                        course.teacher_company = courseObject.getJSONObject("teacher").optInt("company")
                        course.app_rule = courseObject.getJSONObject("teacher").optString("app_rule")

                        course.originalPrice = courseObject.getInt("original_price")
                        course.currentPrice = courseObject.getInt("current_price")
                        course.cover = courseObject.getString("cover")
                        course.coverThumb = courseObject.getString("cover_thumb")
                        course.playCount = courseObject.getInt("play_count")
                        course.type = courseObject.getString("data_type")
                        course.size = courseObject.getInt("first_class_size")
                        course.like_count = courseObject.getInt("like_count")
                        course.canShare = courseObject.getString("_can_share") == "1"
                        val categories = courseObject.optJSONArray("_categories")
                        if (categories != null && categories.length() > 0) {
                            val category = categories.getJSONObject(0)
                            course.course_type = category.optString("name")
                        }
                        course.class_count = courseObject.getInt("class_count")
                        course.share_Url = courseObject.optString("_link")
                        course.is_new = courseObject.optInt("_is_new") == 1
                        course.isHidePrice = courseObject.optInt("_hide_price") == 1
                        courses.add(course)
                    }
                    val recommendCategoryBean = CompanyRecommendCategoryBean(courses)
                    modelList.add(recommendCategoryBean)
                }

                4 -> {

                    // Template 4 has no cap and takes every entry in the list.
                    val length: Int = lists.length()
                    val templet4Beans = ArrayList<CompanyTemplet4Bean>()
                    for (j in 0 until length) {
                        val jsonObject = lists.getJSONObject(j)

                        val companyTemplet4Bean = CompanyTemplet4Bean()
                        companyTemplet4Bean.cover = jsonObject.optString("cover")
                        companyTemplet4Bean.title = jsonObject.optString("title")
                        companyTemplet4Bean.describe = jsonObject.optString("describe")
                        companyTemplet4Bean.content_icon = jsonObject.optString("content_icon")

                        // The nested "content_status" fields are copied flat onto the bean's
                        // content_status_* fields.
                        val content_status = jsonObject.optJSONObject("content_status")
                        companyTemplet4Bean.content_status_bcolor = content_status.optString("bcolor")
                        companyTemplet4Bean.content_status_opacity = content_status.optString("opacity")
                        companyTemplet4Bean.content_status_icon = content_status.optString("icon")
                        companyTemplet4Bean.content_status_text = content_status.optString("text")
                        companyTemplet4Bean.content_status_tcolor = content_status.optString("tcolor")



                        companyTemplet4Bean.link = jsonObject.optString("link")
                        templet4Beans.add(companyTemplet4Bean)
                    }
                    // The beans are wrapped in CompanyTemplet4, which goes after this classify's
                    // title bean.
                    var companyTemplet4 = CompanyTemplet4(templet4Beans)
                    modelList.add(companyTemplet4)
                }

                5 -> {
                    //最多展示4个数据
                    itemCount = if (lists.length() >= 4) 4 else lists.length()
                    val templet4Beans = ArrayList<CompanyTemplet4Bean>()
                    // Uses the same per-item mapping as template 4, but only the first itemCount
                    // entries. For example, a list of 6 gives 4 items. The result is wrapped in
                    // CompanyTemplet5.
                    for (j in 0 until itemCount) {
                        val jsonObject = lists.getJSONObject(j)
                        val companyTemplet4Bean = CompanyTemplet4Bean()
                        companyTemplet4Bean.cover = jsonObject.optString("cover")
                        companyTemplet4Bean.title = jsonObject.optString("title")
                        companyTemplet4Bean.describe = jsonObject.optString("describe")
                        companyTemplet4Bean.content_icon = jsonObject.optString("content_icon")

                        val content_status = jsonObject.optJSONObject("content_status")
                        companyTemplet4Bean.content_status_bcolor = content_status.optString("bcolor")
                        companyTemplet4Bean.content_status_opacity = content_status.optString("opacity")
                        companyTemplet4Bean.content_status_icon = content_status.optString("icon")
                        companyTemplet4Bean.content_status_text = content_status.optString("text")
                        companyTemplet4Bean.content_status_tcolor = content_status.optString("tcolor")


                        companyTemplet4Bean.link = jsonObject.optString("link")
                        templet4Beans.add(companyTemplet4Bean)
                    }
                    var  templet5 = CompanyTemplet5(templet4Beans)
                    modelList.add(templet5)
                }
            }
        }
        return modelList
    }

    /**
     * An empty home_page requests the base URL unchanged. A value such as "abc" appends
     * "?home_page=abc".
     */
    override fun url(): String {
        return if (home_page.isEmpty()) {
            Constant.URL_GET_DEPARTMENT_HOME_PAGE
        } else {
            Constant.URL_GET_DEPARTMENT_HOME_PAGE + "?home_page=" + home_page
        }
    }

    /**
     * 获取企业数据成功
     */
    abstract fun onCompanyHomeLoaded(list: List<@JvmSuppressWildcards Any>, title: String, defaultPage: String, icon: String)

    /**
     * 失败回调
     */
    abstract fun onGetFail(msg: String)
}
