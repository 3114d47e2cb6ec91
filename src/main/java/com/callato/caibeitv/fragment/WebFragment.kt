/*
 * Shows a web page inside a fragment and switches between the loading, content and error layouts
 * that the base class provides. initViews configures the WebView and its clients, and loadData
 * opens mUrl and shows the loading state. The client callbacks then either reveal the content or
 * raise the error page. Once any failure sets isLoadError, the content stays hidden until the user
 * taps reload in the error view, which reloads mUrl and counts attempts in retryCount. From the
 * first onResume until onDestroy the fragment is registered on EventBus and reloads mUrl on
 * UpdateUserInfoEvent.
 */
package com.callato.caibeitv.fragment

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.UpdateUserInfoEvent
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.ui.view.web.WebViewCb
import com.callato.caibeitv.utils.JsInterface
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.webviewutils.CaibeiWebViewClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 企业界面
 */
class WebFragment : BaseTwoFragment() {

    /**
     * Page opened by loadData, by the reload button and on UpdateUserInfoEvent; replace it through
     * setUrl.
     */
    private var mUrl = "http://h5.learning.example/study"

    override fun getLayoutId(): Int = R.layout.fragment_study

    /**
     * Returns this so it can be chained after construction; call it before loadData runs, because
     * loadData reads mUrl at that moment.
     */
    fun setUrl(url: String) : WebFragment{
        mUrl = url
        return this
    }

