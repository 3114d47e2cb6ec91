/*
 * Runs the chat screen of one training group. It reads the group detail passed in the launching
 * intent and fills the header, the tab strip and the privilege panel from it. It also pages stored
 * messages from the local database into showData, which backs the message list; new rows are
 * always inserted at index 0, so position 0 is the newest. Outgoing text, picture, video and voice
 * messages become TrainingGroupBean rows: each is stamped by setSenderInfo, saved, put at the head
 * of showData and handed to TGChartMgr. TGChartMgr's callbacks (onSendMsgCallback, onReceiveMsg)
 * then change the row status, add incoming rows or remove recalled ones, while EventBus delivers
 * composed messages and member-list changes. initData must run before initEvent, because the
 * listeners are attached through safe calls to adapters that initData creates.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.TrainingGroupMessageAdapter
import com.callato.caibeitv.adapter.TrainingGroupMessagePrivilegeAdapter
import com.callato.caibeitv.adapter.TrainingGroupStudyAdapter
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.EventBusTrainingGroupMessageBean
import com.callato.caibeitv.entity.GroupMemberInfo
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.ReceivePushEvent
import com.callato.caibeitv.entity.TrainingGroupDetailBean
import com.callato.caibeitv.entity.TrainingGroupDetailDataBean
import com.callato.caibeitv.entity.TrainingGroupInfoBean
import com.callato.caibeitv.entity.TrainingGroupMemberBean
import com.callato.caibeitv.entity.TrainingGroupMemberIconBean
import com.callato.caibeitv.entity.TrainingGroupMessagePrivilegeBean
import com.callato.caibeitv.entity.TrainingGroupStudyBean
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.push.RecallMessage
import com.callato.caibeitv.push.TrainingGroupMessage
import com.callato.caibeitv.push.UpdateStatuMessage
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.IMConstant
import com.callato.caibeitv.utils.InputTools
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr
import com.callato.caibeitv.utils.traininggroup.TGChartMgr
import com.callato.caibeitv.photogallery.ImageBean
import com.zyyoona7.lib.EasyPopup
import com.bumptech.glide.Glide
import io.rong.imlib.model.Message
import kotlinx.android.synthetic.main.activity_training_group_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener for the toolbar and input-bar buttons, and as the
 * IMMicroClassListener that TGChartMgr reports to once initEvent registers it.
 */
class TrainingGroupMainActivity : BaseOneActivity(), View.OnClickListener, MicroClassChatMgr.IMMicroClassListener {

    companion object {

        /**
         * Rows asked for in each database page, both on the first load and on each
         * scroll-triggered load. A scroll page that returns fewer rows than this stops further
         * scroll loading.
         */
        private const val PAGE_SIZE = 1000

        /**
         * Prefetch margin. The next page is loaded once the last visible row is within this many
         * rows of showData's end.
         */
        private const val LOADING_MESSAGE_LENGTH = 100

        /**
         * Intent extra key for the group id. initData reads it, and loadTrainingGroupInfo later
         * uses it to refetch the group.
         */
        private const val TRAINING_GROUP_ID = "training_group_id"

        /**
         * Intent extra key for the group detail. initData casts the value to
         * TrainingGroupDetailBean, so a value of any other type fails at that cast.
         */
        private const val TRAINING_GROUP_DETAIL_BEAN = "training_group_detail_bean"

        @JvmStatic
        fun showActivity(context: Context, groupId: String, requestCode: Int = 0) {
            // The progress dialog is passed to the callback along with the other arguments, so the
            // dialog is shown before the request starts.
            var progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()
            // groupId goes into the URL as the cgroup query parameter. The same URL string is
            // passed to EnterGroupCallback twice.
            var url = "${Constant.URL_GET_TRAINING_GROUP_INFO}?cgroup=${groupId}"
            HttpManager.getInstance().get(
                    EnterGroupCallback(progressDialog, context, groupId, requestCode, url, url, null)
            )
        }
    }

    /**
     * 当前培训班id
     */
    private var groupId: String? = null

    /**
     * 学习标签适配器
     */
    private var studyAdapter: TrainingGroupStudyAdapter? = null

    /**
     * Adapter over showData for rv_content. The first refreshAdapter call creates it and later
     * calls only notify it. Because showData is a val that is only cleared and refilled, the
     * adapter always sees the current rows.
     */
    private var messageAdapter: TrainingGroupMessageAdapter? = null

    /**
     * 撤回弹出框
     */
    private var easyPopup: EasyPopup? = null

    /**
     * Recall button inside easyPopup. Each qualifying long press replaces its click listener, so a
     * click always acts on the row pressed last.
     */
    private var recallImg: ImageView? = null

    /**
     * Group detail taken from the intent and set once in initData. loadTrainingGroupInfo does not
     * replace it. The send, receive, scroll and filter paths dereference it with !!.
     */
    private var trainingGroupDetailDataBean: TrainingGroupDetailDataBean? = null

    // 加载数据的标志位，用于加载历史数据
    private var isLoadingData = false
    /**
     * 学习标签数据源
     */
    private val studyData = ArrayList<TrainingGroupStudyBean>()

    /**
     * 显示的数据源
     */
    private val showData = ArrayList<TrainingGroupBean>()

    /**
     * 特权数据源
     */
    private val showPrivilege = ArrayList<TrainingGroupMessagePrivilegeBean>()

    // 存放特权按钮分页的view
    private val pageList = ArrayList<View>()

    // viewPage 中 图标点的集合
    private var points = ArrayList<ImageView>()

    /**
     * True shows every stored message together with the input bar. False shows only task-type rows
     * (types 101 and 103 to 109) and hides the input bar. onScrolled pages only while this is
     * true.
     */
    private var isAllMessage = true

    /**
     * False once a scroll page came back shorter than PAGE_SIZE, so scrolling stops querying the
     * database; a reload from the first page sets it again.
     */
    private var hasOlderMessage = true

    /**
     * 是否第一次加载数据
     */
    private var isFirstLoadData = true

    /**
     * Hides both scroll shortcut buttons. It is posted on iv_scroll_bottom 3 s after scrolling
     * goes idle and is removed from the same view on every onScrolled, so the buttons disappear
     * only after 3 s without movement.
     */
    val runnable = object : Runnable {
        override fun run() {
            iv_scroll_top?.visibility = View.INVISIBLE
            iv_scroll_bottom?.visibility = View.INVISIBLE
        }
    }

