/*
 * Hosts a WebViewCb page whose URL and options come from intent extras, and lets the page ask for
 * native image picking. An EventBus message with code 103 carries a JSON request; the activity
 * stores the JavaScript callback name and opens Matisse. The picked files are then uploaded
 * through ImageUploader, and the resulting URL list is passed back to that callback as JSON. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.upload.ImageUploader;
import com.callato.caibeitv.entity.msg.MsgEvent;
import com.callato.caibeitv.ui.view.web.WebViewCb;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.Utils;
import com.callato.caibeitv.utils.webviewutils.CaibeiWebViewClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {

	@BindView(R.id.webview)
	WebViewCb webView;
	String pageUrl;
	boolean backEnabled;
	/**
	 * Name of the page's JavaScript function that receives the uploaded URLs; it is set by each
	 * code-103 message and read when the picker returns.
	 */
	String jsCallback;

	/**
	 * start passes fitsSystem=true and back=false, startWithBack passes true and true, and
	 * startWithoutFitSystem passes false and false.
	 */
	public static void start(Context context,String url){
		launch(context,url,true,false);
	}

	public static void startWithBack(Context context,String url){
		launch(context,url,true,true);
	}

	public static void startWithoutFitSystem(Context context,String url){
		launch(context,url,false,false);
	}

	/**
	 * Request code 101 must match the check in onActivityResult. A maxSelectable of 0 comes from a
	 * request that has no "max" field.
	 */
	private void openImagePicker(int maxSelectable) {
		com.zhihu.matisse.Matisse.from(self)
				.choose(com.zhihu.matisse.MimeType.ofImage())
				.countable(false)
				.maxSelectable(maxSelectable)
				.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
				.thumbnailScale(0.85f)
				.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
				.showSingleMediaType(true)
				.theme(R.style.Matisse_Dracula)
				.forResult(101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only picker results confirmed with OK are handled, so a cancelled picker leaves the page
		// without any callback.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			List<String> pathList = com.zhihu.matisse.Matisse.obtainPathResult(data);
			showLoadingDialog();
			ImageUploader.getInstance().uploadImages(pathList, new ImageUploader.UploadCallback() {
				@Override
				public void onUploadFinished(final List<String> uploadedUrls) {
					// The upload callback may arrive off the main thread, so the dialog and
					// WebView are touched only inside runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();
							// A null list means the upload failed: the user sees a toast and the
							// page callback is not invoked.
							if (uploadedUrls == null) {
								Utils.toast("图片上传失败请重试！");
								return;
							}
							// The URLs are serialised by Gson into a JSON array string, for
							// example ["u1","u2"], and passed as the argument to the stored
							// callback.
							webView.callJavascript(jsCallback, new com.google.gson.Gson().toJson(uploadedUrls));
						}
					});
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		// When the fitsSystem extra is true, the status bar becomes transparent with dark icons
		// and the layout is not inset by system windows.
		if (getIntent().getBooleanExtra("fitsSystem", false)) {
			com.gyf.barlibrary.ImmersionBar.with(this)
					.reset()
					.statusBarDarkFont(true)
					.transparentStatusBar()
					.fitsSystemWindows(false)
					.init();
		}
		pageUrl = getIntent().getStringExtra("url");
		// When this flag is true, onKeyDown consumes the back key, so back presses do not close
		// the page.
		backEnabled = getIntent().getBooleanExtra("back", false);
		webView.setWebViewClient(new CaibeiWebViewClient(this));
		webView.loadUrl(pageUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(backEnabled&&KeyEvent.KEYCODE_BACK==keyCode) return  true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public static void launch(Context context,String url,boolean fitsSystem,boolean back){
		context.startActivity(new Intent(context, WebActivity.class)
				.putExtra("url",url)
				.putExtra("back",back)
				.putExtra("fitsSystem", fitsSystem)
		);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMsgEvent(MsgEvent event) {
		// Every live WebActivity receives the event, so only the one in the foreground acts on it.
		if (ActivityManage.getActivityManage().getCurrentActivity() != WebActivity.this) {
			return;
		}
		if (event.code == 103) {
			// 从H5调到外部打开图片选择器
			try {
				// The event data must be a JSON string. A parse failure or wrong type is caught
				// and printed, and no picker opens.
				JSONObject jsonObject = new JSONObject((String) event.data);
				jsCallback = jsonObject.optString("callback");
				int maxSelectable = jsonObject.optInt("max");
				openImagePicker(maxSelectable);
				webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
				webView.getSettings().setAllowFileAccess(true);
				webView.getSettings().setAllowFileAccessFromFileURLs(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
