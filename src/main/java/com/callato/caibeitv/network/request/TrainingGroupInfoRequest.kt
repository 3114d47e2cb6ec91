/*
 * Loads one training group's details and builds a TrainingGroupInfoBean for the subclass. The GET
 * request carries groupid in its query string. On an accepted status, onSuccess first stores the
 * username and role name from data into the shared IMConstant fields. It then maps data.cgroup's
 * scalar fields, permission flags, tools and members onto the bean and passes it to
 * onGetGroupInfo. A rejected status, a network failure or any exception while parsing goes to
 * onGetFail, and exceptions are also reported to Bugly. Because the IMConstant writes happen
 * before cgroup is parsed, they stay changed even when parsing fails afterwards.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.GroupItemInfo
import com.callato.caibeitv.entity.GroupMemberInfo
import com.callato.caibeitv.entity.TrainingGroupInfoBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.IMConstant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class TrainingGroupInfoRequest(val groupid: String) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                // These are global fields: each accepted response overwrites them, and any other
                // code reading IMConstant sees the new values.
                IMConstant.IM_COMPANY_NAME = jsonObject.optJSONObject("data").optString("username")
                IMConstant.IM_ROLE_NAME = jsonObject.optJSONObject("data").optString("rolename")
                // getJSONObject throws when cgroup is missing, so that case ends in onGetFail
                // through the catch, after IMConstant has already been updated.
                val json = jsonObject.optJSONObject("data").getJSONObject("cgroup")

                val trainingGroupInfoBean = TrainingGroupInfoBean()
                //id
                val id = json.optString("id")
                trainingGroupInfoBean.setId(id)

                //班级名称
                val title = json.optString("title")
                trainingGroupInfoBean.setTitle(title)

                //简介
                val introduction = json.optString("introduction")
                trainingGroupInfoBean.setIntroduction(introduction)

                //头像
                val cover = json.optString("cover")
                trainingGroupInfoBean.setCover(cover)

                //头像（小）
                val cover_thumb = json.optString("cover_thumb")
                trainingGroupInfoBean.setCover_thumb(cover_thumb)

                //普通群聊IMtoken
                val im_group = json.optString("im_group")
                trainingGroupInfoBean.setIm_group(im_group)

                //答疑讨论群IMtoken
                val discuss_im_group = json.optString("discuss_im_group")
                trainingGroupInfoBean.setDiscuss_im_group(discuss_im_group)

                //创建时间
                val created_date = json.optString("created_date")
                trainingGroupInfoBean.setCreated_date(created_date)

                //是否老师
                val is_manager = json.optInt("is_manager") > 0
                trainingGroupInfoBean.set_teacher(is_manager)

                //成员人数
                val member_count = json.optInt("member_count")
                // member_count keeps the raw integer; a missing key gives 0 rather than an error.
                trainingGroupInfoBean.setMember_count(member_count)

                //答疑
                val can_ask_questions = json.optInt("can_ask_questions") > 0
                trainingGroupInfoBean.setCan_ask_questions(can_ask_questions)

                //添加课程
                val can_add_course = json.optInt("can_add_course") > 0
                trainingGroupInfoBean.setCan_add_course(can_add_course)

                //查看考试数据
                val can_read_exam_data = json.optInt("can_read_exam_data") > 0
                trainingGroupInfoBean.setCan_read_exam_data(can_read_exam_data)

                //删除
                val can_delete_member = json.optInt("can_delete_member") > 0
                trainingGroupInfoBean.setCan_delete_member(can_delete_member)

                //添加直播
                val can_add_live = json.optInt("can_add_live") > 0
                trainingGroupInfoBean.setCan_add_live(can_add_live)
                //添加考试
                val can_add_exam = json.optInt("can_add_exam") > 0
                trainingGroupInfoBean.setCan_add_exam(can_add_exam)
                //添加问卷
                val can_add_questionnaire = json.optInt("can_add_questionnaire") > 0
                trainingGroupInfoBean.setCan_add_questionnaire(can_add_questionnaire)
                //添加签到
                val can_add_signin = json.optInt("can_add_signin") > 0
                trainingGroupInfoBean.setCan_add_signin(can_add_signin)
                //添加投票
                val can_add_vote = json.optInt("can_add_vote") > 0
                trainingGroupInfoBean.setCan_add_vote(can_add_vote)
                //添加作业
                val can_add_job = json.optInt("can_add_job") > 0
                trainingGroupInfoBean.setCan_add_job(can_add_job)
                //显示讨论区
                val show_discuss_area = json.optInt("show_discuss_area") > 0
                trainingGroupInfoBean.setShow_discuss_area(show_discuss_area)
                //服务号私信方式
                val can_wgmessage_type = json.optInt("can_wgmessage_type")
                trainingGroupInfoBean.setCan_wgmessage_type(can_wgmessage_type)
                //是否企业用户
                val is_company = json.optInt("is_company") > 0
                trainingGroupInfoBean.set_company(is_company)
                //工具
                val toolsArray = json.optJSONArray("tools")
                if (toolsArray != null && toolsArray.length() > 0) {
                    val length = toolsArray.length()
                    for (i in 0 until length) {
                        val innerJson = toolsArray.getJSONObject(i)
                        val toolsInfo = GroupItemInfo()
                        //icon
                        val icon = innerJson.optString("icon")
                        toolsInfo.setIcon_url(icon)
                        //标题
                        val innerTitle = innerJson.optString("title")
                        toolsInfo.setTitle(innerTitle)
                        //链接
                        val innerLink = innerJson.optString("_app_rule")
                        toolsInfo.setLink(innerLink)

                        // Entries are appended directly to the list returned by getTools(), so the
                        // bean must hand back a non-null mutable list.
                        trainingGroupInfoBean.getTools().add(toolsInfo)
                    }
                }
                //成员
                val membersArray = json.optJSONArray("members")
                if (membersArray != null && membersArray.length() > 0) {
                    val length = membersArray.length()
                    for (i in 0 until length) {
                        // getJSONObject(i) throws if an entry is not an object, which abandons the
                        // whole parse rather than skipping that entry.
                        val innerJson = membersArray.getJSONObject(i)
                        val memberInfo = GroupMemberInfo()
                        //用户ID
                        val user_id = innerJson.optString("user")
                        memberInfo.setUser_id(user_id)
                        //用户头像
                        val avatar = innerJson.optString("avatar")
                        memberInfo.setAvatar(avatar)
                        //用户头像（小）
                        val avatar_thumb = innerJson.optString("avatar_thumb")
                        memberInfo.setAvatar_thumb(avatar_thumb)
                        //用户名
                        val nickname = innerJson.optString("nickname")
                        memberInfo.setNickname(nickname)
                        //是否可删除
                        val can_delete = innerJson.optInt("can_delete") > 0
                        memberInfo.setCan_delete(can_delete)
                        //昵称默认头像显示
                        val icon_title = innerJson.getJSONObject("icon").optString("title")
                        memberInfo.setIcon_title(icon_title)

                        val icon_color = innerJson.getJSONObject("icon").optString("color")
                        memberInfo.setIcon_color(icon_color)

                        // As with tools, members are appended in server order to the list the bean
                        // returns.
                        trainingGroupInfoBean.getMembers().add(memberInfo)
                    }
                }
                // This runs only after all tools and members have parsed without an exception.
                onGetGroupInfo(trainingGroupInfoBean)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))

            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String {
        // params stays the base value, so the group id travels only in the query string.
        return Constant.URL_GET_TRAINING_GROUP_INFO + "?cgroup=" + groupid
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    abstract fun onGetGroupInfo(trainingGroupInfoBean: TrainingGroupInfoBean)

    abstract fun onGetFail(msg: String)
}
