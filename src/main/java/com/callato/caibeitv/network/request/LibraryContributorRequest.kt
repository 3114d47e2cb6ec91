/*
 * Fetches one page of contributors for a knowledge base and packages them into a
 * LibraryContributionBean, which is passed to onContributorsLoaded together with the server's page
 * size. url() places kb, in_detail_page and page in the query. Every contributor field except
 * is_creator is read with getString or getInt, so a single missing field throws and the whole page
 * is reported through onGetFailure instead of as a partial list.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.LibraryContributionBean
import com.callato.caibeitv.entity.LibraryContributionListBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 贡献者列表 请求
 */
abstract class LibraryContributorRequest constructor(val kbId: String,
          val inDetailPage: Boolean,
          val page: Int = 1) : BaseCallback() {

    /**
     * Unlike the sibling requests, errorCode is declared non-null here, so its msg is read without
     * a null assertion.
     */
    override fun onFaliled(errorCode: ErrorCode) {
        super.onFaliled(errorCode)
        onGetFailure(errorCode.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonResponse = JSONObject(response)
            val msg = Utils.getMsg(jsonResponse)
            if (Utils.validationStatusCode(jsonResponse)) {
                val bean = LibraryContributionBean()
                val list = mutableListOf<LibraryContributionListBean>()

                val data = jsonResponse.getJSONObject("data")
                // page_size goes to the caller and total_record is stored in the bean; for
                // example, total_record 45 with page_size 20 spans three pages.
                val pageSize = data.getInt("page_size")
                val totalRecord = data.getInt("total_record")
                val contributorJSONArray = data.getJSONArray("contributors")

                for (index in 0..contributorJSONArray.length() - 1) {
                    val itemBean = LibraryContributionListBean()
                    val jsonItem = contributorJSONArray.getJSONObject(index)
                    val userId = jsonItem.getString("user")
                    val avatarThumb = jsonItem.getString("avatar_thumb")
                    val userName = jsonItem.getString("user_name")
                    val kbTotal = jsonItem.getInt("kb_total")
                    val isCreator = jsonItem.optInt("is_creator")

                    itemBean.userId = userId
                    itemBean.avatarThumb = avatarThumb
                    itemBean.name = userName
                    itemBean.libraryCount = kbTotal

                    // is_creator is read with optInt, so a missing flag gives 0; only exactly 1
                    // sets isCreator, and any other value leaves the bean's default.
                    if (isCreator == 1) {
                        itemBean.isCreator = true
                    }
                    list.add(itemBean)
                }

                // kbId comes from the constructor rather than the response, which ties the result
                // to the request that produced it.
                bean.kbId = kbId
                bean.totalRecord = totalRecord
                bean.listData = list

                onContributorsLoaded(bean, pageSize)
            } else {
                onGetFailure(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = context.getString(R.string.get_msg_error)
            onGetFailure(msg)
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * Returns the base class's parameters unchanged; all of this request's inputs are placed in
     * url().
     */
    override fun params(): RequestParams? = super.params()

    override fun url(): String {
        // Example: kbId "7", inDetailPage true and page 2 give "?kb=7&in_detail_page=1&page=2".
        val detailPage = if (inDetailPage) 1 else 0
        return Constant.URL_CONTRIBUTOR_LIST + "?kb=" + kbId + "&in_detail_page=" + detailPage + "&page=" + page
    }

    /**
     * 获取失败回调
     * @param msg 错误或提示信息
     */
    abstract fun onGetFailure(msg: String)

    /**
     * 获取成功回调
     * @param bean       数据
     * @param pageSize   每页条数
     */
    abstract fun onContributorsLoaded(bean: LibraryContributionBean, pageSize: Int)
}
