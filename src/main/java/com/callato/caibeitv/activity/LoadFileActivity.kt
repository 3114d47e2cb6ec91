/*
 * Shows a remote document inside this screen, downloading it to a cache first when needed.
 * initData maps the URL to a file under cacheDir/document and reuses that file only if the
 * database has a record for its path whose MD5 still matches. Otherwise it downloads the file
 * again, and on success it saves the MD5 before opening the file. startDocumentPage hands the file
 * to a TbsReaderView. The downIsCancel flag, set in onDestroy, is shared by the download listener
 * and the preview step.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.database.model.DownloadDocInfo
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File
import com.gyf.barlibrary.ImmersionBar

/**
 * 文件打开界面
 */
class LoadFileActivity : BaseOneActivity() {
    /**
     * Created in onCreate before initData runs, because initData can reach startDocumentPage at
     * once, and that method dereferences this view with !!.
     */
    private var mTbsReaderView: TbsReaderView? = null
    /**
     * Set only in onDestroy; it is read by the download listener's isCancel and by
     * startDocumentPage.
     */
    private var downIsCancel: Boolean = false

    /**
     *   初始化试图
     */
    private fun initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(R.id.toolbar)
                .fitsSystemWindows(true)
                .init()
        findViewById<TextView>(R.id.tv_finish_percent)?.let {
            it.text = it.context.getString(R.string.loading_file, 0)
        }
    }

    /**
     *   解析文件格式
     */
    private fun parseFormat(fileName: String): String {
        // With no dot, lastIndexOf gives -1, so the index becomes 0 and the whole name comes back,
        // e.g. "abc" gives "abc", while "x.pdf" gives "pdf".
        val lastIndex = fileName.lastIndexOf(".") + 1
        return fileName.substring(lastIndex)
    }

    /**
     *  下载文件
     */
    private fun downloadFile(url: String, filePath: String, fileName: String) {

        // The download directory is the full path with "/fileName" removed, e.g.
        // ".../document/ab12.pdf" becomes ".../document".
        OKHttpDownloadUtils.get().download(url, filePath.replace("/" + fileName, ""), fileName, object : OKHttpDownloadUtils.OnDownloadListener {
            override fun isCancel(): Boolean {
                // Reports the flag that onDestroy sets, so the downloader can learn that the
                // screen is gone.
                return downIsCancel
            }

            override fun onDownloadFailed() {
                try {
                    // Removes whatever was written at the target path, so no partial file stays in
                    // the cache.
                    FileUtils.deleteFile(filePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                runOnUiThread {
                    ToastUtils.showSingletonToast("文件加载失败")
                    finish()
                }
            }

            // The saved path and MD5 are what initData later checks before it reuses the file
            // instead of downloading it again.
            override fun onDownloadSuccess() {
                runOnUiThread {
                    try {
                        // 保存记录到数据库
                        val downloadDocInfo = DownloadDocInfo()
                        downloadDocInfo.file_name = filePath
                        downloadDocInfo.file_md5 = Md5Util.getMd5ByFile(File(filePath))
                        DatabaseHelper.save(downloadDocInfo)
                        startDocumentPage(filePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onDownloading(progress: Int) {
                // Progress is applied on the UI thread because the label is a view.
                runOnUiThread {
                    if (findViewById<TextView>(R.id.tv_finish_percent) != null) {
                        findViewById<TextView>(R.id.tv_finish_percent)?.let {
                            it.text = it.context.getString(R.string.loading_file, progress)
                        }
                    }
                }
            }
        })
    }

    /**
     *  获取文件名称
     */
    private fun getFileName(url: String): String {
        // The cache name is the MD5 of the URL plus its suffix, so the same URL always maps to the
        // same file. With no dot in the last path segment, the suffix is empty.
        val md5 = Md5Util.MD5(url)
        //截取后缀名
        val path = url.substringBefore('?').substringBefore('#')
        var lastIndex = -1
        for (i in path.length - 1 downTo 0) {
            if (path[i] == '/') {
                break
            }
            if (path[i] == '.') {
                lastIndex = i
                break
            }
        }
        val fileSuffix = if (lastIndex >= 0) path.substring(startIndex = lastIndex) else ""
        return md5 + fileSuffix
    }

    /**
     *  加载文件
     */
    private fun initData() {
        val fileUrl = intent.getStringExtra(EXTRA_FILE_URL)
        if (TextUtils.isEmpty(fileUrl)) {
            ToastUtils.showToast("文件不存在")
            finish()
            return
        }

        val fileName = getFileName(fileUrl)
        //文件路径
        val dir = File(cacheDir, "document")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val filePath = dir.absolutePath + File.separator + fileName
        //判断本地文件是否存在
        val file = File(filePath)
        // The cache is trusted only if the file exists, a row exists for this exact path and the
        // first row's MD5 equals the file's current MD5; any other case deletes the file and
        // downloads it again.
        val list: List<DownloadDocInfo>? = DatabaseHelper.queryWhere(DownloadDocInfo::class.java,
                "file_name", arrayOf(filePath))
        var canReuseCache: Boolean
        if (!file.exists() || list == null || list.isEmpty()) {
            canReuseCache = false
        } else {
            canReuseCache = true
            if (list[0].file_md5 != Md5Util.getMd5ByFile(file)) {
                canReuseCache = false
            }
        }
        if (canReuseCache) {
            startDocumentPage(filePath)
        } else {
            if (file.exists()) {
                file.delete()
            }
            downloadFile(fileUrl, filePath, fileName)

        }
    }

    /**
     *  开启文件预览页面
     */
    private fun startDocumentPage(filePath: String) {
        // Skips the preview if the screen was destroyed while the download finished.
        if (downIsCancel) {
            return
        }
        val mRelativeLayout = findViewById<RelativeLayout>(R.id.rl_root)
        mRelativeLayout.visibility = View.VISIBLE
        mRelativeLayout.addView(mTbsReaderView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        // 打开文件
        val localBundle = Bundle()

        // The same cache directory also serves as the reader's temp path.
        val tbsReaderTemp = File(cacheDir, "document")
        if (!tbsReaderTemp.exists()) {
            tbsReaderTemp.mkdirs()
        }
        localBundle.putString("filePath", filePath)
        localBundle.putString("tempPath", tbsReaderTemp.toString())
        // The reader is asked whether it supports the file's extension before opening; if it does
        // not, only a toast is shown and the screen stays open.
        val preOpen = mTbsReaderView!!.preOpen(parseFormat(filePath), false)
        if (preOpen) {
            mTbsReaderView?.openFile(localBundle)
        } else {
            ToastUtils.showToast("不支持的文件类型")
        }
    }

    /**
     *  页面生命周期开始
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load_file)
        mTbsReaderView = TbsReaderView(this, ReaderLogCallback)

        //初始化试图
        initView()
        //加载数据
        initData()

        addWatermark()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag is set after the reader stops, so a download still running sees it through
        // isCancel, and a later success callback opens no preview.
        mTbsReaderView?.onStop()
        downIsCancel = true
    }

    /**
     *  启动文件预览页面入口
     */
    companion object {
        private const val EXTRA_FILE_URL = "file_url"
        @JvmStatic
        fun start(context: Context, fileUrl: String) {
            val intent = Intent(context, LoadFileActivity::class.java)
            intent.putExtra(EXTRA_FILE_URL, fileUrl)
            context.startActivity(intent)
        }
    }
}