    /***************************************************************************************
     ******************************START 有关Activity生命周期的方法 START**********************
     *****************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        // initView sets the layout managers and the popup before initData builds adapters, and
        // initEvent comes last so its listeners find those adapters.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_group_main)
        addWatermark()
        initView()
        initData()
        initEvent()
        // Tags tracked events with this group's id; finish resets the tag to an empty string.
        EventTracker.primaryEventCode = groupId
    }

    /**
     * The first resume follows onCreate, and initData has already shown the intent's data, so that
     * resume only clears isFirstLoadData. Later resumes refetch the group info, which updates only
     * the study tabs.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstLoadData) {
            //只有当非第一次加载才从网络加载
            val groupId = this.groupId
            if (!groupId.isNullOrEmpty())
                loadTrainingGroupInfo()

        }
        isFirstLoadData = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only if onStart registered, which pairs with the guarded register below.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun finish() {
        super.finish()
        // 清空当前事件的CODE
        EventTracker.primaryEventCode = ""
    }

    /**
     * onStart runs on every return to the foreground, but unregistering happens only in onDestroy.
     * The isRegistered check stops EventBus from rejecting a second registration of the same
     * subscriber.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * initView
     */
    private fun initView() {
        // 初始化弹框
        easyPopup = EasyPopup(this)
                .setContentView(R.layout.view_micro_class_popup)   //样式
                .setFocusAndOutsideEnable(true)
                .createPopup()
        recallImg = easyPopup?.getView<ImageView>(R.id.img_recall)
        // barHelper comes from the base activity. It makes the status bar transparent, places the
        // toolbar beneath it and enables keyboard handling; the dark-font choice is changed later
        // by the app bar offset listener.
        barHelper?.transparentStatusBar()?.titleBar(toolbar)?.statusBarDarkFont(true)?.keyboardEnable(true)?.init()

        setSupportActionBar(toolbar)

        // The study tabs scroll sideways and the message list scrolls vertically; both adapters
        // come later from initData.
        rv_study_content.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_content.layoutManager = LinearLayoutManager(this)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // May be null. onResume then skips the refresh, because it needs a non-empty id.
        groupId = intent.getStringExtra(TRAINING_GROUP_ID)
        val trainingGroupDetailDataBean = intent.getSerializableExtra(TRAINING_GROUP_DETAIL_BEAN)
        if (trainingGroupDetailDataBean != null) {
            // Only the cgroup part of the bean is used. If cgroup is null, nothing below runs and
            // the screen stays open with empty lists.
            val trainingGroupDetailDataBean = (trainingGroupDetailDataBean as TrainingGroupDetailBean).cgroup
            if (trainingGroupDetailDataBean != null) {
                // Copies each permission into a static flag on IMConstant: 1 becomes true and any
                // other value becomes false. These flags outlive this screen.
                IMConstant.can_add_course = trainingGroupDetailDataBean.can_add_course == 1
                IMConstant.can_ask_questions = trainingGroupDetailDataBean.can_ask_questions == 1
                IMConstant.can_delete_member = trainingGroupDetailDataBean.can_delete_member == 1
                IMConstant.can_read_exam_data = trainingGroupDetailDataBean.can_read_exam_data == 1
                IMConstant.can_delete_member = trainingGroupDetailDataBean.can_delete_member == 1
                IMConstant.can_add_live = trainingGroupDetailDataBean.can_add_live == 1
                IMConstant.can_add_questionnaire = trainingGroupDetailDataBean.can_add_questionnaire == 1
                IMConstant.can_add_exam = trainingGroupDetailDataBean.can_add_exam == 1
                IMConstant.can_add_signin = trainingGroupDetailDataBean.can_add_signin == 1
                IMConstant.can_add_vote = trainingGroupDetailDataBean.can_add_vote == 1
                IMConstant.can_add_job = trainingGroupDetailDataBean.can_add_job == 1
                IMConstant.is_company = trainingGroupDetailDataBean.is_company == 1

                this.trainingGroupDetailDataBean = trainingGroupDetailDataBean
                // onClick reads the bean back from this tag to build the detail screen.
                // onEventMainThread(members) edits the same object, so member changes show up
                // there.
                img_info.tag = trainingGroupDetailDataBean
                ctl_top_content.title = trainingGroupDetailDataBean.title
                Glide.with(this).load(trainingGroupDetailDataBean.cover).placeholder(R.mipmap.bg_default_detail_subject).into(iv_group_bg)

                // 管理员免审核，如果不是管理员则需要开启讨论区
                if (trainingGroupDetailDataBean.is_manager == 0 && trainingGroupDetailDataBean.show_discuss_area == 0) {
                    // 不允许输入内容
                    et_input_content.isFocusable = false
                    et_input_content.isFocusableInTouchMode = false
                    et_input_content.hint = "管理员未开启讨论..."
                }

                val tabs = trainingGroupDetailDataBean.tabs
                studyData.clear()
                if (tabs != null && tabs.size > 0) {
                    studyData.addAll(tabs)
                }
                if (studyData.size > 0) {
                    rv_study_content.visibility = View.VISIBLE
                    refreshTrainingGroupStudyAdapter()
                } else {
                    rv_study_content.visibility = View.GONE
                }
                // 设置数据
                showData.clear()
                // Resetting this lets scrolling page again after the list is rebuilt.
                hasOlderMessage = true
                // 加载数据库的消息记录
                DatabaseHelper.queryWhereOrderPage(TrainingGroupBean::class.java, "training_class_id", arrayOf(this.trainingGroupDetailDataBean!!.id), "sendtime", showData.size, PAGE_SIZE)?.let {
                    if (it.size > 0) {
                        LogUtils.e("@@@", "flag===" + DatabaseHelper.filterByFlag(it, "isRead",true))
                        showData.addAll(it)
                    }
                }

                // This is the first refreshAdapter call, so it creates messageAdapter; the two
                // calls below depend on it existing.
                refreshAdapter()
                messageAdapter?.setSelectMode(trainingGroupDetailDataBean.is_manager == 1)
                messageAdapter?.setGroupId(trainingGroupDetailDataBean?.im_group)
                // Appends to showPrivilege, which starts empty because this is the only caller.
                // Its size decides whether the panel button is shown at all.
                getPrivilegeData(trainingGroupDetailDataBean)
                if (showPrivilege.size > 0) {
                    iv_other_message.visibility = View.VISIBLE
                    // Builds the paged grid only when there is at least one privilege, so pageList
                    // and points stay empty otherwise.
                    initIconTable(trainingGroupDetailDataBean)
                } else {
                    iv_other_message.visibility = View.GONE
                }
            }
        } else {
            // Reached only when the detail extra is missing; the screen closes at once.
            ToastUtils.showToast("数据错误")
            finish()
        }
    }

