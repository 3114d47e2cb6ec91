/*
 * Keeps one background download per course, keyed by vid. Each download fetches every web image of
 * a saved card into a per-vid folder, then rewrites the card to point at those files.
 * addDownloadTask saves the catalog row and card to disk before starting, so getImageDownloader
 * can rebuild a task from the saved card once the in-memory map no longer holds it. Progress and
 * state go into the shared VideoDownloadInfo: percent and total count images, and status moves
 * between downloading, paused and done. The record is persisted on pause, failure and completion,
 * and the task map is guarded by locking on the map itself.
 */
package com.callato.caibeitv.utils

import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.database.model.VideoDownloadInfo
import com.callato.caibeitv.entity.CardBean
import com.callato.caibeitv.entity.CatalogListBean
import com.callato.caibeitv.orm.DatabaseHelper
import com.easefun.polyvsdk.PolyvDownloadProgressListener
import com.easefun.polyvsdk.PolyvDownloaderErrorReason
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.ArrayList

/**
 * 图文课件（知识卡片）的离线下载：每个课件一个任务，把卡片里的图片下载到本地，
 * 课件和目录信息与下载记录（VideoDownloadInfo，downloadtype 1）一起保存
 *
 * 目录：图片下载目录/MD5(vid)/，其中 MD5(vid + "catalog")、MD5(vid + "cardBean") 为保存的目录行和课件
 */
class ImageDownloadManager private constructor() {

    companion object {
        /**
         * Created on the first getInstance call; the synchronized getter makes concurrent first
         * calls share one manager.
         */
        private var instance: ImageDownloadManager? = null

        @Synchronized
        fun getInstance(): ImageDownloadManager {
            if (instance == null) {
                instance = ImageDownloadManager()
            }
            return instance!!
        }

        /** 下载状态：1 等待，2 下载中，3 暂停，4 完成 */
        private const val STATUS_DOWNLOADING = 2
        private const val STATUS_PAUSED = 3
        private const val STATUS_DONE = 4

        /**
         * All paths come from the MD5 hex of the vid, so any vid text gives a 32-character hex
         * folder name; the saved catalog and card sit in the same folder as the images.
         */
        fun dirOf(vid: String): File = File(MainApplication.getInstance().getImageDownloadDir(), Md5Util.MD5(vid))

        fun catalogPath(vid: String): String = dirOf(vid).toString() + File.separator + Md5Util.MD5(vid + "catalog")

        fun cardPath(vid: String): String = dirOf(vid).toString() + File.separator + Md5Util.MD5(vid + "cardBean")
    }

    /**
     * Active tasks by vid. addDownloadTask and getImageDownloader add entries, and a task removes
     * itself when it completes; every read and write happens inside synchronized(downloaders).
     */
    private val downloaders = HashMap<String, DownloadImage>()
    private val client = OkHttpClient()

    /**
     * 新的下载任务：保存目录行和课件，开始下载
     */
    fun addDownloadTask(catalog: CatalogListBean, card: CardBean, info: VideoDownloadInfo) {
        ImageDownloadUtils.saveSerializableObject(catalogPath(info.vid), catalog)
        ImageDownloadUtils.saveSerializableObject(cardPath(info.vid), card)
        val downloader = DownloadImage(info, card)
        synchronized(downloaders) {
            // A task already running for this vid is told to stop, so its thread exits before its
            // next image; the new task then counts images already on disk without fetching them
            // again.
            downloaders[info.vid]?.stop()
            downloaders[info.vid] = downloader
        }
        downloader.start()
    }

    /**
     * 课件的下载任务；不在内存里时从保存的课件恢复，未暂停的会继续下载。已完成或没有课件时为 null
     */
    fun getImageDownloader(info: VideoDownloadInfo): DownloadImage? {
        synchronized(downloaders) {
            downloaders[info.vid]?.let { return it }
            // Completed tasks leave the map, so a done record reaches this point and gets null
            // instead of a fresh task.
            if (info.status == STATUS_DONE) {
                return null
            }
            val card = ImageDownloadUtils.getSerializableObject(cardPath(info.vid), CardBean::class.java)
                    ?: return null
            val downloader = DownloadImage(info, card)
            downloaders[info.vid] = downloader
            // Any status other than paused restarts at once, so a restored record that was
            // downloading resumes as soon as it is looked up.
            if (info.status != STATUS_PAUSED) {
                downloader.start()
            }
            return downloader
        }
    }

