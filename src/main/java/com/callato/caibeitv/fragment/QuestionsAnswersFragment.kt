/*
 * Shows a paged list of the user's questions or answers fetched from a comments endpoint, and
 * plays a voice clip attached to a list item. loadData reads the type from the arguments, resets
 * page to 1 and calls getDataFromNet. That call replaces the shared showDatas list on page 1 and
 * appends to it on later pages. Pull-up loads the next page, and an EventBus refresh event starts
 * again at page 1. Tapping a voice icon toggles playback through one shared UserMediaPlayer. The
 * clip is played from a cache file named by the MD5 of its url, or downloaded first, and
 * playingBean tracks which bean's isPlaying flag the adapter draws.
 */
package com.callato.caibeitv.fragment

import android.media.AudioManager
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.QuestionsAnswersAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.EventBusBean
import com.callato.caibeitv.entity.MyCommentBean
import com.callato.caibeitv.entity.MyCommentContentBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.OKHttpDownloadUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.voice.UserMediaPlayer
import kotlinx.android.synthetic.main.fragment_questions_answers.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.IOException

/**
 * 问答fragment
 */

class QuestionsAnswersFragment : BaseTwoFragment() {

    /**
     * Created once in initViews around showDatas itself, so mutating showDatas and then calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    private var adapter: QuestionsAnswersAdapter? = null
    /**
     * Next page to request. For example, after loadData fetches page 1 successfully this becomes
     * 2, so the next pull-up asks for page=2.
     */
    private var page = 1
    /**
     * 0 selects the question filter; any other value selects answer.
     */
    private var fragmentType = 0

    /**
     * The bean whose clip is playing: set when the player is prepared and cleared on completion,
     * so a new tap can clear the previous bean's flag.
     */
    private var playingBean: MyCommentContentBean? = null
    private val mediaPlayer = UserMediaPlayer()
    /**
     * Volatile so the write in onDestroy is visible to the download listener's checks even if they
     * run on another thread.
     */
    @Volatile private var destroyed = false

    /**
     * Assigned in initArguments; until then it is null, which is why every use goes through a safe
     * call.
     */
    private var pullRefreshView: PullToRefreshRecyclerView? = null

