/*
 * Hosts an H5 study page in a WebView inside a fragment and switches between loading, content and
 * error views as the page loads. initViews configures the WebView and attaches client callbacks,
 * and loadData then builds the URL, starts the load and arms a 25-second timeout. The callbacks
 * share isLoadError and retryCount: any detected failure sets the flag and shows the error view,
 * and completion shows content only while the flag is clear. The error view's reload button clears
 * the flag and loads again. From onResume the fragment listens on EventBus and reloads the page
 * when UpdateUserInfoEvent arrives.
 */
package com.callato.caibeitv.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.entity.UpdateUserInfoEvent
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.utils.JsInterface
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.webviewutils.CaibeiWebViewClient

import kotlinx.android.synthetic.main.fragment_study.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudyFragment : BaseTwoFragment() {

    private var mUrl = "http://h5.portal.example/study"
    /**
     * Set by every error callback and cleared only by the reload button, so a failed page keeps
     * the error view even after it finishes loading.
     */
    private var isLoadError: Boolean = false
    // webview加载url出错重试次数
    private var retryCount = 0
    /**
     * Inflated once on the first error and reused by later showNoNet calls.
     */
    private var mErrorView: View? = null

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun webViewSetting() {
        val webView = wv_webView
        val webSettings = webView.settings
// 设置缓存模式
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
// 开启JavaScript支持
        webSettings.javaScriptEnabled = true
        // 禁止本地文件访问
        webSettings.allowFileAccess = false
        // 支持缩放
        webSettings.setSupportZoom(true)
        // 开启localStorage
        webSettings.domStorageEnabled = true
        // 动态插入的js能够触发window.open事件
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true
        //支持缩放
        webSettings.setBuiltInZoomControls(true)
        //设置WebView最大缓存大小
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 1024 * 1024 * 32 is 32 MB, and it is applied only below API 18.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 32)
        }
        webSettings.setAppCachePath(activity?.getDir("cache", Context.MODE_PRIVATE)?.path)
        webSettings.setAppCacheEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        //开启地理定位
        webSettings.setGeolocationEnabled(true)
        webSettings.setGeolocationDatabasePath(activity?.filesDir?.path)
        // 设置自适应屏幕，两者合用
        webSettings.loadWithOverviewMode = true

        // Devices that are high density or match none of the listed densities both get FAR, so
        // only medium and low density screens zoom closer.
        when (resources.displayMetrics.densityDpi) {
            DisplayMetrics.DENSITY_HIGH -> {
                webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
            }
            DisplayMetrics.DENSITY_MEDIUM -> {
                webSettings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
            }
            DisplayMetrics.DENSITY_LOW -> {
                webSettings.defaultZoom = WebSettings.ZoomDensity.CLOSE
            }
            else -> {
                webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
            }
        }
        webView.webViewClient = object : CaibeiWebViewClient(activity) {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // onPageFinished also fires for failed loads, so the flag stops it from hiding the
                // error view.
                if (!isLoadError) {
                    showContent()
                }
                retryCount = 0
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // toString on a null uri yields "null", so a null request only fails the html
                // check and is not a crash.
                val url = request?.url.toString()
                val errorCode = error?.errorCode
                LogUtils.e("@@@@", "@@@==>$errorCode")
                if ((errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)) {
                    // Only URLs ending in html count, so a failed image or script does not replace
                    // the whole page with the error view.
                    if (url.endsWith("html")) {
                        LogUtils.e("@@@@", "@@3@==>$url")
                        isLoadError = true
                        showNoNet()
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                val url = request?.url.toString()
                val statusCode = errorResponse?.statusCode
                // Only 404 and 500 are treated as failures, and other statuses such as 403 or 503
                // leave the page shown.
                if (statusCode == 404 || statusCode == 500) {
                    if (url.endsWith("html")) {
                        LogUtils.e("@@@@", "@@4@==>$url")
                        isLoadError = true
                        showNoNet()
                    }
                }
            }

            // The older overload has no request object, so the failing URL is null-checked before
            // the html test.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtils.e("@@@@", "@@@==>$errorCode")
                if ((errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)) {
                    if (failingUrl != null && failingUrl.endsWith("html")) {
                        LogUtils.e("@@@@", "@@2@==>$failingUrl")
                        isLoadError = true
                        showNoNet()
                    }
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Acts as a second completion signal alongside onPageFinished, with the same flag
                // check and counter reset.
                if (newProgress == 100) {
                    if (!isLoadError) {
                        showContent()
                    }
                    retryCount = 0
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title.isNullOrEmpty()) {
                    return
                }
                // Catches error pages served with a normal status by their title, for example "404
                // Not Found", "Server Error" or either listed Chinese message.
                if (title.contains("404") || title.contains("500")
                        || title.toLowerCase().contains("error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                    LogUtils.e("@@@@", "@@1@==>")
                    isLoadError = true
                    showNoNet()
                }
            }
        }
        // Page scripts can call JsInterface methods through the global name JSBridge.
        webView.addJavascriptInterface(JsInterface(activity, webView), "JSBridge")
    }

    override fun loadData() {
        // The synthetic view can be null before the layout exists, and in that case nothing is
        // loaded.
        val webView = wv_webView
                ?: return
        // The suffix is appended as-is, so a product flag of "x" adds "&app_type=x&hide_back=1".
        mUrl = MainApplication.getInstance().getH5Url("/study") + String.format("&app_type=%s&hide_back=1", EventTracker.getProductFlag())
        webView.loadUrl(mUrl)
        showLoading()
        // 25秒后内容仍未显示则显示错误页
        webView.postDelayed(object : Runnable {
            override fun run() {
                // If content is still hidden 25 seconds after the load started, the error view is
                // forced even without an error callback.
                if (contentView != null && contentView!!.visibility != View.VISIBLE) {
                    showNoNet()
                }
            }
        }, 25000)
    }

    override fun retryLoad() {
    }

    override fun showNoNet() {
        super.showNoNet()
        // The cached error view is removed before it is added again, so repeated calls never
        // attach it twice.
        noNetLayout?.removeAllViews()
        if (mErrorView == null) {
            mErrorView = View.inflate(context, R.layout.view_h5_load_error, null)
            // Each tap clears the error flag, reloads mUrl and raises retryCount. The counter
            // returns to 0 whenever a page finishes or progress reaches 100.
            mErrorView?.findViewById<TextView>(R.id.tv_h5_reload)?.setOnClickListener {
                isLoadError = false
                if (!TextUtils.isEmpty(mUrl)) {
                    wv_webView?.loadUrl(mUrl)
                }
                retryCount++
                showLoading()
                // On the third tap with no completion in between (count 3), the WebView switches
                // to software rendering.
                if (retryCount > 2) {
                    wv_webView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }
        }
        noNetLayout?.addView(mErrorView,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * 重置webview状态
     */
    fun updateWebData() {
        // Runs App.resetLoading in the page's own JavaScript, and onResume calls this on every
        // resume.
        wv_webView?.loadUrl("javascript:App.resetLoading()")
    }

    override fun getLayoutId() = R.layout.fragment_study

    override fun initViews() {
        webViewSetting()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatInfo("13000000", "enterprise")
    }

    override fun onResume() {
        super.onResume()
        // The check avoids registering twice when the fragment resumes repeatedly, and the
        // subscription stays active until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        updateWebData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateUserInfoEvent) {
        LogUtils.e("@@@", "切换企业")
        wv_webView?.loadUrl(mUrl)
    }
}
