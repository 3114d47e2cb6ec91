/*
 * Collects user behaviour events into a local database and later uploads them in batches. Each
 * pushEvent call builds an EventDataBean from the caller's module, event and times, adds the
 * device, network and login details held by the one shared instance, and saves it through
 * DatabaseHelper. upLoadData reads the saved rows on a background thread in ascending action_id
 * order and passes them to sendData in groups of up to 100. It stops at the first group the server
 * rejects. Rows are deleted only after the server answers with code 200, so rejected groups stay
 * stored for a later upload.
 */
package com.callato.caibeitv.extra.statistics

import android.os.Build
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.database.model.EventDataBean
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.decode.JniWapper
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.EventDataPostRequest
import com.callato.caibeitv.utils.Base64
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.HashMap
import java.util.UUID
import java.util.zip.GZIPOutputStream
import org.json.JSONObject

/**
 * 行为统计数据收集器
 */
class CaibeiEventStatis {

    companion object {
        /**
         * Created on the first request and reused afterwards, so every event in the process shares
         * one session and one set of device fields.
         */
        private var instance: CaibeiEventStatis? = null

        private fun getInstance(): CaibeiEventStatis? {
            if (instance == null) {
                instance = CaibeiEventStatis()
            }
            return instance
        }

        @JvmStatic
        fun getSingleton(): CaibeiEventStatis {
            return getInstance()!!
        }
    }

    /* 会话id 非账号概念 创建统计实例时生成 */
    private val session: String

    /* 手机分辨率 */
    private val pix: String

    /* 手机型号 */
    private val models: String

    /* 手机制造商 */
    private val vendor: String

    /* 设备唯一标识 */
    private val uuid: String

    /* 手机系统名 Android */
    private val os: String

    /* 定制公司标识 */
    private val custom_company: String

    /* 渠道 */
    private val channel: String

    /* APP版本号 */
    private val appVersion: String

    /* 手机系统版本号 */
    private val os_version: String

    init {
        // A random UUID with dashes removed is mixed into the device UUID before hashing, so each
        // new instance gets a new session even on the same device.
        session = Md5Util.MD5(DeviceInfoUtil.getUUID() + UUID.randomUUID().toString().replace("-", ""))
        // For example, a width of 1080 and a height of 1920 give "1080x1920". The values are read
        // once here, so later changes to Constant are not seen.
        pix = Constant.SCREEN_WIDTH.toString() + "x" + Constant.SCREEN_HEIGHT
        models = DeviceInfoUtil.getDeviceModel()
        vendor = Build.MANUFACTURER
        uuid = DeviceInfoUtil.getUUID()
        os = "Android"
        custom_company = "com.zjgdxy.caibeitv"
        channel = Utils.getChannel()
        appVersion = "6.1.0.5"
        os_version = DeviceInfoUtil.getAndroidVersion()
    }

    /* ------------------------------ 方法 ------------------------------ */

    /**
     * 统一设置都有的属性
     * @param bean
     * @param time
     */
    private fun setDefaultData(bean: EventDataBean, time: Long) {
        // Copies the fixed device fields onto the bean, then adds the parts that can change
        // between calls: action_id, network state and user.
        bean.run {
            session = this@CaibeiEventStatis.session
            pix = this@CaibeiEventStatis.pix
            models = this@CaibeiEventStatis.models
            vendor = this@CaibeiEventStatis.vendor
            uuid = this@CaibeiEventStatis.uuid
            os = this@CaibeiEventStatis.os
            custom_company = this@CaibeiEventStatis.custom_company
            channel = this@CaibeiEventStatis.channel
            appVersion = this@CaibeiEventStatis.appVersion
            os_version = this@CaibeiEventStatis.os_version
            // upLoadData sorts rows by this value, which is the start time in milliseconds, so
            // events are uploaded in start order.
            action_id = time.toString() //使用时间作为id

            //网络信息
            //根据信息设置网络属性
            when (DeviceInfoUtil.getNetType(MainApplication.getInstance())) {
                "202" -> {
                    // Net type codes map as follows: 202, 203 and 204 become 2G, 3G and 4G, and
                    // 100 becomes WIFI. Both "0" and any other code become "unknown".
                    network = "2G"
                }
                "203" -> {
                    network = "3G"
                }
                "204" -> {
                    network = "4G"
                }
                "100" -> {
                    // Only Wi-Fi records SSID and MAC. Mobile and unknown networks leave
                    // network_name and network_mac unset.
                    network = "WIFI"
                    network_name = DeviceInfoUtil.getSSID()
                    network_mac = DeviceInfoUtil.getNetMacAddress()
                }
                "0" -> {
                    network = "unknown"
                }
                else -> {
                    network = "unknown"
                }
            }

            //用户信息
            if (UserAccout.isLogin()) {
                // user_id is set only when logged in, and company only when the account is also a
                // company account. Otherwise both keep the bean's defaults.
                user_id = UserAccout.getUserId()
                //是否为企业账号
                if (UserAccout.isCompany()) {
                    company = UserAccout.getCompanyId()
                }
            }
        }
    }


