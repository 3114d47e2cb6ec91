/*
 * Singleton around one OkHttpClient that builds signed requests from a BaseCallback, sends them
 * asynchronously (or synchronously through executeSync and executeRaw), and delivers results on
 * the handler's thread through ResponseCallback. Each signed request gets headers from
 * buildRequestHeaders: language, date, timestamp, token, a cached device cookie, and an Auth-Sign
 * MD5 over sorted params, path, timestamp and secret. replaceHost may rewrite the URL to a stored
 * base host or an IP; the client's interceptor can then add a Host header, and its hostname
 * verifier accepts such substituted hosts. Certain business codes in a response body show a dialog
 * that logs the user out.
 */
package com.callato.caibeitv.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.BaseActivity;
import com.callato.caibeitv.activity.LoginActivity;
import com.callato.caibeitv.activity.SplashActivity;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.Md5Util;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.google.gson.JsonObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.http2.Header;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * okhttp通讯类
 */
public class HttpManager {
	public static final String EMPTY = "";
	private final static String LOG_TAG = "e";

	private OkHttpClient client;
	/**
	 * Keeps showErrorDialog to one dialog at a time; it is cleared on dismiss or when the hosting
	 * activity is destroyed.
	 */
	public boolean dialogShowing = false;
	/**
	 * Built lazily by buildCookie and reused; clearCookie empties it so the next request rebuilds
	 * it.
	 */
	private String cookie;
	/**
	 * new Handler() binds to the Looper of the thread that first calls getInstance, so that thread
	 * must have a Looper or construction throws; all listener callbacks are posted here.
	 */
	public Handler handler = new Handler();
	private static HttpManager instance;

	// 请求tag，带此tag的请求不替换Host
	private static final String HOST_PLACEHOLDER = "NOT_REPLACE_HOST";

