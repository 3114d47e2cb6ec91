/*
 * Loads one page of user progress rows for a project together with summary counts, and passes both
 * to onUserDataLoaded. The GET URL carries project and page. On a passing status each entry of
 * data.list is mapped by hand into a TPDataBean, then data.columns supplies the totals. Server
 * rejections, transport errors and parse exceptions all end in onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TPDataBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList
import org.json.JSONObject

abstract class PracticalUserDataRequest(val project:String, val page:Int):BaseCallback(){

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(jsonstr: String?) {
        try {
            super.onSuccess(jsonstr)


            val jsonObject = JSONObject(jsonstr)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {

                // The list is built fresh per response, so an empty data.list still reaches
                // onUserDataLoaded as an empty list.
                val data = ArrayList<TPDataBean>()
                // getJSONObject and getJSONArray throw when data or list is missing, which lands
                // in the generic error path.
                val jsonArray = jsonObject.getJSONObject("data").getJSONArray("list")

                var bean: TPDataBean
                var item: JSONObject
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Indices run from 0 to length-1 inclusive; for three items i takes 0, 1 and
                    // 2.
                    for (i in 0..jsonArray.length() -1) {
                        bean = TPDataBean()
                        item = jsonArray.getJSONObject(i)
                        bean.setUser_name(item.optString("nickname"))
                        bean.setUser_avatat(item.optString("avatar"))
                        // rate is a fraction scaled to a whole percent and truncated, e.g. 0.456
                        // gives 45.6 and then 45; a missing rate reads as NaN, which toInt turns
                        // into 0.
                        bean.setPercent((item.optDouble("rate") * 100).toInt())    // 百分比
                        bean.setStatus_des(item.optString("progress"))    // 进度
                        bean.setRank(item.optInt("index"))      // 排名
                        // is_me is kept as an Int flag; a missing key reads as 0.
                        bean.set_me(item.optInt("is_me"))
                        data.add(bean)
                    }
                }

                // columns is required; without it the rows already parsed are dropped and
                // onGetFail fires instead.
                val column = jsonObject.getJSONObject("data").getJSONObject("columns")
                val assetNum = column.optInt("asset_num")      // 资产
                val joinedNum = column.optInt("joined_num")    // 用户
                val complete = column.optInt("complete")      // 完成度

                onUserDataLoaded(data, assetNum, joinedNum, complete)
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
        // page is appended as its decimal text, e.g. project p and page 2 give
        // ...?project=p&page=2.
        return Constant.URL_GET_PRACTICAL_USER_DATA + "?project=" + project + "&page=" + page
    }

    abstract fun onUserDataLoaded(datas: ArrayList<TPDataBean>, assetNum: Int, joinedNum: Int, complete: Int)
    abstract fun onGetFail(message: String)
}
