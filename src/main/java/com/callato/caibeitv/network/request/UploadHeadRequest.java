/*
 * Uploads an image file as a multipart form with a "type" field, "avatar" by default, and a "file"
 * part. getRequestBody builds the OkHttp body and params() builds the same fields as loopj
 * RequestParams. A code of 200 passes data.thumb_url and data.url to onUploadSuccess. Any other
 * code, a transport error or a parse exception goes to onUploadFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 上传图片头像
 */
public abstract class UploadHeadRequest extends BaseCallback {

	private File file;

	private String uploadType = "avatar";

	public UploadHeadRequest(String path) {
		// The path is wrapped without checking that the file exists.
		file = new File(path);
	}

	public UploadHeadRequest(String path, String uploadType) {
		file = new File(path);
		this.uploadType = uploadType;
	}

	@Override
	public RequestBody getRequestBody() {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// Every file is labeled image/jpg, whatever its real format.
		MediaType mediaType = MediaType.parse("image/jpg");
		// The form carries the type field first, then the file part under the file's own name.
		builder.setType(MultipartBody.FORM).addFormDataPart("type", uploadType);

		RequestBody fileBody = RequestBody.create(mediaType, file);
		builder.addFormDataPart("file", file.getName(), fileBody);
		return builder.build();
	}

	public abstract void onUploadFailure(String msg);

	public abstract void onUploadSuccess(String thumbUrl, String url);

	@Override
	public void onFaliled(ErrorCode errorCode) {
		super.onFaliled(errorCode);
		onUploadFailure(errorCode.msg);
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// code and message are both required. If either is missing, the catch reports the
			// generic error.
			int code = jsonObject.getInt("code");
			String message = jsonObject.getString("message");
			if (code == 200) {
				// Passes thumb_url as the first argument and url as the second.
				onUploadSuccess(jsonObject.getJSONObject("data").getString(
						"thumb_url"),
						jsonObject.getJSONObject("data").getString("url"));
			} else {
				onUploadFailure(message);
			}
		} catch (Exception err) {
			err.printStackTrace();
			onUploadFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(err);
		}
	}

	@Override
	public RequestParams params() {
		// If putting the file throws, the exception is only printed and the params are returned
		// without it.
		RequestParams params = new RequestParams();
		params.put("type", uploadType);
		try {
			params.put("file", file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public String url() {
		return Constant.URL_UPLOAD_HEAD_URL;
	}

}
