/*
 * Uploads a video file and returns the server-side URL of the stored video. The upload data is
 * prepared in two forms: `getRequestBody` builds an OkHttp multipart form, and `params()` builds a
 * parameter set with the same file. `onSuccess` reads `data.url` on a valid status, and every
 * other outcome ends in `onUploadFail`.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

abstract class VideoUploadRequest(
        val file: File,
        val type: String,
        val target: String
) : BaseCallback() {

    /**
     * The multipart form carries a `type` field and a `file` part with media type video/mp4 and
     * the file's own name. `target` is not included here; it appears only in `params()`.
     */
    override fun getRequestBody(): RequestBody {
        val builder = MultipartBody.Builder()
        val mediaType = MediaType.parse("video/mp4")
        builder.setType(MultipartBody.FORM).addFormDataPart("type", type)
        val fileBody = RequestBody.create(mediaType, file)
        builder.addFormDataPart("file", file.name, fileBody)
        return builder.build()
    }


    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        // A null error code produces no callback at all, so the caller hears nothing in that case.
        if (errorCode != null) {
            onUploadFail(errorCode.msg)
        }
    }

    override fun onSuccess(s: String?) {
        super.onSuccess(s)
        try {
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                // `optString` gives an empty string when `url` is missing, so success can be
                // reported with an empty URL.
                val url = json.getJSONObject("data").optString("url")
                onUploadSuc(url)
            } else {
                onUploadFail(msg)
            }
        } catch (e: Exception) {
            // The failure callback runs before the crash report is posted and the stack trace is
            // printed.
            onUploadFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }


    }

    override fun url(): String {
        return Constant.URL_UPLOAD_VIDEO
    }

    /**
     * Returns the project's `UrlParamsRequest` type directly, narrowing the base return type.
     */
    override fun params(): UrlParamsRequest {
        val params = UrlParamsRequest()
        params.put("type", type)
        params.put("target", target)
        try {
            // The loopj `put` with a `File` can throw `FileNotFoundException`. In that case the
            // exception is only printed and the parameters are returned without the file.
            params.put("file", file)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return params
    }

    abstract fun onUploadFail(msg: String)

    abstract fun onUploadSuc(url: String)
}