    /**
     * 事件执行方法
     */
    private fun initEvent() {
        // After this call TGChartMgr reports sends, receipts and recalls to this activity's
        // overrides.
        TGChartMgr.get().setTGMessageListener(this)
        // 其他消息
        iv_other_message.setOnClickListener(this@TrainingGroupMainActivity)

        // 培训班详情
        img_info.setOnClickListener(this)
        // 回到顶部
        iv_scroll_top.setOnClickListener(this@TrainingGroupMainActivity)
        // 回到底部
        iv_scroll_bottom.setOnClickListener(this@TrainingGroupMainActivity)
        // 消息过滤
        tv_message_filtrate.setOnClickListener(this@TrainingGroupMainActivity)
        // 发送文字
        tv_send_message.setOnClickListener(this@TrainingGroupMainActivity)

        abl_top_content.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            var percent = Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange.toFloat()
            if (percent > 1)
                percent = 1f
            if (percent < 0.3) {
                barHelper?.statusBarDarkFont(false)?.init()
                btn_back?.setImageResource(R.mipmap.x_nav_public_return_white_default)
                img_info?.setImageResource(R.mipmap.x_topbar_btn_group_data)
            } else {
                barHelper?.statusBarDarkFont(true)?.init()
                btn_back?.setImageResource(R.mipmap.x_nav_public_return_default)
                img_info?.setImageResource(R.mipmap.x_topbar_btn_group_data_black)
            }
        }
        // Gaining focus hides the privilege panel. For this reason the panel button clears focus
        // before it shows the panel.
        et_input_content.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    ll_message_type.visibility = View.GONE
                }
            }
        }

        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Posted on iv_scroll_bottom because onScrolled removes the runnable from that
                // same view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    iv_scroll_bottom?.let {
                        it.postDelayed(runnable, 3000L)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast assumes the LinearLayoutManager that initView set.
                val linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager
                val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
                // 未在加载且显示全部消息时，从数据库继续加载消息记录
                if (!isLoadingData && isAllMessage && hasOlderMessage && lastVisiblePosition > (showData.size - LOADING_MESSAGE_LENGTH)) {
                    // Both flags are set before the synchronous query, so an onScrolled fired
                    // while the adapter refreshes cannot start a second load. A null result leaves
                    // hasOlderMessage false and ends paging.
                    isLoadingData = true
                    hasOlderMessage = false
                    // 加载数据库的消息记录
                    DatabaseHelper.queryWhereOrderPage(TrainingGroupBean::class.java, "training_class_id", arrayOf(trainingGroupDetailDataBean!!.id), "sendtime", showData.size, PAGE_SIZE)?.let {
                        if (it.size > 0) {
                            showData.addAll(it)
                        }
                        // A full page of 1000 keeps paging on; a short page, such as 400 rows,
                        // stops it until the list is rebuilt.
                        hasOlderMessage = it.size >= PAGE_SIZE
                    }
                    refreshAdapter()
                    isLoadingData = false
                }

                // Any movement shows both shortcut buttons and cancels a pending hide, so only the
                // idle timer can hide them.
                iv_scroll_top?.visibility = View.VISIBLE
                iv_scroll_bottom?.visibility = View.VISIBLE
                iv_scroll_bottom?.removeCallbacks(runnable)
            }
        })
        // studyAdapter exists here only if initData found tabs; an adapter created later by
        // loadTrainingGroupInfo gets no listener from this call.
        studyAdapter?.setOnItemClickListener(object : TrainingGroupStudyAdapter.OnStudyItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                studyData[position].apply {
                    // Opens the tab's app_rule. A false return means the link was not handled, and
                    // the user is asked to update the app.
                    if (!Utils.processUrlJump(this@TrainingGroupMainActivity, app_rule)) {
                        ToastUtils.showSingletonToast(R.string.app_need_update)
                    }
                }
            }

        })

        messageAdapter?.setOnItemClickListener(object : TrainingGroupMessageAdapter.OnItemActionListener {
            override fun onItemClick(view: View?, position: Int) {
                var item = showData[position]
                when (item.type) {
                    // Type 3 rows are pictures. All pictures in showData become one gallery, in
                    // list order.
                    3 -> {
                        // 点击图片跳转显示大图界面
                        var imageTypeBean = ImageTypeBean()
                        var currentIndex = 0
                        // index counts positions in the filtered picture list, not in showData.
                        // For rows [picture a, text, picture b, picture c], clicking b gives the
                        // gallery [a, b, c] and currentIndex 1. If several pictures share one url,
                        // the last of them sets the index.
                        showData.filter {
                            return@filter it.type == 3
                        }.forEachIndexed { index, trainingGroupBean ->
                            imageTypeBean.imageList.add(ImageTypeBean.ImageTypeItemBean(trainingGroupBean.url, trainingGroupBean.url, trainingGroupBean.image_width, trainingGroupBean.image_height))
                            if (trainingGroupBean.url == item.url) {
                                currentIndex = index
                            }
                        }
                        if (imageTypeBean.imageList.size > 0) {
                            ShowBigImageViewActivity.showImageData(this@TrainingGroupMainActivity, imageTypeBean, currentIndex)
                        }

                    }
                    // Type 5 rows are videos. The local file and local cover are used together
                    // only while the file still exists; otherwise both switch to the remote
                    // video_path and url.
                    5 -> {
                        // 点击视频跳转到视频界面
                        var videoPath = item.localVideoPath
                        var imagePath = item.localUrl
                        if (TextUtils.isEmpty(videoPath) || !FileUtils.isFileExists(videoPath)) {
                            videoPath = item.video_path
                            imagePath = item.url
                        }
                        TGVideoPlayActivity.start(
                                this@TrainingGroupMainActivity,
                                videoPath,
                                imagePath,
                                null
                        )
                    }
                }
            }

            override fun onButtonClick(view: View?, position: Int) {
                var item = showData[position]
                when (item.type) {
                    // Task-type rows open their link through the same URL handler as the study
                    // tabs.
                    103, 101, 104, 105, 106, 107, 108, 109 -> {
                        // 按消息的链接跳转
                        if (!Utils.processUrlJump(this@TrainingGroupMainActivity, item.link)) {
                            ToastUtils.showSingletonToast(R.string.app_need_update)
                        }
                    }
                }
            }

            override fun onItemLongClick(view: View?, position: Int) {
                // 管理员长按弹出撤回
                var item = showData[position]
                // Recall is offered only to managers, and then only for their own messages or when
                // can_wgmessage_type is 20.
                if (trainingGroupDetailDataBean != null
                        && trainingGroupDetailDataBean?.is_manager == 1
                        && (item.user_id == UserAccout.getUserInfo()?.userId || trainingGroupDetailDataBean?.can_wgmessage_type == 20)
                ) {
                    // 撤回
                    recallImg?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // 未发送成功的消息直接在本地删除
                            if (item.status > 0) {
                                if (item.status == 1)
                                    // A row still sending is recorded in recallMap under its
                                    // sendtime, keeping the id it has so far.
                                    TGChartMgr.get().recallMap[item.sendtime] = item.rong_msg_id
                                showData.remove(item)
                                refreshAdapter()
                                DatabaseHelper.deleteGroupBySendTime(item.sendtime.toString())
                                ToastUtils.showToast("撤回成功")
                            } else if (item.status == 0) {
                                // A sent row is not removed here. onSendMsgCallback removes it
                                // once the recall send reports code 0. Rows with a negative status
                                // only close the popup.
                                TGChartMgr.get().sendTGRecallMessage(trainingGroupDetailDataBean!!.im_group, item.rong_msg_id)
                            }
                            easyPopup?.dismiss()

                        }

                    })
                    easyPopup?.let {
                        it.showAtAnchorView(view!!, 1, 0)
                    }
                }
            }
        })

    }

    /***************************************************************************************
     ******************************END 有关Activity生命周期的方法 END**********************
     *****************************************************************************************/


    /***************************************************************************************
     ******************************START 网络请求的方法 START**********************
     *****************************************************************************************/

    /**
     * 刷新培训班信息
     */
    private fun loadTrainingGroupInfo() {
        // Refetches with the same query as showActivity.
        var url = "${Constant.URL_GET_TRAINING_GROUP_INFO}?cgroup=${groupId}"
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onFailure(what: Int, error: String?) {
                ToastUtils.getToast(error).show()
            }

            // Only the study tabs are rebuilt from the response. Title, permissions, privileges
            // and trainingGroupDetailDataBean keep the values from the intent.
            override fun onSucceed(response: String?) {
                val trainingGroupDetailBean = JSON.parseObject(response,
                        TrainingGroupDetailBean::class.java)
                if (trainingGroupDetailBean != null) {
                    val trainingGroupDetailDataBean = trainingGroupDetailBean.cgroup
                    if (trainingGroupDetailDataBean != null) {
                        val tabs = trainingGroupDetailDataBean.tabs
                        studyData.clear()
                        if (tabs != null && tabs.size > 0) {
                            studyData.addAll(tabs)
                        }
                        if (studyData.size > 0) {
                            rv_study_content.visibility = View.VISIBLE
                            refreshTrainingGroupStudyAdapter()
                        } else {
                            rv_study_content.visibility = View.GONE
                        }
                    }
                } else {
                    ToastUtils.showToast("数据错误")
                }
            }
        })
    }

    /***************************************************************************************
     ******************************END 网络请求的方法 END**********************
     *****************************************************************************************/

    /**
     * 刷新适配器
     */
    private fun refreshTrainingGroupStudyAdapter() {
        // The adapter holds studyData itself, so after the first build a clear and refill followed
        // by a notify is enough.
        if (studyAdapter == null) {
            studyAdapter = TrainingGroupStudyAdapter(this, studyData)
            rv_study_content.adapter = studyAdapter
        } else {
            studyAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 刷新适配器
     */
    fun refreshAdapter() {
        if (messageAdapter == null) {
            messageAdapter = TrainingGroupMessageAdapter(this, showData)
            rv_content.adapter = messageAdapter
        } else {
            messageAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * 转换为培训班详情页使用的数据，包括成员列表
     */
    private fun transformData(trainingGroupDetailDataBean: TrainingGroupDetailDataBean): TrainingGroupInfoBean {
        // Maps the group detail to the bean the detail screen takes. is_manager 1 becomes
        // is_teacher true, and a null or empty member list gives an empty members list.
        var trainingGroupInfoBeanItem = TrainingGroupInfoBean()
        trainingGroupInfoBeanItem.title = trainingGroupDetailDataBean.title
        trainingGroupInfoBeanItem.member_count = trainingGroupDetailDataBean.member_count
        trainingGroupInfoBeanItem.introduction = trainingGroupDetailDataBean.introduction
        trainingGroupInfoBeanItem.created_date = trainingGroupDetailDataBean.created_date
        trainingGroupInfoBeanItem.is_teacher = trainingGroupDetailDataBean.is_manager == 1
        trainingGroupInfoBeanItem.id = trainingGroupDetailDataBean.id
        trainingGroupInfoBeanItem.can_delete_member = trainingGroupDetailDataBean.can_delete_member == 1

        var data = ArrayList<GroupMemberInfo>()
        var members = trainingGroupDetailDataBean.members
        if (members != null && members.size > 0) {
            members.forEach {
                val groupMemberInfo = GroupMemberInfo()
                groupMemberInfo.user_id = it.user
                groupMemberInfo.avatar = it.avatar
                groupMemberInfo.avatar_thumb = it.avatar_thumb
                groupMemberInfo.nickname = it.nickname
                groupMemberInfo.can_delete = it.can_delete == 1
                groupMemberInfo.first_letter = it.nickname_first_pinyin
                // Icon title and color stay unset for members without an icon.
                val iconBean = it.icon
                if (iconBean != null) {
                    groupMemberInfo.icon_title = iconBean.title
                    groupMemberInfo.icon_color = iconBean.color
                }
                data.add(groupMemberInfo)
            }
        }
        trainingGroupInfoBeanItem.members = data
        return trainingGroupInfoBeanItem
    }

    /**
     * 初始化特权列表
     */
    private fun getPrivilegeData(trainingGroupDetailDataBean: TrainingGroupDetailDataBean) {
        // A manager always gets the file action (id 1), plus ids 2 to 8 for each can_add flag
        // equal to 1. Anyone with can_ask_questions gets id 9. For example, a manager with
        // sign-in, exam and questions allowed gets ids 1, 2, 5 and 9.
        if (trainingGroupDetailDataBean.is_manager == 1) {
            showPrivilege.add(TrainingGroupMessagePrivilegeBean(1, R.mipmap.x_home_pop_news, getString(R.string.action_file)))
            if (trainingGroupDetailDataBean.can_add_signin == 1)
                showPrivilege.add(TrainingGroupMessagePrivilegeBean(2, R.mipmap.x_home_pop_sign, getString(R.string.action_sign)))
            if (trainingGroupDetailDataBean.can_add_course == 1)
                showPrivilege.add(TrainingGroupMessagePrivilegeBean(3, R.mipmap.x_home_pop_course, getString(R.string.action_course)))
            if (trainingGroupDetailDataBean.can_add_job == 1)
                showPrivilege.add(TrainingGroupMessagePrivilegeBean(4, R.mipmap.x_home_pop_task, getString(R.string.action_work)))
            if (trainingGroupDetailDataBean.can_add_exam == 1)
                showPrivilege.add(TrainingGroupMessagePrivilegeBean(5, R.mipmap.x_home_pop_exam, getString(R.string.action_exam)))
            if (trainingGroupDetailDataBean.can_add_live == 1)
                showPrivilege.add(TrainingGroupMessagePrivilegeBean(6, R.mipmap.x_home_pop_live, getString(R.string.action_live)))
            if (trainingGroupDetailDataBean.can_add_vote == 1)
                showPrivilege.add(TrainingGroupMessagePrivilegeBean(7, R.mipmap.x_home_pop_vote, getString(R.string.action_vote)))
            if (trainingGroupDetailDataBean.can_add_questionnaire == 1)
                showPrivilege.add(TrainingGroupMessagePrivilegeBean(8, R.mipmap.x_home_pop_questionnaire, getString(R.string.action_ques)))
        }

        if (trainingGroupDetailDataBean.can_ask_questions == 1)
            showPrivilege.add(TrainingGroupMessagePrivilegeBean(9, R.mipmap.x_home_pop_interlocution, getString(R.string.action_ask)))


    }

    // 初始化特权按钮的分页gridview
    private fun initIconTable(trainingGroupDetailDataBean: TrainingGroupDetailDataBean) {

        // 页数 = 特权总数/8 向上取整
        val count = Math.ceil(showPrivilege.size * 1.0 / 8).toInt()

        // Each page is a GridView whose adapter gets the whole list, its page index and a page
        // size of 8. The page count is ceil(n / 8), so 9 privileges make 2 pages and 8 make 1.
        for (i in 0 until count) {
            // 每页一个GridView
            val gridView = View.inflate(this, R.layout.item_live_gift_gridview, null) as GridView

            gridView.adapter = TrainingGroupMessagePrivilegeAdapter(this, showPrivilege, i, 8, trainingGroupDetailDataBean.id)

            pageList.add(gridView)
        }

        // The pager shows the views already stored in pageList.
        vp_type_content.adapter = MyViewPagerAdapter()

        // 显示图标点
        if (count > 1) {
            // Dots appear only for more than one page, and the first dot starts focused. With a
            // single page, points stays empty and the dot row is hidden.
            ll_type_point.visibility = View.VISIBLE
            ll_type_point.removeAllViews()
            for (i in 0 until count) {
                val iv_point = ImageView(this)
                iv_point.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null)
                if (i == 0) {
                    iv_point.setImageResource(R.mipmap.home_company_focus)
                } else {
                    iv_point.setImageResource(R.mipmap.home_company_unfocus)
                }
                iv_point.setPadding(8, 0, 8, 0)
                points.add(iv_point)
                ll_type_point.addView(iv_point)
            }
        } else {
            ll_type_point.visibility = View.GONE
        }

        vp_type_content.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                // Marks only the dot of the selected page as focused. This indexes points up to
                // count, which matches the number of dots added.
                for (i in 0 until count) {
                    if (i == position) {
                        points[i].setImageResource(R.mipmap.home_company_focus)
                    } else {
                        points[i].setImageResource(R.mipmap.home_company_unfocus)
                    }
                }
            }
        })
    }

    /**
     * 填充发送者的信息，需要手动填充的数据，这里的数据是不一定完整的
     */
    private fun setSenderInfo(TGBean: TrainingGroupBean) {
        // The fields of the current user and group are filled here, because composed beans arrive
        // with only their content.
        TGBean.user_id = UserAccout.getUserInfo()?.userId
        TGBean.isRead = true
        TGBean.name = IMConstant.IM_COMPANY_NAME
        TGBean.user_des = IMConstant.IM_ROLE_NAME
        TGBean.user_head = UserAccout.getUserInfo()?.avatar_thumb
        // sendtime is the local key for this row. findMsg matches send callbacks by it, and a
        // local recall deletes the stored row by it.
        TGBean.sendtime = System.currentTimeMillis()
        TGBean.training_class_id = trainingGroupDetailDataBean!!.id
        TGBean.group_icon = trainingGroupDetailDataBean!!.cover_thumb
        TGBean.group_name = trainingGroupDetailDataBean!!.title
        // status 1 marks the row as sending until onSendMsgCallback sets 0 or 2.
        TGBean.status = 1
    }

    /**
     * Takes a bean composed elsewhere. It is stamped before saving, so the stored row carries
     * sendtime and group id. This handler notifies messageAdapter directly rather than through
     * refreshAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(TGBean: TrainingGroupBean) {
        setSenderInfo(TGBean)
        showData.add(0, TGBean)
        DatabaseHelper.save(TGBean)
        messageAdapter?.notifyDataSetChanged()
        TGChartMgr.get().sendTGMessage(TGBean, trainingGroupDetailDataBean!!.im_group, 0)
        rv_content?.scrollToPosition(0)
    }

    /**
     * Rebuilds the member list in the server shape, which is the reverse of transformData. It sets
     * the list and its count on the shared detail bean, so the next detail screen shows them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(members: ArrayList<GroupMemberInfo>) {
        (members).apply {
            val data = ArrayList<TrainingGroupMemberBean>()
            forEach {
                val trainingGroupMemberBean = TrainingGroupMemberBean()
                trainingGroupMemberBean.user = it.user_id
                trainingGroupMemberBean.avatar = it.avatar
                trainingGroupMemberBean.avatar_thumb = it.avatar_thumb
                trainingGroupMemberBean.nickname = it.nickname
                trainingGroupMemberBean.nickname_first_pinyin = it.first_letter
                trainingGroupMemberBean.can_delete = if (it.can_delete) 1 else 0

                var trainingGroupMemberIconBean = TrainingGroupMemberIconBean()
                trainingGroupMemberIconBean.color = it.icon_color
                trainingGroupMemberIconBean.title = it.icon_title
                trainingGroupMemberBean.icon = trainingGroupMemberIconBean

                data.add(trainingGroupMemberBean)
            }
            trainingGroupDetailDataBean?.members = data
            trainingGroupDetailDataBean?.member_count = size
        }
    }

    /**
     * Dispatches composed messages by type: 1 text, 5 video, 3 picture and 4 voice. Other types
     * are ignored, and so is every message if no group detail was loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(TGBean: EventBusTrainingGroupMessageBean) {
        if (trainingGroupDetailDataBean != null) {
            when (TGBean.getType()) {
                // 文字消息
                1 -> {
                    sendTextMessage(TGBean.getContent())
                }
                // 视频消息
                5 -> {
                    sendVideoMessage(TGBean.video_path, TGBean.image_path)
                }
                // 图片消息
                3 -> {
                    sendPicMessage(TGBean.getList())
                }
                // 语音消息
                4 -> {
                    sendVoice(TGBean.getVoice_file(), TGBean.getDuration())
                }
            }
        }
    }


    /**
     * 发送视频消息
     */
    private fun sendVideoMessage(videoPath: String, imagePath: String) {
        val TGBean = TrainingGroupBean()
        TGBean.type = 5
        TGBean.localUrl = imagePath

        // The row's width and height come from the outHeight and outWidth of the options
        // BitmapUtil returns for the cover image.
        var imageOption = BitmapUtil.getOption(TGBean.localUrl)
        TGBean.image_height = imageOption.outHeight
        TGBean.image_width = imageOption.outWidth

        TGBean.localVideoPath = videoPath
        setSenderInfo(TGBean)
        DatabaseHelper.save(TGBean)
        showData.add(0, TGBean)
        refreshAdapter()
        // VideoSendListener receives this activity and the row itself, which lets it report on
        // that exact bean.
        TGChartMgr.get().sendTGVideoMessage(TGBean, trainingGroupDetailDataBean!!.im_group, VideoSendListener(this, TGBean))
        rv_content.scrollToPosition(0)
    }

    /**
     * Returns the first shown row with this sendtime, or null if it has been removed or was never
     * shown.
     */
    private fun findMsg(sendTime: Long): TrainingGroupBean? {
        return showData.find {
            sendTime == it.sendtime
        }
    }

    /**
     * 监听发送消息回调
     */
    override fun onSendMsgCallback(code: Int, status: Int, message: Message) {
        // Sent messages are matched by the sendtime inside their bean, because the row has no
        // rong_msg_id until this callback. Code 0 sets status 0 and code -1 sets status 2. Any
        // other code keeps the status but still stores the ids and saves.
        if (message.content is TrainingGroupMessage) {
            val TGMessage = message.content as TrainingGroupMessage
            val trainingGroupBean = findMsg(TGMessage.messageBean.sendtime)
            if (trainingGroupBean != null) {
                // 根据返回的code判断发送成功还是失败
                if (code == 0) {
                    trainingGroupBean.status = 0
                } else if (code == -1) {
                    trainingGroupBean.status = 2
                }
                trainingGroupBean.rong_msg_id = message.uId
                trainingGroupBean.user_id = UserAccout.getUserInfo()?.userId
                trainingGroupBean.name = IMConstant.IM_COMPANY_NAME
                trainingGroupBean.user_head = UserAccout.getUserInfo()?.avatar_thumb
                DatabaseHelper.save(trainingGroupBean)
                messageAdapter?.notifyDataSetChanged()
            }
        } else if (message.content is RecallMessage) {
            // A recall that the server accepted removes the matching row. If no row matches,
            // remove(null) changes nothing, but the stored row is still deleted by the full
            // msgUid.
            if (code == 0) {
                // 撤回成功
                message.content.apply {
                    if (this is RecallMessage) {
                        var msgUid = this.msgUid
                        var trainingGroupBean = showData.find {
                            // contains() rather than equality, so msgUid may carry more than the
                            // id. Rows without a rong_msg_id are skipped.
                            !TextUtils.isEmpty(it.rong_msg_id) && msgUid.contains(it.rong_msg_id)
                        }
                        showData.remove(trainingGroupBean)
                        messageAdapter?.notifyDataSetChanged()
                        DatabaseHelper.deleteGroupByRongMsgId(msgUid)
                        ToastUtils.showToast("撤回成功")
                    }
                }
            } else {
                // 撤回失败
                ToastUtils.showToast("撤回失败")
            }
        }
    }

    /**
     * Required by IMMicroClassListener; this screen does not use it.
     */
    override fun onGetLiveUserCount(count: Int) {

    }

    /**
     * Required by IMMicroClassListener; this screen does not use it.
     */
    override fun onJoinGroupCallback(code: Int, msg: String, roomid: String) {

    }

    override fun onBackClick(view: View?) {
        // The result is set before delegating, so a caller waiting on a request code receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK, Intent())
        super.onBackClick(view)
    }

    /**
     * 发送输入框中的文字
     */
    private fun sendText() {
        // Trimmed first, so input of only whitespace is rejected like empty input.
        var inputValue = et_input_content.text.toString().trim()

        if (inputValue.isEmpty()) {
            ToastUtils.showToast("请输入消息内容")
            return
        }

        if (trainingGroupDetailDataBean != null) {
            sendTextMessage(inputValue)
            et_input_content.setText("")
            // The field is cleared and the keyboard hidden only after a send has been started.
            hideInputMethod()
        } else {
            ToastUtils.showToast("消息发送失败，请稍后重试")
        }
    }

    /**
     * 发送文字消息
     */
    private fun sendTextMessage(content: String) {
        // The row is shown and saved before the send starts, so it appears at once with status 1.
        // The scroll to 0 brings the newest row into view.
        val TGBean = TrainingGroupBean()
        TGBean.type = 1
        TGBean.content = content
        setSenderInfo(TGBean)
        showData.add(0, TGBean)
        DatabaseHelper.save(TGBean)
        refreshAdapter()

        TGChartMgr.get().sendTGMessage(TGBean, trainingGroupDetailDataBean!!.im_group, 0)

        rv_content.scrollToPosition(0)

    }


    override fun onClick(view: View?) {
        when (view?.id) {
        // toolbar 上的按钮
            R.id.img_info -> {
                // 培训班详情
                var trainingGroupDetailDataBean = img_info.tag
                if (trainingGroupDetailDataBean != null) {
                    var trainingGroupInfoBean = transformData(trainingGroupDetailDataBean as TrainingGroupDetailDataBean)
                    TrainingGroupDetailActivity.start(this, trainingGroupInfoBean)
                }
            }
            R.id.iv_scroll_top -> {
                // Also expands the header, so the top of the screen is fully visible.
                if (showData.size > 0) {
                    rv_content.scrollToPosition(0)
                    abl_top_content.setExpanded(true)
                }
            }
            R.id.iv_scroll_bottom -> {
                // Needs at least two rows: with one row totalSize is 0 and nothing moves. The
                // header collapses first to give the list more room.
                var totalSize = showData.size - 1
                if (totalSize > 0) {
                    abl_top_content.setExpanded(false)
                    rv_content.scrollToPosition(totalSize)
                }
            }
            R.id.tv_message_filtrate -> {
                if (trainingGroupDetailDataBean == null)
                    return
                // Every toggle rebuilds the list from the database; unsent rows that are only in
                // memory are dropped.
                isAllMessage = !isAllMessage
                showData.clear()
                hasOlderMessage = true
                var data: List<TrainingGroupBean>? = null
                if (isAllMessage) {
                    tv_message_filtrate.text = "只看任务"
                    ll_bottom_content.visibility = View.VISIBLE
                    // Starts at offset 0 because showData was just cleared. Later pages come from
                    // onScrolled.
                    DatabaseHelper.queryWhereOrderPage(TrainingGroupBean::class.java, "training_class_id", arrayOf(trainingGroupDetailDataBean!!.id), "sendtime", showData.size, PAGE_SIZE)?.let {
                        data = it
                    }
                } else {
                    tv_message_filtrate.text = "查看全部"
                    ll_bottom_content.visibility = View.GONE
                    // Queries only task types for this class. onScrolled skips paging while
                    // isAllMessage is false, so this single result is all that shows.
                    DatabaseHelper.queryInWhereEquals(TrainingGroupBean::class.java,
                            "type",
                            arrayOf(103, 101, 104, 105, 106, 107, 108, 109),
                            "training_class_id",
                            trainingGroupDetailDataBean!!.id,
                            "sendtime",
                            300)?.let {
                        data = it
                    }
                }
                // 设置数据
                data?.apply {
                    if (size > 0) {
                        showData.addAll(this)
                    }
                }

                refreshAdapter()
            }
            R.id.tv_send_message -> {
                sendText()
            }
        //其他操作的特权按钮
            R.id.iv_other_message -> {
                // The keyboard is hidden and focus cleared before the panel is shown, because
                // gaining focus would hide the panel again.
                if (ll_message_type.visibility == View.VISIBLE) {
                    ll_message_type.visibility = View.GONE
                } else {
                    InputTools.HideKeyboard(view)
                    et_input_content.clearFocus()
                    ll_message_type.visibility = View.VISIBLE
                }
            }

        }

    }


    /**
     * 发送语音消息
     */
    fun sendVoice(voiceFile: String, duration: Long) {

        val TGMessage = TrainingGroupBean()
        TGMessage.type = 4
        TGMessage.localUrl = voiceFile
        // The Long duration is cut to Int for the row.
        TGMessage.duration = duration.toInt()
        TGMessage.isRead = true
        setSenderInfo(TGMessage)
        showData.add(0, TGMessage)
        DatabaseHelper.save(TGMessage)
        refreshAdapter()

        TGChartMgr.get().sendTGVoiceMessage(TGMessage, trainingGroupDetailDataBean!!.im_group, object : MicroClassChatMgr.sendMessageStatusListener {
            override fun onSendFinish(messageId: String, result: Int) {
                // Posted to the list view so the status change and refresh run on the UI thread.
                rv_content?.post {
                    // Results 1 and 3 mark the row as failed (status 2) and save it. Other results
                    // leave the status unchanged here.
                    if (result == 1 || result == 3) {
                        TGMessage.status = 2
                        // 修改数据库状态
                        DatabaseHelper.save(TGMessage)
                        refreshAdapter()
                    }
                }

            }

            override fun onProgress(messageId: String, progress: Double) {
                // 进度值的回调，最终的状态由onSendFinish返回
            }
        }, 0)

        rv_content.scrollToPosition(0)

    }


    fun sendPicMessage(imageBeansItem: List<ImageBean>) {
        // Each picture gets its own row, sendtime, save and send. The last picture in the list
        // ends up at position 0. An empty list sends nothing and only scrolls.
        imageBeansItem.forEach {
            val TGBean = TrainingGroupBean()
            TGBean.type = 3
            TGBean.localUrl = it.path
            var imageOption = BitmapUtil.getOption(TGBean.localUrl)
            TGBean.image_height = imageOption.outHeight
            TGBean.image_width = imageOption.outWidth

            setSenderInfo(TGBean)
            DatabaseHelper.save(TGBean)
            showData.add(0, TGBean)
            refreshAdapter()
            // PicSendListener receives this activity and the row itself, which lets it report on
            // that exact bean.
            TGChartMgr.get().sendTGImageMessage(TGBean, trainingGroupDetailDataBean!!.im_group, PicSendListener(this, TGBean), 0)
        }

        rv_content.scrollToPosition(0)

    }

    /**
     * 按下位置在消息类型面板上方时隐藏面板
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Compares the raw screen y of a press with the panel's top edge. A press above the panel
        // hides it 100 ms later, and the touch is still dispatched as usual.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            var position = IntArray(2)
            ll_message_type.getLocationOnScreen(position)
            val oy = position[1]
            val y = ev.rawY
            // 消息类型
            if (y > 0 && y < oy) {
                if (ll_message_type.visibility == View.VISIBLE) {
                    ll_message_type.postDelayed({
                        ll_message_type.visibility = View.GONE
                    }, 100)

                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Incoming group messages are stamped with the sender details, the message uId and the sent
     * time, then saved whatever group they belong to.
     */
    override fun onReceiveMsg(message: Message) {
        if (message.content is TrainingGroupMessage) {
            var TGMessage = message.content as TrainingGroupMessage
            TGMessage.messageBean.apply {
                user_id = TGMessage.userInfo.userId
                user_head = TGMessage.userInfo.portraitUri.toString()
                name = TGMessage.userInfo.name
                rong_msg_id = message.uId
                sendtime = message.sentTime
                DatabaseHelper.save(this)
            }

            var targetId = message.targetId
            // Only rows for this group touch the list. Messages for other groups are forwarded as
            // ReceivePushEvent.
            if (targetId == trainingGroupDetailDataBean!!.im_group) {
                rv_content?.post {
                    // 培训班已关闭
                    if (TGMessage.messageBean.type == 1000) {
                        DialogUtils.showBlockingMessage(this, getString(R.string.t_group_finish), DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        })
                    } else {
                        // 主界面的消息
                        if (isAllMessage) {
                            showData.add(0, TGMessage.messageBean)
                        } else {
                            when (TGMessage.messageBean.type) {
                                103, 101, 104, 105, 106, 107, 108, 109 -> {
                                    showData.add(0, TGMessage.messageBean)
                                }
                            }

                        }

                        refreshAdapter()
                        rv_content?.scrollToPosition(0)

                        // Type 1001 lists removed users as comma-separated ids. With kick_user_id
                        // "12,34" and current user id "34", indexOf gives 1, so the user sees the
                        // dialog and the screen closes. The notice row is added before this check.
                        if (TGMessage.messageBean.type == 1001) {
                            // 踢出班级的通知
                            if (TGMessage.messageBean.kick_user_id.split(",").indexOf(UserAccout.getUserId()) != -1) {
                                // 退出培训班
                                DialogUtils.showBlockingMessage(this, getString(R.string.t_group_kick_user), DialogInterface.OnClickListener { dialog, _ ->
                                    dialog.dismiss()
                                    finish()
                                })
                                return@post
                            }
                        }
                    }

                }
            } else {
                EventBus.getDefault().post(ReceivePushEvent(message))
            }

        } else if (message.content is RecallMessage && message.targetId == trainingGroupDetailDataBean!!.im_group) {
            var recalledBean: TrainingGroupBean? = null
            message.content.apply {
                if (this is RecallMessage) {
                    var msgUid = this.msgUid
                    // A msgUid that is empty or equal to "1" falls back to matching cmsgid against
                    // ext6.
                    if (!TextUtils.isEmpty(msgUid) && msgUid != "1") {
                        recalledBean = showData.find {
                            msgUid.equals(it.rong_msg_id)
                        }
                    } else {
                        if (!TextUtils.isEmpty(cmsgid)) {
                            recalledBean = showData.find {
                                cmsgid.equals(it.ext6)
                            }
                        }
                    }
                }
            }

            // Removed only from the list here; TGChartMgr.parseIMMessage deletes the database row
            // by the same id.
            if (recalledBean != null) {
                rv_content?.post {
                    // Posted so the removal runs on the UI thread.
                    showData.remove(recalledBean!!)
                    refreshAdapter()
                }
            }
        } else if (message.content is UpdateStatuMessage) {
            // Applies only when the room is this group's IM group. An empty target means every
            // user; otherwise the current user's id must appear in the comma-separated target
            // list.
            var updateStatuMessage = (message.content as UpdateStatuMessage)
            if (updateStatuMessage.room == trainingGroupDetailDataBean!!.im_group) {
                var msgUid = updateStatuMessage.msgUid
                if (updateStatuMessage.target.isNullOrEmpty() || updateStatuMessage.target.split(",").indexOf(UserAccout.getUserId()) != -1) {
                    // 根据填充
                    var trainingGroupBean = if (!TextUtils.isEmpty(msgUid) && msgUid != "1") {
                        showData.find {
                            // Unlike a recall, this match ignores case.
                            msgUid.equals(it.rong_msg_id, true)
                        }
                    } else {
                        if (!TextUtils.isEmpty(updateStatuMessage.cmsgid)) {
                            showData.find {
                                updateStatuMessage.cmsgid.equals(it.ext6)
                            }
                        } else {
                            null
                        }
                    }
                    if (trainingGroupBean != null) {
                        // Status 1 sets is_end and status 2 sets finish_status. Only the row in
                        // memory changes; nothing is saved here.
                        when (updateStatuMessage.status) {
                            1 -> {
                                trainingGroupBean.is_end = 1
                            }
                            2 -> {
                                trainingGroupBean.finish_status = 1
                            }
                        }


                        rv_content?.post {
                            refreshAdapter()
                        }
                    }
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Runs only for touches that no view consumed.
        LogUtils.e("@@@", "11111111111111111111")
        return super.onTouchEvent(event)
    }

    // viewPage 适配器
    private inner class MyViewPagerAdapter : PagerAdapter() {

        /**
         * Pages are the prebuilt views in pageList, and each view is also its own key, so identity
         * is enough to match them.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            return pageList.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removing the view lets instantiateItem add the same stored view again when the page
            // returns.
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pageList[position])
            return pageList[position]
        }
    }
}