    private fun webViewSetting() {
        // Requires the fragment's view to exist already; the !! throws if it is called before the
        // view is created.
        val webView = view!!.findViewById<WebViewCb>(R.id.wv_webView)
        webView.settings.apply {
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            allowFileAccess = false
            setSupportZoom(true)
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true;
            builtInZoomControls = true
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 32 * 1024 * 1024 = 33554432 bytes, and the cap is applied only below
                // JELLY_BEAN_MR2.
                setAppCacheMaxSize((32 * 1024 * 1024).toLong())
            }
            setAppCachePath(activity?.getDir("cache", Context.MODE_PRIVATE)?.path)
            setAppCacheEnabled(true)
            setCacheMode(WebSettings.LOAD_DEFAULT)
            setGeolocationEnabled(true)
            setGeolocationDatabasePath(activity?.filesDir?.path)
            loadWithOverviewMode = true
            val mDensity = resources.displayMetrics.densityDpi
            // FAR is the fallback: DENSITY_LOW maps to CLOSE, DENSITY_MEDIUM to MEDIUM, and any
            // other density, such as 240 dpi, keeps FAR.
            var zoomDensity = WebSettings.ZoomDensity.FAR
            when (mDensity) {
                DisplayMetrics.DENSITY_LOW -> {
                    zoomDensity = WebSettings.ZoomDensity.CLOSE
                }
                DisplayMetrics.DENSITY_MEDIUM -> {
                    zoomDensity = WebSettings.ZoomDensity.MEDIUM
                }
            }
            defaultZoom = zoomDensity
            // Appends a marker and the product flag to the default user agent, so pages can tell
            // they run inside this app.
            userAgentString = userAgentString + ";caibei;" + EventTracker.getProductFlag()
        }
        webView.setWebViewClient(object : CaibeiWebViewClient(activity) {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // After a detected error the finished page stays hidden behind the error view;
                // only the reload click clears isLoadError.
                if (!isLoadError)
                    showContent()
                retryCount = 0
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e1: WebResourceError?) {
                super.onReceivedError(view, request, e1)
                // With a null request this yields the text "null", which does not end in "html",
                // so no error page is shown.
                val uri = request?.url.toString()
                val errorCode = e1?.errorCode
                LogUtils.e("@@@@", "@@@==>" + errorCode)
                //-2 主机查找失败 -6 连接失败 -8 超时
                if ((errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) && uri.endsWith("html")) {
                    LogUtils.e("@@@@", "@@3@==>" + uri)
                    isLoadError = true
                    showNoNet()
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, response)
                var uri = request?.url.toString()
                val statusCode = response?.statusCode
                // Same "html" rule as above: an HTTP 404 or 500 on a page URL shows the error
                // view, and other statuses are ignored.
                if ((statusCode == 404 || statusCode == 500) && uri.endsWith("html")) {
                    LogUtils.e("@@@@", "@@4@==>" + uri)
                    isLoadError = true
                    showNoNet()
                }
            }

            // Older overload that reports only the code and failing URL; it applies the same rule,
            // and the null check guards failingUrl.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtils.e("@@@@", "@@@==>" + errorCode)
                if ((errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) && failingUrl != null && failingUrl.endsWith("html")) {
                    LogUtils.e("@@@@", "@@2@==>" + failingUrl)
                    isLoadError = true
                    showNoNet()
                }
            }


        })
        webView.setWebChromeClient(object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress 100 does the same work as onPageFinished, so whichever arrives first
                // reveals the content.
                if (newProgress == 100) {
                    if (!isLoadError)
                        showContent()
                    retryCount = 0
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Matches by substring, so titles such as "404 Not Found", "Server Error" or two
                // Chinese error-page phrases mark the load as failed.
                if (title != null && !title.isEmpty()) {
                    if (title.contains("404")
                            || title.contains("500")
                            || title.toLowerCase().contains("error")
                            || title.contains("找不到网页")
                            || title.contains("网页无法打开")) {
                        LogUtils.e("@@@@", "@@1@==>")
                        isLoadError = true
                        showNoNet()
                    }
                }
            }

        })
        // Exposes JsInterface to page scripts under the global name JSBridge.
        webView.addJavascriptInterface(JsInterface(activity, webView), "JSBridge")
    }

    /**
     * Calls the page's App.resetLoading script. It does nothing when the view is gone, and
     * onResume runs it on every resume.
     */
    fun updateWebData() {
        val webView = view?.findViewById<WebViewCb>(R.id.wv_webView)
        webView?.loadUrl("javascript:App.resetLoading()")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onResume; since nothing unregisters in onPause, events
        // still arrive while the fragment is paused.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread, as WebView calls require; it reloads the current mUrl and does
     * nothing when the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateUserInfoEvent) {
        LogUtils.e("@@@", "切换企业")
        val webView = view?.findViewById<WebViewCb>(R.id.wv_webView)
        webView?.loadUrl(mUrl)
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        updateWebData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatInfo("13000000", "enterprise")
    }

    override fun initViews() {
        webViewSetting()
    }

    override fun loadData() {
        // Returns silently when the view is gone, leaving the layouts as they were.
        val webView = view?.findViewById<WebViewCb>(R.id.wv_webView) ?: return
        webView.loadUrl(mUrl)
        showLoading()
        // postDelayed takes milliseconds, so after 25 seconds the error view replaces a page whose
        // content is still not visible. The callback is never cancelled.
        webView.postDelayed({
            //需要等完全加载完成才能取消出现无网络页面
            if (contentLayout != null && contentLayout!!.visibility != View.VISIBLE) {
                showNoNet()
            }
        }, 25000)
    }

    override fun retryLoad() {

    }
    /**
     * Inflated once and reused on every later showNoNet call.
     */
    private var mErrorView : View? = null
    private var isLoadError = false
    /**
     * Incremented on each reload click and reset to 0 whenever a page finishes. The third click
     * makes it 3, which switches the WebView to software rendering, and nothing switches it back.
     */
    private var retryCount = 0
    override fun showNoNet() {
        super.showNoNet()
        // Detaches the reused error view first, because adding a view that already has a parent
        // throws IllegalStateException.
        noNetLayout?.removeAllViews()
        if (mErrorView == null) {
            mErrorView = View.inflate(context, R.layout.view_h5_load_error, null)
            mErrorView?.findViewById<TextView>(R.id.tv_h5_reload)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clears the flag before reloading, so the next finished page can show its
                    // content again.
                    isLoadError = false
                    if (!TextUtils.isEmpty(mUrl))
                        view?.findViewById<WebViewCb>(R.id.wv_webView)?.loadUrl(mUrl)
                    retryCount++
                    showLoading()
                    // 多次重试仍失败时改用软件渲染
                    if (retryCount > 2) {
                        view?.findViewById<WebViewCb>(R.id.wv_webView)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }
                }
            })
        }
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        noNetLayout?.addView(mErrorView, params)
    }
}