    private var showDatas: ArrayList<MyCommentBean> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_questions_answers
    }

    /**
     * 联网获取数据

     */
    private fun getDataFromNet() {
        val filterType = if (fragmentType == 0) "question" else "answer"
        val url = "${Constant.URL_GET_MY_COMMENTS}?filter_type=$filterType&page=$page"
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onSucceed(response: String) {
                pullRefreshView?.onRefreshComplete()

                // The TypeReference keeps the generic element type, so list holds MyCommentBean
                // items.
                val dataBean = JSON.parseObject<DataBean<MyCommentBean>>(response, object : TypeReference<DataBean<MyCommentBean>>(){})
                if (dataBean != null) {
                    // Shows the count reported by the server, not the number of rows loaded so
                    // far.
                    tv_total_count.text = "共" + dataBean.count + "条"

                    val list = dataBean.list
                    // Page 1 clears the old rows first, so a refresh replaces the list instead of
                    // appending to it.
                    if (page == 1) {
                        showDatas.clear()
                        if (list == null || list.size == 0) {
                            showNoData()
                        } else {
                            showDatas.addAll(list)
                            adapter?.notifyDataSetChanged()
                            showContent()
                        }
                    } else {
                        showContent()
                        if (list == null || list.size == 0) {
                            // An empty later page means there is no more data; pulling stays
                            // disabled until onEvent restores PULL_FROM_END.
                            pullRefreshView?.setMode(PullToRefreshBase.Mode.DISABLED)
                        } else {
                            showDatas.addAll(list)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    // Incremented after every parsed response, including an empty later page.
                    page++
                } else {
                    ToastUtils.showToast("数据异常")
                }
            }

            override fun onFailure(e: Int, message: String?) {
                pullRefreshView?.onRefreshComplete()
                // page is left unchanged on failure, so the next pull-up asks for the same page
                // again.
                ToastUtils.getToast(message).show()
            }
        })
    }

    override fun initViews() {
        // The null check keeps a repeated initViews from replacing the adapter and its listener.
        if (adapter == null) {
            adapter = QuestionsAnswersAdapter(context, showDatas)
            pullRefreshView?.refreshableView?.adapter = adapter
        }
    }

    override fun initEvents() {
        pullRefreshView?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getDataFromNet()
            }
        })

        adapter?.setOnItemClickListener(object : QuestionsAnswersAdapter.QuestionClickListener {
            override fun onContentClick(view: View?, position: Int) {
                // Opens the item's cited_from link when present; items without one ignore the
                // click.
                showDatas[position]?.cited_from?.let {
                    Utils.processUrlJump(context, it.link)
                }
            }

            override fun onQuestionVoiceClick(view: ImageView?, position: Int) {

                showDatas[position]?.content?.let {
                    // Only the first content entry of a question is played.
                    if (it.size == 0) return
                    val bean = it[0]

                    // Tapping the clip that is playing stops it; otherwise the previous bean's
                    // flag is cleared and the new clip is prepared, and the list refresh comes
                    // from the prepared listener.
                    if (bean.isPlaying) {
                        bean.isPlaying = false
                        stopVoice()
                        adapter?.notifyDataSetChanged()
                    } else {
                        playingBean?.isPlaying = false
                        playVoicePrepare(bean)
                    }
                }
            }

            override fun onAnswerVoiceClick(view: ImageView?, position: Int) {

                // An answer's clip is the first content entry of the item's first comment.
                showDatas[position]?.comments?.let {
                    if (it.size == 0) return
                    it[0]?.content?.let {
                        if (it.size > 0) {
                            val bean = it[0]

                            if (bean.isPlaying) {
                                bean.isPlaying = false
                                stopVoice()
                                adapter?.notifyDataSetChanged()
                            } else {
                                playingBean?.isPlaying = false
                                playVoicePrepare(bean)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun loadData() {
        // Throws if the fragment has no arguments; newInstance always sets them.
        fragmentType = arguments!!.getInt(fragmentTypeKey)
        page = 1
        getDataFromNet()
    }

    override fun initArguments() {
        pullRefreshView = contentLayout.findViewById(R.id.recycler_view) as PullToRefreshRecyclerView
        // Only pull-from-end is enabled, so just the pull-up callback fires and loads more.
        pullRefreshView?.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
        setEmptyView(R.mipmap.x_img_map_no_data, "暂无内容")
    }

    override fun onResume() {
        super.onResume()
        // onResume runs repeatedly, so the check avoids registering twice; unregistering happens
        // only in onDestroy, so events still arrive while the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        stopVoice()
        // playingBean stays set here; only its flag is cleared so the icon stops showing playback.
        playingBean?.let {
            it.isPlaying = false
            adapter?.notifyDataSetChanged()
        }
    }

    private fun stopVoice() {
        try {
            // The player is reset only while playing, but the progress set is cleared in every
            // case.
            if (mediaPlayer?.isPlaying ?: false) {
                mediaPlayer?.reset()
            }
            mediaPlayer?.clearProgressSet()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before releasing the player, so a pending download cancels through isCancel and
        // never starts playback.
        destroyed = true
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        releasePlayer()
    }

    /**
     * Delivered on the main thread because it touches views and the adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        if (event.isRefreshQuestionAndAnswer) {
            page = 1
            pullRefreshView?.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
            getDataFromNet()
        }
    }

    /**
     * 播放音频，本地没有缓存时先下载
     */
    private fun playVoicePrepare(bean: MyCommentContentBean) {
        // The file name is the MD5 of the url, so each clip is downloaded once and then reused
        // from the cache.
        val path = MainApplication.getInstance().getVoiceCacheDir() + File.separator + Md5Util.MD5(bean.url)
        bean.localUrl = path
        val file = File(path)

        if (file.exists()) {
            LogUtils.e("@@@", "@@::111111111111::" + bean.localUrl)
            playVoice(bean)

        } else {
            LogUtils.e("@@@", "@@::22222")
            downloadVoiceFile(bean)
        }
    }

    private fun downloadVoiceFile(b: MyCommentContentBean) {
        // An empty url shows a toast and downloads nothing.
        if (TextUtils.isEmpty(b.url))
        {
            ToastUtils.showSingletonToast("无效的音频地址")
            return
        }

        OKHttpDownloadUtils.get().download(b.url, MainApplication.getInstance().getVoiceCacheDir(), Md5Util.MD5(b.url), object : OKHttpDownloadUtils.OnDownloadListener {
            override fun onDownloadSuccess() {
                LogUtils.e("@@@", "@@::333333333333")
                b.localUrl = MainApplication.getInstance().getVoiceCacheDir() + File.separator + Md5Util.MD5(b.url)
                // The file stays cached even when the fragment is no longer resumed, so a later
                // tap plays it without downloading again.
                if (destroyed || !isResumed) return
                playVoice(b)
            }

            override fun onDownloading(progress: Int) {
            }

            override fun onDownloadFailed() {
                // A failed download only logs; no flag or view state changes.
                LogUtils.e("@@", "音频加载失败")
            }

            // The download is cancelled once the fragment is destroyed.
            override fun isCancel(): Boolean {
                return destroyed
            }
        })
    }

    private fun playVoice(e: MyCommentContentBean) {

        LogUtils.e("@@@", "@@::4444444444444444444")
        try {
            // Reset first so the player accepts a new data source whatever state the last clip
            // left it in.
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(e.localUrl)
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)

            mediaPlayer?.setOnPreparedListener { mp ->
                e.isPlaying = true
                mp.start()
                LogUtils.e("@@@", "@@::55555555555555")
                playingBean = e
                adapter?.notifyDataSetChanged()
            }

            mediaPlayer?.setOnCompletionListener { mp ->
                mp.reset()
                e.isPlaying = false
                LogUtils.e("@@@", "@@::666666666")
                mediaPlayer?.clearProgressSet()
                playingBean = null
                adapter?.notifyDataSetChanged()
            }

            // Only IOException, such as a missing or unreadable local file, is caught here.
            mediaPlayer?.prepare()
        } catch (e1: IOException) {
            LogUtils.e("@@@", "@@::777777777777777")
            e1.printStackTrace()
        }

    }

    /**
     * Called from onDestroy; every exception from teardown is caught and printed.
     */
    fun releasePlayer() {
        try {
            mediaPlayer.setProgressBar(null)
            mediaPlayer.stop()
            mediaPlayer.release()
            mediaPlayer.clearProgressSet()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Shared by newInstance, which writes the type, and loadData, which reads it back.
         */
        private val fragmentTypeKey = "fragment_type"

        /**
         * 创建QuestionsAnswersFragment的实例，参数是类型
         *
         * @return QuestionsAnswersFragment实例
         */
        @JvmStatic fun newInstance(type: Int): QuestionsAnswersFragment {
            val args = Bundle()
            args.putInt(fragmentTypeKey, type)
            val fragment = QuestionsAnswersFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
