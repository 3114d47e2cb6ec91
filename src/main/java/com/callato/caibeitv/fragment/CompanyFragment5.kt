package com.callato.caibeitv.fragment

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

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.MainActivity
import com.callato.caibeitv.entity.HomePageConfigBean
import com.callato.caibeitv.entity.MessageModuleBean
import com.callato.caibeitv.entity.UpdateUserInfoEvent
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.CacheData
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.JsInterface
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.webviewutils.CaibeiWebViewClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CompanyFragment5 : BaseTwoFragment() {

    private var mErrorView: View? = null
    private var isLoadError: Boolean = false // 页面是否出错
    private var retryCount = 0
    private var mUrl = ""

    override fun getLayoutId(): Int = R.layout.fragment_company5

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatInfo("13000000", "enterprise")
    }

    override fun initViews() {
        webViewSetting()
    }

    override fun loadData() {
        if(this.view?.findViewById<WebView>(R.id.wv_webView) == null){
            return
        }
        showLoading()
        val homePageConfigBean = CacheData.getSerializableObject("HomePageConfigBean", HomePageConfigBean::class.java)

        val mWebView = requireView().findViewById(R.id.wv_webView) as WebView
        if (homePageConfigBean != null && !TextUtils.isEmpty(homePageConfigBean.link)) {
            mUrl = homePageConfigBean.link + "&v=" + System.currentTimeMillis()
            mWebView.loadUrl(mUrl)
        } else {
            var s = PreferenceUtils.sharePreference().getString(HomePageConfigBean.URL, "")
            if (!TextUtils.isEmpty(s)) {
                mUrl = s
                mWebView.loadUrl(mUrl)
            } else {
                //首页配置接口
                getHomePageConfig()
            }
        }

        // 超时仍未显示内容时显示错误页
        this.view?.findViewById<WebView>(R.id.wv_webView)?.postDelayed({
            if (contentLayout != null && contentLayout!!.visibility != View.VISIBLE) {
                showNoNet()
            }
        }, 25000)
    }

    override fun showNoNet() {
        super.showNoNet()

        noNetLayout?.removeAllViews()

        if (mErrorView == null) {
            mErrorView = View.inflate(context, R.layout.view_h5_load_error, null);
            var tv_h5_reload = mErrorView?.findViewById<TextView>(R.id.tv_h5_reload);
            if (tv_h5_reload != null) {
                tv_h5_reload.setOnClickListener {
                    isLoadError = false;
                    //重试
                    if (!TextUtils.isEmpty(mUrl)) {
                        this.view?.findViewById<WebView>(R.id.wv_webView)?.loadUrl(mUrl);
                    } else {
                        getHomePageConfig();
                    }
                    retryCount++
                    showLoading()
                    if (retryCount > 2) {
                        this.view?.findViewById<WebView>(R.id.wv_webView)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

                    }
                }
            }
        }
        var mParms = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        noNetLayout?.addView(mErrorView, mParms)
    }

    private fun webViewSetting() {
        val mWebView = requireView().findViewById(R.id.wv_webView) as WebView

        val mWebSettings = mWebView.settings
        mWebSettings.javaScriptEnabled = true//支持JS
        mWebSettings.allowFileAccess = false//禁止访问文件
        mWebSettings.setSupportZoom(true)//支持缩放
        mWebSettings.domStorageEnabled = true//H5(APP)缓存打开,本地存储
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings.setUseWideViewPort(true)

        mWebSettings.setBuiltInZoomControls(true)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebSettings.setAppCacheMaxSize((1024 * 1024 * 32).toLong())
        }
        val mAppCachePath = activity?.getDir("cache", Context.MODE_PRIVATE)?.path
        mWebSettings.setAppCachePath(mAppCachePath)
        mWebSettings.setAppCacheEnabled(true)
        mWebSettings.cacheMode = WebSettings.LOAD_DEFAULT
        mWebSettings.setGeolocationEnabled(true)
        val mDatabasePath = activity?.filesDir?.path
        mWebSettings.setGeolocationDatabasePath(mDatabasePath)
        mWebSettings.loadWithOverviewMode = true

        // 设置缩放比例
        val metrics = resources.displayMetrics
        val densityDpi = metrics.densityDpi
        var mDefaultZoom = WebSettings.ZoomDensity.FAR
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            mDefaultZoom = WebSettings.ZoomDensity.CLOSE
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            mDefaultZoom = WebSettings.ZoomDensity.MEDIUM
        }
        mWebSettings.defaultZoom = mDefaultZoom
        mWebSettings.userAgentString = mWebSettings.userAgentString + ";caibei;" + EventTracker.getProductFlag()
        mWebView.webViewClient = object:CaibeiWebViewClient(activity){
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!isLoadError) { //页面未出错 显示正常布局
                    showContent()
                    if (TextUtils.equals(url, mUrl)) {//只有首页才请求
                        updateMsgLite()
                    }

                }
                retryCount = 0
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error);
                val url = request?.url.toString();
                val code = error?.errorCode
                LogUtils.e("@@@@", "@@@==>" + code);
                if (url.endsWith("html") && (code == ERROR_HOST_LOOKUP || code == ERROR_CONNECT || code == ERROR_TIMEOUT)) {
                    LogUtils.e("@@@@", "@@3@==>" + url);
                    isLoadError = true;
                    showNoNet()
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, response)
                val url = request?.url.toString()
                val code = response?.statusCode
                //404 500的错误页面直接标签抓取
                if (url.endsWith("html") && (code == 404 || code == 500)) {
                    LogUtils.e("@@@@", "@@4@==>" + url);
                    isLoadError = true
                    showNoNet()
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtils.e("@@@@", "@@@==>" + errorCode);
                if (failingUrl != null && failingUrl.endsWith("html") && (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)) {
                    LogUtils.e("@@@@", "@@2@==>" + failingUrl);
                    isLoadError = true
                    showNoNet()
                }
            }
        }

        mWebView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) { //页面加载完成 显示正常布局
                    if (!isLoadError) {//页面未出错 显示正常布局
                        showContent()
                    }
                    retryCount = 0
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title != null && title.length != 0) {
                    if (title.contains("404") || title.contains("500") || title.toLowerCase().contains("error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                        LogUtils.e("@@@@", "@@1@==>");
                        isLoadError = true
                        showNoNet()
                    }
                }

            }
        })

        mWebView.addJavascriptInterface(JsInterface(activity, mWebView), "JSBridge")

    }

    private fun getHomePageConfig() {
        HttpManager.getInstance().get(object : JsonCallback(Constant.URL_GET_HOME_PAGE_SELECT, null) {
            override fun onSucceed(data: String) {
                val homePageConfigBean = JSON.parseObject(data, HomePageConfigBean::class.java)
                LogUtils.e("@@@", "============" + homePageConfigBean);
                CacheData.saveSerializableObject("HomePageConfigBean", homePageConfigBean)
                PreferenceUtils.sharePreference().setString(HomePageConfigBean.URL, homePageConfigBean.link)
                mUrl = homePageConfigBean.link
                if (!TextUtils.isEmpty(mUrl)) {
                    this@CompanyFragment5.view?.findViewById<WebView>(R.id.wv_webView)?.loadUrl(mUrl);
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showSingletonToast(msg);
                showNoNet()
            }
        })
    }

    private fun updateMsgLite() {
        HttpManager.getInstance().get(object : JsonCallback(Constant.URL_POST_MESSAGE_HOME_UNREAD, UrlParamsRequest()) {
            override fun onSucceed(data: String?) {
                val mWebView = this@CompanyFragment5.view?.findViewById(R.id.wv_webView) as WebView? ?: return
                val messageModuleBean = JSON.parseObject(data, MessageModuleBean::class.java)
                val url = String.format("javascript:App.showMsgLite(%s)", messageModuleBean.hasUnread)
                Utils.logE(url)
                mWebView.loadUrl(url)
                if (activity is MainActivity) {
                    (activity as MainActivity).setMessageDotVisible(messageModuleBean.hasUnread == 1)
                }
            }

            override fun onFailure(code: Int, msg: String?) {

            }
        })
    }

    override fun retryLoad() {

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateUserInfoEvent) {
        LogUtils.e("@@@", "切换企业");
        this@CompanyFragment5.view?.findViewById<WebView>(R.id.wv_webView)?.loadUrl(mUrl);
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        updateMsgLite()
    }
}
