/*
 * Looks up a Weex configuration by key. On code 200, a reply with a positive exists flag builds a
 * WeexConfigBean from the md5, key and url fields inside data.url and passes it to onGetConfig.
 * Otherwise onGetConfig receives null. Any other code sends the server message to onGetFail, and
 * exceptions send a generic message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.WeexConfigBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class WeexConfigRequest2(val key: String) :BaseCallback(){
   override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
      super.onFaliled(errorCode)
      onGetFail(errorCode!!.msg)
   }

   override fun onSuccess(s: String?) {
      try{
         super.onSuccess(s)
         val json = JSONObject(s)
         val resultCode = json.getInt("code")
         val message = json.getString("message")
         //请求成功
         if (resultCode == 200) {
            val data = json.getJSONObject("data")
            //配置存在
            if (data.optInt("exists") > 0) {
              val bean=  WeexConfigBean()
               // If data.url is absent, getJSONObject throws, and the catch block reports a
               // failure.
               bean.md5 = data.getJSONObject("url").optString("md5")
               bean.key = data.getJSONObject("url").optString("key")
               bean.url = data.getJSONObject("url").optString("url")
               onGetConfig(bean)
            }
            //配置不存在
            else{
               onGetConfig(null)
            }
         }
         else{
            onGetFail(message)
         }
      }
      catch (e: Exception) {
         e.printStackTrace()
         onGetFail(context.getString(R.string.get_msg_error))
         CrashReport.postCatchedException(e)
      }
   }
   override fun url(): String {
      return Constant.URL_GET_WEEX_URL+"?key="+key
   }

   abstract fun onGetFail(errorMsg: String)
   abstract fun onGetConfig(bean: WeexConfigBean?)

}