    /**
     * 记录一次事件
     * @param module_code 模块code
     * @param event_code 事件code
     * @param start_time 事件开始时间 毫秒
     * @param end_time 事件结束时间 毫秒
     */
    fun pushEvent(module_code: String, event_code: String, start_time: Long, end_time: Long = -0) {
        // The event is saved synchronously on the caller's thread. Nothing is sent here;
        // upLoadData sends it later.
        val bean = EventDataBean()
        bean.run {
            this.module_code = module_code
            this.event_code = event_code
            // Integer division truncates, so 12999 ms is stored as "12".
            this.start_time = (start_time / 1000).toString() // 毫秒转秒
            // With the default end_time the stored value is "0".
            this.end_time = (end_time / 1000).toString() // 毫秒转秒
            // The raw millisecond start_time is passed, so action_id keeps full precision while
            // start_time is stored in seconds.
            setDefaultData(this, start_time)

            //保存到数据库
            try {
                // If the save throws, the event is dropped after the stack trace is printed. This
                // overload logs only after a successful save.
                DatabaseHelper.save(this)
                LogUtils.d("Event", this.outKeyInfo())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * 记录一次事件
     * @param module_code 模块code
     * @param event_code 事件code
     * @param start_time 事件开始时间 毫秒
     * @param end_time 事件结束时间 毫秒
     * @param hashMap 事件的附加属性以 属性key 和 属性value 以键值对形式
     */
    fun pushEvent(module_code: String, event_code: String, start_time: Long, end_time: Long = -0, hashMap: HashMap<String, String>?) {
        val bean = EventDataBean()
        bean.run {
            this.module_code = module_code
            this.event_code = event_code
            this.start_time = (start_time / 1000).toString() // 毫秒转秒
            this.end_time = (end_time / 1000).toString() // 毫秒转秒
            // exit_info is filled only for a non-empty map. For example, {k=v} becomes the JSON
            // text {"k":"v"}.
            if (hashMap != null && !hashMap.isEmpty()) {//exit_info
                exit_info = JSON.toJSONString(hashMap)
            }
            setDefaultData(this, start_time)

            //保存到数据库
            try {
                LogUtils.d("Event", this.outKeyInfo())
                DatabaseHelper.save(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * 上传本地缓存的数据
     */
    fun upLoadData() {
        try {
            // Runs on a new thread so that the synchronous HTTP call in sendData stays off the
            // Android main thread.
            object : Thread("upLoadData") {
                override fun run() {
                    super.run()
                    try {
                        val eventDataBeanList = DatabaseHelper.queryOrderedAsc(EventDataBean::class.java, "action_id")
                        if (eventDataBeanList != null && !eventDataBeanList.isEmpty()) {
                            LogUtils.e("Event", "行为统计数量：" + eventDataBeanList.size)
                            // idsArr stays aligned with jsonArray, one id per entry, so a
                            // successful upload deletes exactly the rows that were sent.
                            var idsArr = arrayOf<String>()
                            val jsonArray = JSONArray()
                            var breakFor = false
                            for (i in eventDataBeanList.indices) {
                                jsonArray.add(eventDataBeanList[i].toJsonObject())
                                idsArr += eventDataBeanList[i].id.toString()
                                // For example, 250 rows are sent as 100, then 100, then the last
                                // 50 after the loop.
                                if (jsonArray.size >= 100) {//上传
                                    val success = sendData(jsonArray.toString(), idsArr)
                                    // After a failed group, later rows are not sent and all unsent
                                    // rows stay in the database.
                                    if (!success) {
                                        breakFor = true
                                        break
                                    } else {
                                        idsArr = arrayOf()
                                        jsonArray.clear()
                                    }
                                }
                            }
                            // Sends the remainder unless a group already failed. Its result is not
                            // needed, because rows are kept on failure anyway.
                            if (!breakFor && jsonArray.size > 0) {
                                sendData(jsonArray.toString(), idsArr)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when the HTTP call succeeds and the JSON code is 200. A parse error is
     * thrown up to upLoadData's catch, which ends that upload run.
     */
    private fun sendData(data: String, ids: Array<String>): Boolean {
        LogUtils.e("Event", data)
        //数据先GZIP压缩，再Base64编码，最后加密
        val encodeData = JniWapper.encrypt(Base64.encode(compress(data, "utf-8")), "")
        // The encoded bytes become the request data of EventDataPostRequest, and ids travel with
        // the callback for deletion on success.
        val callback = UploadCallback(ids, encodeData, encodeData)
        HttpManager.getInstance().executeSync(callback).let { response ->
            if (response.isSuccessful()) {
                // The body must be JSON with an integer "code" and a string "message". If either
                // is missing, JSONObject throws.
                val dataJsonString = response.body()!!.string()
                val jsonObj = JSONObject(dataJsonString)
                val code = jsonObj.getInt("code")
                val message = jsonObj.getString("message")
                if (code == 200) {
                    //调用上传成功
                    callback.onPostSucceeded()
                    return true
                } else {
                    //调用上传失败
                    callback.onPostFailed()
                    return false
                }
            } else {
                //调用上传失败
                callback.onPostFailed()
                return false
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it returns GZIP bytes of the text in the
     * given charset.
     */
    fun compress(str: String?, encoding: String): ByteArray? {
        if (str == null || str.length == 0) {
            return null
        }
        val out = ByteArrayOutputStream()
        var gzip: GZIPOutputStream? = null
        try {
            gzip = GZIPOutputStream(out)
            gzip.write(str.toByteArray(Charset.forName(encoding)))
            // The stream must be closed before toByteArray, because closing writes the GZIP
            // trailer into out. On an exception, whatever bytes were written so far are returned.
            gzip.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return out.toByteArray()
    }

    private class UploadCallback(private val ids: Array<String>, private val bytes: ByteArray, data: ByteArray) : EventDataPostRequest(data) {
        override fun onPostSucceeded() {
            LogUtils.e("Event", "上传成功")
            // Deletes the rows whose _id is in ids, which are the bean ids of the batch just
            // uploaded.
            DatabaseHelper.deleteWhereIn(EventDataBean::class.java, "_id", ids)

        }

        override fun onPostFailed() {
            // Nothing is deleted here, so the same rows are picked up again by the next upLoadData
            // call.
            LogUtils.e("Event", "上传失败")
        }
    }
}
