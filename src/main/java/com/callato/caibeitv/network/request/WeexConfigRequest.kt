/*
 * Downloads the Weex configuration list and replaces the locally stored copy with it. url() sends
 * the hash saved after an earlier download. onSuccess stores the new hash and rewrites the
 * WeexConfigBean table. Failures trigger no callback and leave the stored data untouched.
 */
package com.callato.caibeitv.network.request

import com.callato.caibeitv.database.model.WeexConfigBean
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.PreferenceUtils
import org.json.JSONObject

/**
 * 动态获取weex的配置文件
 */
class WeexConfigRequest : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)

    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val code = jsonObject.getInt("code")
            val msg = jsonObject.getString("message")
            // Unlike the other requests, the status is checked by reading code directly and
            // comparing it with 200.
            if (code == 200) {
                val dataList = arrayListOf<WeexConfigBean>()
                val recordArray = jsonObject.getJSONObject("data").getJSONArray("list")
                val hash = jsonObject.getJSONObject("data").getString("hash")

                if (recordArray != null && recordArray.length() > 0) {
                    for (i in 0..recordArray.length() - 1) {
                        val weex = WeexConfigBean()
                        val itemObj = recordArray.getJSONObject(i)
                        weex.key = itemObj.optString("key")
                        weex.url = itemObj.optString("url")
                        weex.md5 = itemObj.optString("md5")

                        dataList.add(weex)
                        // The hash is stored only when the list has at least one item.
                        PreferenceUtils.sharePreference().setString("WEEX_Config_hash", hash)
                    }
                }

                // Old rows are deleted first, so afterwards the table holds exactly the new list,
                // or no rows if the list was empty.
                DatabaseHelper.deleteAllOf(WeexConfigBean::class.java)
                DatabaseHelper.saveList(dataList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun url(): String {
        // Falls back to an empty hash until one has been stored.
        return Constant.URL_WEEX_CONFIG_ALL + "?hash=" + PreferenceUtils.sharePreference().getString("WEEX_Config_hash", "")
    }
}