	public static HttpManager getInstance() {
		if (null == instance) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**
	 * Bridges OkHttp's background callbacks to the listener by reposting each outcome to handler,
	 * so listener methods run on the handler's thread.
	 */
	public class ResponseCallback implements Callback {

		private HttpListener listener;

		public ResponseCallback(HttpListener listener) {
			this.listener = listener;
		}

		@Override
		public void onFailure(Call call, IOException e) {

			final String body = e.getMessage();
			String url = call.request().url().toString();
			Utils.logE("onFailure:" + call.request().method() + "--" + url + "--" + body);
			if (listener == null) {
				LogUtils.e(LOG_TAG, "handler on failure,listener is null");
				return;
			}

			// A failure while the device is offline is reported as no-network; any other
			// IOException becomes onUnknowErrorListener with the fixed code 504.
			if (!DeviceInfoUtil.isNetAvailble(MainApplication.getInstance())) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onNetNotAvariableListener();
					}
				});
				return;
			}
			LogUtils.e("onFailure",e.toString());
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onUnknowErrorListener(504);
				}
			});
		}

		@Override
		public void onResponse(Call call, final Response response) throws IOException {
			// string() reads the whole body here on OkHttp's thread, so the body cannot be read
			// again later.
			final String body = response.body().string();
			String url = call.request().url().toString();
			Utils.logE("onResponse:" + call.request().method() + "--" + url + "--" + body);
			if (listener == null) {
				LogUtils.e(LOG_TAG, "handler on onsuccess,listener is null");
				return;
			}

			final int code = response.code();
			if(body == null){
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onHttpErrorListener(code);
					}
				});
			}

			// Every response, including non-2xx status codes, goes to handleResponse; the HTTP
			// status is not checked on this path.
			handler.post(new Runnable() {
				@Override
				public void run() {
					handleResponse(body);
				}
			});
		}

		/**
		 * 处理业务错误码后回调结果
		 */
		private void handleResponse(String body) {
			// parseCode gives null when the body is not a JSON object or lacks "code"; then no
			// dialog branch matches and onSuccess still receives the raw body.
			String errorCode = parseCode(body);
			// For {"code":401,"message":"expired"}, getString turns the number into "401", so this
			// branch shows "expired"; an empty message keeps the token_invalidate text.
			if ("401".equals(errorCode)) {
				String message = MainApplication.getInstance().getString(R.string.token_invalidate);
				try {
					JSONObject object = new JSONObject(body);
					if (object.getString("message").length() > 0) {
						message = object.getString("message");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showErrorDialog(message);
			} else if ("100002".equals(errorCode) || "40303".equals(errorCode)) {
				try {
					JSONObject object = new JSONObject(body);
					showErrorDialog(object.getString("message"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("100003".equals(errorCode)) {
				DialogUtils.showUpdateDialog(MainApplication.getInstance().getString(R.string.update_tips));
			}
			// Runs after the dialog branches too, so the listener receives the body for 401 and
			// the other handled codes as well.
			listener.onSuccess(body);
		}

		private String parseCode(String body) {
			try {
				JSONObject json = new JSONObject(body);
				return json.getString("code");
			} catch (JSONException e) {
				return null;
			}
		}
	}

	private HttpManager() {

		// Every request gains a User-Agent and Accept-Encoding: gzip; because gzip is requested
		// explicitly, OkHttp does not decompress the response itself, hence decodeGzip below.
		client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request originalRequest = chain.request();
				Request.Builder requestBuilder = originalRequest.newBuilder()//
						.addHeader("User-Agent", buildUserAgent())//
						.addHeader("Accept-Encoding", "gzip");
				Object designatedHost = requestBuilder.build().tag();
				// The Host header is added only when the tag is non-null, is not HOST_PLACEHOLDER,
				// and HOST_NAME is non-empty; getRaw and executeRaw set HOST_PLACEHOLDER to skip
				// it.
				if (designatedHost != null && !designatedHost.equals(HOST_PLACEHOLDER) && !TextUtils.isEmpty(Constant.HOST_NAME)) {
					requestBuilder.addHeader("Host", Constant.HOST_NAME);
				}
				Response response = chain.proceed(requestBuilder.build());
				return decodeGzip(response);
			}
		}).connectTimeout(20, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.hostnameVerifier(
						new HostnameVerifier() {
							@Override
							public boolean verify(
									String arg0,
									SSLSession arg1) {
								HostnameVerifier defaultVerifier = HttpsURLConnection
										.getDefaultHostnameVerifier();
								// Standard verification first; failing that, a host that
								// replaceHost may have substituted is accepted when the
								// certificate verifies for the fixed API host name.
								if (defaultVerifier.verify(arg0, arg1)) {
									return true;
								}
								return isSubstitutedHost(arg0)
										&& defaultVerifier.verify("api.service.example",
												arg1);
							}
						}).build();
	}

	/**
	 * True for the configured HOST_IP or for the host part of the stored base URL, both compared
	 * case-insensitively; a null host is false.
	 */
	private boolean isSubstitutedHost(String host) {
		if (host == null) {
			return false;
		}
		if (!TextUtils.isEmpty(Constant.HOST_IP) && host.equalsIgnoreCase(Constant.HOST_IP)) {
			return true;
		}
		String baseHost = getBaseHost();
		return baseHost != null && host.equalsIgnoreCase(Uri.parse(baseHost).getHost());
	}

	/**
	 * The context argument is not used; this is the same as get.
	 */
	public Call getWithContext(Context context, BaseCallback listener) {
		return get(listener);
	}

	/**
	 * buildRequestHeaders signs listener.url() with Constant.HOST stripped, not the host-replaced
	 * url used for the request itself.
	 */
	public Call get(BaseCallback listener) {
		String url = listener.url();
		url = replaceHost(url);
		Header[] headers = buildRequestHeaders(listener);
		Request.Builder builder = new Request.Builder().url(url);
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
			builder.addHeader(header.name.utf8(), header.value.utf8());
		}
		Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new ResponseCallback(listener));
		Utils.logE("http get:" + url);
		return call;
	}

	public Call postWithContext(Context context, BaseCallback listener) {
		return post(listener);
	}

	/**
	 * Without params no body is set, so the request goes out as GET despite the method name.
	 */
	public Call post(BaseCallback listener) {
		Header[] headers = buildRequestHeaders(listener);
		String url = listener.url();
		url = replaceHost(url);

		Request.Builder builder = new Request.Builder().url(url);
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
			builder.addHeader(header.name.utf8(), header.value.utf8());
		}

		if (listener.params() != null) {
			RequestBody body = listener.getRequestBody();
			builder.post(body);
		}

		Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new ResponseCallback(listener));
		RequestParams params = listener.params();
		String paramsStr = params == null ? "" : params.toString();
		Utils.logE("http post:" + url + "-- body:" + paramsStr);
		return call;
	}

	/**
	 * obj becomes the JSON body only when listener.params() is non-null, and the signature is
	 * still computed from params(), not from obj.
	 */
	public Call postJson(BaseCallback listener, JsonObject obj) {
		Header[] headers = buildRequestHeaders(listener);
		String url = listener.url();
		url = replaceHost(url);

		Request.Builder builder = new Request.Builder().url(url);
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
			builder.addHeader(header.name.utf8(), header.value.utf8());
		}

		if (listener.params() != null) {
			MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
			RequestBody body = RequestBody.create(mediaType, obj.toString());
			builder.post(body);
		}

		Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new ResponseCallback(listener));
		RequestParams params = listener.params();
		String paramsStr = params == null ? "" : params.toString();
		Utils.logE("http post:" + url + "-- body:" + paramsStr);
		return call;
	}

	/**
	 * Sends listener.url() unchanged, with no signed headers; the HOST_PLACEHOLDER tag stops the
	 * interceptor from adding a Host header.
	 */
	public Call getRaw(BaseCallback listener) {
		String url = listener.url();

		Request.Builder builder = new Request.Builder().url(url);
		builder.tag(HOST_PLACEHOLDER);
		Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new ResponseCallback(listener));

		return call;
	}

	/**
	 * Builds the same request as post but blocks the calling thread and returns the Response
	 * directly, bypassing ResponseCallback and its dialogs.
	 */
	public Response executeSync(BaseCallback callback) throws IOException {
		Header[] headers = buildRequestHeaders(callback);
		String url = replaceHost(callback.url());

		Request.Builder builder = new Request.Builder().url(url);
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
			builder.addHeader(header.name.utf8(), header.value.utf8());
		}

		if (callback.params() != null) {
			RequestBody body = callback.getRequestBody();
			builder.post(body);
		}

		Request request = builder.build();
		Call call = client.newCall(request);
		return call.execute();
	}

	/**
	 * 同步请求数据
	 * 
	 * @param url
	 * @return 请求结果
	 * @throws IOException
	 */
	public Response executeRaw(String url) throws IOException {
		Request.Builder builder = new Request.Builder().url(url);
		builder.tag(HOST_PLACEHOLDER);
		Request req = builder.build();
		return client.newCall(req).execute();
	}

	/**
	 * Same fixed headers as buildRequestHeaders, returned as a map, without custom headers and
	 * without a params hash. For url "/a", splitting on "*" and sorting gives "secret=S",
	 * "timestamp=T", "url=/a", so the MD5 covers "secret=S&timestamp=T&url=/a".
	 */
	public Map<String, String> buildHeaders(String url) {
		Map<String, String> head = new HashMap<String, String>();
		head.put("Accept-Language", DeviceInfoUtil.getLanguage());
		head.put("Client-date", Utils.getStringDate());
		long time = new Date().getTime() / 1000;
		String timestamp = String.valueOf(time);
		head.put("Client-Timestamp", timestamp);
		head.put("Authorization", Constant.mToken);

		String cookie = buildCookie();
		head.put("Cookie", cookie);

		// Stripping Constant.HOST leaves only the path and query in the signature, e.g. HOST +
		// "/v1/x?id=2" signs "url=/v1/x?id=2".
		url = url.replace(Constant.HOST, "");
		String origStr = "url=" + url + "*timestamp=" + timestamp + "*secret=" + Constant.mSecret;
		String[] splitStr = origStr.split("\\*");

		Arrays.sort(splitStr);
		StringBuilder tmpStr = new StringBuilder();
		for (int i = 0; i < splitStr.length; i++) {
			tmpStr.append(splitStr[i]);
			tmpStr.append("&");
		}

		tmpStr.delete(tmpStr.length() - 1, tmpStr.length());

		String md5 = Md5Util.makeMd5Sum(tmpStr.toString().getBytes());
		head.put("Auth-Sign", md5);

		return head;
	}

	/**
	 * Custom headers come first, then six fixed ones: the array has len + 6 slots, and slots len
	 * to len + 5 are filled in order, with Auth-Sign last.
	 */
	private Header[] buildRequestHeaders(BaseCallback listener) {

		Header[] customHeaders = listener.headers();
		int len = 0;
		if (customHeaders != null) {
			len = listener.headers().length;
		}
		Header[] headers = new Header[len + 6];
		if (len != 0) {
			customHeaders = listener.headers();
			for (int j = 0; j < len; j++) {
				headers[j] = customHeaders[j];
			}
		}

		headers[len] = new Header("Accept-Language", DeviceInfoUtil.getLanguage());
		headers[len + 1] = new Header("Client-date", Utils.getStringDate());
		long time = new Date().getTime() / 1000;
		String timestamp = String.valueOf(time);
		headers[len + 2] = new Header("Client-Timestamp", timestamp);
		headers[len + 3] = new Header("Authorization", Constant.mToken);
		String cookie = buildCookie();
		headers[len + 4] = new Header("Cookie", cookie);
		LogUtils.e("COOKIE", buildCookie());
		StringBuilder strBuilder = new StringBuilder();
		RequestParams params = listener.params();
		// url参数的接口签名
		if (params instanceof UrlParamsRequest) {
			ConcurrentHashMap<String, String> maps = ((UrlParamsRequest) params).getUrlParams();
			Object[] arr = maps.keySet().toArray();
			Arrays.sort(arr);
			StringBuilder tmpArrBuilder = new StringBuilder();
			for (int j = 0; j < arr.length; j++) {
				tmpArrBuilder.append(arr[j]);
				tmpArrBuilder.append("=");
				tmpArrBuilder.append(maps.get(arr[j]));
				tmpArrBuilder.append("&");
			}

			// 参数为空时，不需要添加至params
			HashMap<String, String> arrMap = new HashMap<String, String>(10);
			if (tmpArrBuilder.length() > 0) {
				tmpArrBuilder.delete(tmpArrBuilder.length() - 1, tmpArrBuilder.length());
				LogUtils.i("TAG", tmpArrBuilder.toString());
				LogUtils.i("TAG", Md5Util.makeMd5Sum(tmpArrBuilder.toString().getBytes()));
				arrMap.put("params", Md5Util.makeMd5Sum(tmpArrBuilder.toString().getBytes()));
			}
			arrMap.put("url", listener.url().replace(Constant.HOST, ""));
			arrMap.put("timestamp", timestamp);
			arrMap.put("secret", Constant.mSecret);

			arr = arrMap.keySet().toArray();
			Arrays.sort(arr);
			for (int j = 0; j < arr.length; j++) {
				strBuilder.append(arr[j]);
				strBuilder.append("=");
				strBuilder.append(arrMap.get(arr[j]));
				strBuilder.append("&");
			}
		} else {
			if (params != null) {
				String paramStr = params.toString();

				// String params are sorted as whole "k=v" strings, and any pair whose text
				// contains "=FILE" is left out of the hash.
				String[] splitparams = paramStr.split("&");
				Arrays.sort(splitparams);
				StringBuilder tmpBuilder = new StringBuilder();
				for (int i = 0; i < splitparams.length; i++) {
					if (!splitparams[i].contains("=FILE")) {
						tmpBuilder.append(splitparams[i]);
						tmpBuilder.append("&");
					}
				}
				if (tmpBuilder.length() > 0) {
					tmpBuilder.delete(tmpBuilder.length() - 1, tmpBuilder.length());
					LogUtils.i("TAG", tmpBuilder.toString());

					strBuilder.append("params=");
					strBuilder.append(Md5Util.makeMd5Sum(tmpBuilder.toString().getBytes()));
				}
			}
			// "*" separates segments, so the split below yields the params, url, timestamp and
			// secret parts to sort, e.g. "params=H", "secret=S", "timestamp=T", "url=/p".
			if (!TextUtils.isEmpty(strBuilder)) {
				strBuilder.append("*");
			}
			strBuilder.append("url=");
			strBuilder.append(listener.url().replace(Constant.HOST, ""));
			strBuilder.append("*timestamp=");
			strBuilder.append(timestamp);
			strBuilder.append("*secret=");
			strBuilder.append(Constant.mSecret);

			String s = strBuilder.toString();
			String[] splitStr = s.split("\\*");

			Arrays.sort(splitStr);

			strBuilder = new StringBuilder();
			for (int i = 0; i < splitStr.length; i++) {
				strBuilder.append(splitStr[i]);
				strBuilder.append("&");
			}
		}
		// Removes the trailing "&" from both branches; url, timestamp and secret are always
		// appended, so strBuilder is never empty here.
		strBuilder.delete(strBuilder.length() - 1, strBuilder.length());
		headers[len + 5] = new Header("Auth-Sign", Md5Util.makeMd5Sum(strBuilder.toString().getBytes()));

		LogUtils.i("TAG", replaceHost(listener.url()));

		return headers;
	}

	public void setServerAddress(String ip, final int port) {
	}

	private void showErrorDialog(final String message) {

		// The dialog appears only while logged in, and never over the splash or login screen.
		if (!UserAccout.isLogin()) {
			return;
		}

		final Activity activity = ActivityManage.getActivityManage().getCurrentActivity();
		if (activity == null)
			return;

		if (activity instanceof SplashActivity) {
			return;
		}

		if (activity instanceof LoginActivity) {
			return;
		}

		// If the hosting BaseActivity is destroyed, dialogShowing is reset so a later error can
		// show the dialog again.
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity)
					.setOndestroyListener(new BaseActivity.OnDestroyListener() {

						@Override
						public void onDestroy() {
							dialogShowing = false;
						}
					});
		}

		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (dialogShowing) {
			return;
		}

		AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
		// 设置Title的内容
		builder.setTitle(R.string.tips);
		// 设置Content来显示一个信息
		builder.setMessage(message);
		builder.setCancelable(false);
		// Confirm clears the login info, then either closes every activity and opens login
		// (special channel) or closes all activities except the main one.
		builder.setNegativeButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				UserAccout.clearLogInfo();
				if (MainApplication.getInstance().isSpecialChannel()) {
					ActivityManage.getActivityManage().exitAllActivity();
					LoginActivity.start(activity);
				} else {
					ActivityManage.getActivityManage().exitAllActivityExceptMainActivity();
				}
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dialogShowing = false;
			}
		});

		dialog.show();
		dialogShowing = true;
	}

	/**
	 * 根据运行环境替换请求地址中的host
	 */
	public String replaceHost(String url) {
		// Dev builds swap the configured API base URL for the stored base host, if one is saved,
		// and clear HOST_NAME so no Host header is added. Other builds replace the first match of
		// HOST_NAME, treated as a regular expression by replaceFirst, with HOST_IP when one is
		// set, otherwise clearing HOST_NAME. The Constant fields are re-derived on every call.
		if (MainApplication.getInstance().isDevBuild()) {
			String host = MainApplication.getInstance().getApiBaseUrl();
			Constant.HOST_NAME = "";
			if (!TextUtils.isEmpty(getBaseHost())) {
				url = url.replace(host, getBaseHost());
			}
		} else {
			Constant.HOST_IP = MainApplication.getInstance().getHostIp();
			if (!TextUtils.isEmpty(Constant.HOST_IP)) {
				url = url.replaceFirst(Constant.HOST_NAME, Constant.HOST_IP);
			} else {
				Constant.HOST_NAME = "";
			}
		}
		return url;
	}

	public String buildUserAgent() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("AppClient");
		buffer.append("/");
		// Every "d" and "s" is removed from the version name, e.g. "2.1.0d" becomes "2.1.0",
		// giving "AppClient/2.1.0(Android:9;Model;pix:1080*1920)".
		buffer.append(DeviceInfoUtil.getVersionName(MainApplication.getInstance())
				.replace("d", "").replace("s", ""));
		buffer.append("(");
		buffer.append("Android:").append(DeviceInfoUtil.getAndroidVersion())
				.append(";");
		buffer.append(DeviceInfoUtil.getDeviceModel()).append(";");
		buffer.append("pix:").append(Constant.SCREEN_WIDTH).append("*")
				.append(Constant.SCREEN_HEIGHT);
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Wraps the body in GzipSource and drops Content-Encoding and Content-Length, so contentLength
	 * becomes -1 and callers read the decompressed stream to its end.
	 */
	private Response decodeGzip(Response response) throws IOException {

		String acceptEncoding = response.header("Content-Encoding");
		if ("gzip".equalsIgnoreCase(acceptEncoding)) {
			if (response.body() == null) {
				return response;
			}
			GzipSource responseBody = new GzipSource(response.body().source());
			Headers strippedHeaders = response.headers().newBuilder()
					.removeAll("Content-Encoding").removeAll("Content-Length").build();
			String contentType = strippedHeaders.get("Content-Type");
			long contentLength = HttpHeaders.contentLength(strippedHeaders);
			BufferedSource bufferedSource = Okio.buffer(responseBody);
			return response.newBuilder()
					.headers(strippedHeaders)
					.body(new RealResponseBody(contentType, contentLength, bufferedSource))
					.build();
		}
		return response;
	}

	private void ignoreResponse(Response response) {
	}

	public void clearCookie() {
		this.cookie = "";
	}

	/**
	 * Built once and reused until clearCookie. An encoding failure for the device model leaves
	 * that value empty, while a failure inside the second try drops every field after the point
	 * where it occurs.
	 */
	private String buildCookie() {
		if (TextUtils.isEmpty(cookie)) {
			StringBuffer buffer = new StringBuffer();

			buffer.append("uuid=");
			buffer.append(DeviceInfoUtil.getUUID());
			buffer.append(";device=");
			try {
				buffer.append(URLEncoder.encode(
						DeviceInfoUtil.getDeviceModel(), "utf-8"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			buffer.append(";channel=").append(Utils.getChannel());
			buffer.append(";logintype=")
					.append(1);
			buffer.append(";network=");
			buffer.append(DeviceInfoUtil.getNetType(MainApplication.getInstance()));
			try {
				buffer.append(";company=");
				buffer.append(UserAccout.getCompanyId());
				buffer.append(";network_mac=");
				buffer.append(DeviceInfoUtil.getNetMacAddress());
				buffer.append(";network_name=");
				buffer.append(URLEncoder.encode(DeviceInfoUtil.getSSID(), "utf-8"));
				if (!MainApplication.getInstance().isDevBuild()) {
					if (MainApplication.getInstance().isFirstCustomBuild()) {
						buffer.append(";custom_company=nbxy");
					} else if (MainApplication.getInstance().isSecondCustomBuild()) {
						buffer.append(";custom_company=zjgdjt");
					}
				}
				MainApplication.getInstance().isThirdCustomBuild();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cookie = buffer.toString();
			LogUtils.d("TAG", cookie);
		}
		return cookie;
	}

	public String getBaseHost() {
		// Returns null rather than an empty string, so callers can test the result for null.
		String host = PreferenceUtils.sharePreference().getString("base_host_url", "");
		if (!TextUtils.isEmpty(host)) {
			return host;
		} else {
			return null;
		}
	}
}
