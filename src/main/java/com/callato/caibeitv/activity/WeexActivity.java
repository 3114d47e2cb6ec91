/*
 * Shows a Weex page chosen by a model key and URL passed in the intent. Keys starting with "weex_"
 * are rendered straight from the URL. Other keys look up a WeexConfigBean in the local database,
 * or fetch one from the server, then render a cached bundle file whose MD5 matches, or download it
 * again through DownloadCallback. Query parameters of the URL are passed to the page as a JSON
 * "params" option. After the first successful render, lifecycle changes, back presses and EventBus
 * messages are forwarded to the page as global events.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.database.model.WeexConfigBean;
import com.callato.caibeitv.entity.WeexMessageBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.WeexConfigRequest2;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.Md5Util;
import com.callato.caibeitv.utils.OKHttpDownloadUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WeexActivity extends BaseTwoActivity implements IWXRenderListener {

	WXSDKInstance weexInstance;
	private Dialog loadingDialog = null;
	/**
	 * Becomes true on the first onRenderSuccess and stays true; it controls back handling and
	 * whether onResume is forwarded.
	 */
	private boolean rendered = false;
	private String url = "";
	private String model = "";
	private final static String EXTRA_URL = "URL";
	private static final String EXTRA_MODEL = "model";


	/**
	 * Shows the loading dialog for the whole request; each outcome hides it. A missing config or a
	 * failure closes the activity, and a found config goes through the same cache check as a
	 * database hit.
	 */
	private void loadRemoteConfig(String key) {
		showLoading();
		WeexConfigRequest2 weexModuleConfigRequest = new WeexConfigRequest2(key) {
			@Override
			public void onGetConfig(WeexConfigBean weexConfigRes) {
				hideLoading();
				if (weexConfigRes == null) {
					//这个业务模块在服务器没有找到
					LogUtils.e("Weex","服务器没有改模块配置");
					ToastUtils.showSingletonToast(R.string.update_tips);
					finish();
				} else {
					LogUtils.e("Weex","服务器拉取配置成功");
					renderFromCache(weexConfigRes);
				}
			}

			@Override
			public void onGetFail(String reason) {
				ToastUtils.showSingletonToast(reason);
				LogUtils.e("Weex","服务器拉取失败");
				hideLoading();
				finish();
			}

		};
		HttpManager.getInstance().get(weexModuleConfigRequest);
	}

	/**
	 * Called directly after a cache hit, and through DownloadSuccessTask after a download; path
	 * must name a file or asset that WXFileUtils can load.
	 */
	final void renderLocalFile(String path) {
		LogUtils.e("Weex","加载完成开始渲染本地文件");
		Map<String, Object> options = new HashMap<>();
		// Each name/value pair from Utils.URLRequestParams becomes a string field of one JSON
		// object. A failing put skips only that pair, and an empty url sends no "params" option.
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> data = Utils.URLRequestParams(url);
			JSONObject jsonObject = new JSONObject();
			Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				try {
					jsonObject.put(entry.getKey(), entry.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LogUtils.e("Weex", "params:"+jsonObject.toString());
			options.put("params", jsonObject.toString());
		}
		// APPEND_ASYNC rendering reports back through onViewCreated and onRenderSuccess on this
		// listener.
		weexInstance.render("示例应用",
				WXFileUtils.loadFileOrAsset(path, this),
				options,
				null,
				WXRenderStrategy.APPEND_ASYNC
		);
	}

	private void renderDebugBundle() {
		Map<String, Object> options = new HashMap<>();
		options.put("params", "{\"job_id\":8}");
		String path = "http://cdn.example" + "/" + "experience_map" + ".js";
		path += "?" + (Math.random()*10);
		weexInstance.renderByUrl("示例应用",
				"http://192.168.1.21:8081/dist/src/index.weex.js?hot-reload_controller=1&_wx_tpl=http://192.168.1.21:8081/dist/src/index.weex.js",
				options,
				null,
				WXRenderStrategy.APPEND_ASYNC
		);
	}

	final void hideLoading() {
		// The dialog is created lazily in showLoading, so it may still be null here.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	private void renderRemoteWeex() {
		Map<String, Object> options = new HashMap<>();
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> data = Utils.URLRequestParams(url);
			JSONObject jsonObject = new JSONObject();
			Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				try {
					jsonObject.put(entry.getKey(), entry.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LogUtils.e("Weex", "params:"+jsonObject.toString());
			options.put("params", jsonObject.toString());
		}
		// Only the scheme prefix is removed; the rest of url is used unchanged as the bundle
		// address, and the same query parameters are also sent as "params".
		String path = url.replace("scydcaibei://weex_", "");
		weexInstance.renderByUrl("示例应用",
				path,
				options,
				null,
				WXRenderStrategy.APPEND_ASYNC
		);
	}

	private void showLoading() {
		// One dialog instance is reused across the config request and the download.
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
	}

	@Override
	public void onBackPressed() {
		// After rendering, back is sent to the page as "androidback" and the activity does not
		// finish here; before rendering, the default back behaviour closes it.
		if(rendered){
			fireEvent("androidback",null);
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra(EXTRA_URL);
		model = getIntent().getStringExtra(EXTRA_MODEL);
		// An empty URL ends the activity before EventBus registration and before the Weex instance
		// is created.
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showSingletonToast(R.string.data_error);
			finish();
			return;
		}
		EventBus.getDefault().register(this);
		boolean darkStatusBar = isDarkStatusBar(url);
		// From Android M on, only the icon colour is set; below M, the status bar also gets 0.2
		// alpha.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			com.gyf.barlibrary.ImmersionBar.with(this)
					.statusBarDarkFont(darkStatusBar)
					.keyboardEnable(true)
					.init();
		} else {
			com.gyf.barlibrary.ImmersionBar.with(this)
					.statusBarDarkFont(darkStatusBar)
					.statusBarAlpha(0.2f)
					.keyboardEnable(true)
					.init();
		}
		weexInstance = new WXSDKInstance(this);
		weexInstance.registerRenderListener(this);
		// A "weex_" prefix bypasses the config and cache path entirely. Any other key uses the
		// first database row whose key column equals the model.
		if(!model.startsWith("weex_")){
			List<WeexConfigBean> weexConfigBeans = DatabaseHelper.queryWhere(WeexConfigBean.class, "key", new String[]{model});
			if(weexConfigBeans == null || weexConfigBeans.size() <= 0) { //数据库中本地读不到这个数据
				LogUtils.e("Weex","本地配置没有匹配到 去服务器请求");
				loadRemoteConfig(model);
			} else { //数据库中本地有这个数据
				LogUtils.e("Weex","本地配置匹配到文件");
				WeexConfigBean weexConfigBean = weexConfigBeans.get(0);
				renderFromCache(weexConfigBean);
			}
		}else {
			renderRemoteWeex();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The instance is null when onCreate returned early because of an empty URL.
		if (weexInstance != null) {
			weexInstance.onActivityDestroy();
		}
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(WeexMessageBean responseBean) {
		// The message data is wrapped as {"data": ...} and broadcast to the page as the
		// "weexmessage" global event.
		Map<String, Object> event = new HashMap<>();
		event.put("data", responseBean.getData());
		fireEvent("weexmessage", event);
	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		try {
			LogUtils.e("weex", new StringBuilder()
					.append("URL:" + url)
					.append("    code:" + errCode)
					.append("  msg: " + msg)
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		// Only the first success sends "onResume"; later resumes are forwarded by onResume once
		// rendered is true.
		if (!rendered) {
			fireEvent("onResume", null);
			rendered = true;
		}
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		// The Weex root view replaces the activity content, so the page becomes visible only once
		// Weex creates it.
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (weexInstance != null) {
			weexInstance.onActivityResume();
			if (rendered) {
				fireEvent("onResume", null);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (weexInstance != null) {
			weexInstance.onActivityPause();
			// "onPause" is sent whenever the instance exists, even before the first render, unlike
			// "onResume".
			fireEvent("onPause", null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (weexInstance != null) {
			weexInstance.onActivityStop();
		}
	}

	public static void start(Context context,String model,String url){
		Intent intent = new Intent(context,WeexActivity.class);
		intent.putExtra(EXTRA_URL,url);
		intent.putExtra(EXTRA_MODEL,model);
		context.startActivity(intent);
	}

	/**
	 * Defaults to dark icons. For example, "?light_font=1" gives false, while "light_font=0" or no
	 * parameter gives true, and a parse error keeps true.
	 */
	private boolean isDarkStatusBar(String url) {
		boolean isDarkStatusBar = true;
		try {
			Uri uri = Uri.parse(url);
			if (uri.getQueryParameterNames().contains("light_font")) {
				String value = uri.getQueryParameter("light_font");
				if (!TextUtils.isEmpty(value) && "1".equals(value)) {
					isDarkStatusBar = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDarkStatusBar;
	}

	private void renderFromCache(WeexConfigBean weexConfigBean) {
		LogUtils.e("Weex","本地查找文件");
		// The cache file is named after the config key, so each module has one file in the
		// download directory, for example key "home" gives "home.js".
		String fileName = MainApplication.getInstance().getDownloadPath() + "/" + weexConfigBean.getKey() + ".js";
		File file = new File(fileName);
		if (file.exists()) {//存在
			LogUtils.e("Weex","本地文件存在");
			//Md5相同
			if (Md5Util.getMd5ByFile(file).equalsIgnoreCase(weexConfigBean.getMd5())) {
				LogUtils.e("Weex","MD5匹配");
				renderLocalFile(fileName);
			}
			//Md5不相同
			else {
				LogUtils.e("Weex","MD5不匹配");
				// A stale file is deleted before downloading, so the download writes a fresh file
				// at the same path.
				FileUtils.deleteFile(file);
				downloadBundle(weexConfigBean.getKey(), weexConfigBean.getUrl(), weexConfigBean.getMd5());
			}
		} else {
			//文件不存在
			LogUtils.e("Weex","本地文件不存在");
			downloadBundle(weexConfigBean.getKey(), weexConfigBean.getUrl(), weexConfigBean.getMd5());
		}
	}

	private void downloadBundle(String key, String url, String md5) {
		LogUtils.e("Weex","从服务器下载文件Url:"+url);
		showLoading();
		// targetPath must equal the directory plus the file name passed to download, because
		// DownloadSuccessTask renders this path.
		String targetPath = MainApplication.getInstance().getDownloadPath() + "/" + key + ".js";
		OKHttpDownloadUtils.get().download(
				url,
				MainApplication.getInstance().getDownloadPath(),
				key + ".js",
				new DownloadCallback(this, targetPath));
	}

	/**
	 * 向 js 发送全局事件。
	 */
	private void fireEvent(String eventName, Map<String, Object> map) {
		weexInstance.fireGlobalEventCallback(eventName, map);
	}

}
