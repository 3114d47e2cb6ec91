/*
 * Loads the details of one vote item in a group and maps data.item into a single VoteDetailBean,
 * including its first material's options and the creator's avatar and nickname. url() carries
 * cgroup and vote_item in the query string. onSuccess builds the bean and calls
 * onVoteDetailLoaded, and any failure calls onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.VoteDetailBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class VoteDetailRequest(val cgroup: String,val vote_item:String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)

        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)

            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val item = jsonObject.getJSONObject("data").getJSONObject("item")
                val bean = VoteDetailBean()
                bean.id = item.optString("id")
                bean.title = item.optString("title")
                bean.end_date = item.optString("end_date")
                bean.created_date = item.optString("created_date")
                bean.status = item.optInt("status")
                bean.vote_button_type = item.optInt("vote_button_type")
                // show_results_page and can_vote become true only for values above zero. For
                // example, can_vote 1 or 3 allows voting, while 0 or a missing field does not.
                bean.show_results_page = item.optInt("show_results_page") > 0
                bean.can_vote = item.optInt("can_vote") > 0
                bean.results_button_type = item.optInt("results_button_type")

                // Only the first element of material is read. An empty material array throws here,
                // and the whole response is reported as a failure.
                val material = item.getJSONArray("material").getJSONObject(0)
                bean.material_id = material.optString("id")
                bean.max_select = material.optInt("max_select")
                bean.vote_count = material.optInt("vote_count")
                val array = material.getJSONArray("options")
                // Each option is appended to bean.options in server order, with is_chosen true for
                // any value above zero.
                if (array != null && array.length() > 0) {
                    array.run {
                        (0 until length()).forEach {
                            val jb = getJSONObject(it)
                            val option = VoteDetailBean.VoteOption()
                            option.id = jb.optString("id")
                            option.option = jb.optString("option")
                            option.vote_count = jb.optInt("vote_count")
                            option.is_chosen = jb.optInt("is_chosen") > 0
                            bean.options.add(option)
                        }
                    }
                }

                // The user object is required: if it is missing, the bean is discarded and
                // onGetFail runs instead of onVoteDetailLoaded.
                bean.avatar_thumb = item.getJSONObject("user").optString("avatar_thumb")
                bean.nickname = item.getJSONObject("user").optString("nickname")

                onVoteDetailLoaded(bean)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            onGetFail(context.getString(R.string.get_msg_error))

            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onVoteDetailLoaded(data: VoteDetailBean)
    abstract fun onGetFail(msg: String)

    override fun url(): String {
        return Constant.URL_GET_GROUP_VOTE_DETAIL + "?cgroup=$cgroup&vote_item=$vote_item"
    }
}