    fun startImageDownloader(info: VideoDownloadInfo) {
        // getImageDownloader may already have started the task; the second start() then does
        // nothing because running is already set.
        val downloader = getImageDownloader(info) ?: return
        info.status = STATUS_DOWNLOADING
        downloader.start()
    }

    fun stopImageDownloader(info: VideoDownloadInfo) {
        info.status = STATUS_PAUSED
        // The lookup holds the lock, but stop() runs after the lock is released; the paused status
        // is saved even when no task exists.
        synchronized(downloaders) { downloaders[info.vid] }?.stop()
        DatabaseHelper.save(info)
    }

    fun removeAllListener() {
        synchronized(downloaders) {
            for (downloader in downloaders.values) {
                // Tasks keep downloading after this call; only their callbacks stop until someone
                // assigns a new listener.
                downloader.listener = null
            }
        }
    }

    /**
     * 一个课件的下载：逐张下载卡片图片，跳过已下载的；全部完成后课件里的图片地址换成本地文件
     */
    inner class DownloadImage(private val info: VideoDownloadInfo, private val card: CardBean) {
        /**
         * Invoked on the download thread, not the main thread.
         */
        var listener: PolyvDownloadProgressListener? = null

        @Volatile
        private var running = false

        @Volatile
        private var worker: Thread? = null

        /**
         * Together with the locked finally block in download(), this allows only one thread that
         * is still worker: stop followed by start spawns a new thread, and the old one sees it is
         * no longer worker and returns.
         */
        @Synchronized
        fun start() {
            if (running) {
                return
            }
            running = true
            val thread = Thread({ download() }, "ImageDownload-" + info.vid)
            worker = thread
            thread.start()
        }

        fun stop() {
            running = false
        }

        private fun localFileOf(url: String): File = File(dirOf(info.vid), Md5Util.MD5(url))

        private fun download() {
            val urls = ArrayList<String>()
            for (page in card.cardListBeans) {
                for (url in page.images) {
                    // Only http addresses are fetched, each once; entries that already hold local
                    // paths are skipped, so a card rewritten earlier yields no downloads. Example:
                    // pages [a, b] and [a] give urls [a, b] and total 2.
                    if (!url.isNullOrEmpty() && url.startsWith("http") && !urls.contains(url)) {
                        urls.add(url)
                    }
                }
            }
            // With no web images, total is 0, the loop is skipped, and the task goes straight to
            // done with percent and total both 0.
            val total = urls.size.toLong()
            var done = 0L
            try {
                for (url in urls) {
                    // Checked once per image, so a stop takes effect only after the current image
                    // finishes; a stop that arrives after the last image does not prevent
                    // completion.
                    if (!running || worker !== Thread.currentThread()) {
                        return
                    }
                    val file = localFileOf(url)
                    // Images saved by an earlier run are counted without being fetched again,
                    // which is how a paused or failed download resumes.
                    if (!file.exists()) {
                        val response = client.newCall(Request.Builder().url(url).build()).execute()
                        response.use {
                            val body = it.body()
                            if (!it.isSuccessful || body == null) {
                                throw IOException("download failed: " + it.code())
                            }
                            if (!FileUtils.writeFileFromIS(file.path, body.byteStream(), false)) {
                                throw IOException("write failed: $file")
                            }
                        }
                    }
                    done++
                    info.percent = done
                    info.total = total
                    info.status = STATUS_DOWNLOADING
                    listener?.onDownload(done, total)
                }
                // Every image is local now: the saved card points at the files.
                for (page in card.cardListBeans) {
                    for (i in page.images.indices) {
                        val url = page.images[i]
                        // Non-http entries stay as they were, and a repeated address is replaced
                        // on every page where it appears.
                        if (urls.contains(url)) {
                            page.images[i] = localFileOf(url).path
                        }
                    }
                }
                ImageDownloadUtils.saveSerializableObject(cardPath(info.vid), card)
                info.status = STATUS_DONE
                info.percent = total
                info.total = total
                DatabaseHelper.save(info)
                // Removing the finished task makes getImageDownloader return null for this vid
                // from now on.
                synchronized(downloaders) { downloaders.remove(info.vid) }
                listener?.onDownloadSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                info.status = STATUS_PAUSED
                DatabaseHelper.save(info)
                listener?.onDownloadFail(PolyvDownloaderErrorReason(e))
            } finally {
                synchronized(this) {
                    // An older thread that has been replaced must not clear running for the thread
                    // that replaced it.
                    if (worker === Thread.currentThread()) {
                        running = false
                    }
                }
            }
        }
    }
}
