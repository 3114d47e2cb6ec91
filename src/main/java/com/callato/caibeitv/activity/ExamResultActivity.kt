/*
 * Shows the result of one exam and lets the user view past attempts, retake the exam, open the
 * rank list or share a snapshot of the result. The companion showActivity posts for the result,
 * parses it into ExamResultNewBean and starts the activity with three extras. onCreate then reads
 * those extras and runs initView, initData and initEvent in that order: pull-up paging is set
 * first, then the record list and header views are filled from the result, then listeners are
 * attached. questionBankBean decides every request path: a non-empty classId uses
 * QuestionBankRequest, otherwise examiId uses QuestionBankRequest2. All loading paths share one
 * lazily created progressDialog, which each success or failure callback dismisses.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSON
import com.cocosw.bottomsheet.BottomSheet
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.adapter.ExamResultAdapter
import com.callato.caibeitv.entity.CapurePicInfo
import com.callato.caibeitv.entity.ExamItemBean
import com.callato.caibeitv.entity.ExamRecordBean
import com.callato.caibeitv.entity.ExamRecordResponse
import com.callato.caibeitv.entity.ExamResultNewBean
import com.callato.caibeitv.entity.QuestionBankBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.extra.stats.LoginStateManager
import com.callato.caibeitv.listener.PageListener
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.network.request.QuestionBankRequest
import com.callato.caibeitv.network.request.QuestionBankRequest2
import com.callato.caibeitv.ui.view.AutoHeightImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.CapureUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout

import java.util.ArrayList
import java.util.HashMap

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * One onClick handles the share icon, the retake entry and the rank-list icon by comparing view
 * ids, so a new clickable view needs both a listener in initEvent and a branch there.
 */
class ExamResultActivity : BaseOneActivity(), View.OnClickListener {

    /** 进度框  */
    private var progressDialog: Dialog? = null
    /**
     * Keeps the screenshot-saving work so onDestroy can unsubscribe it. Each share tap replaces
     * the stored value with a new subscription.
     */
    private var shareSubscription: Subscription? = null
    /**
     * Comes from the DATA extra with a non-null cast in onCreate. Its classId and examiId choose
     * between the class-based and exam-based requests in retake, record viewing, paging and
     * sharing.
     */
    private var questionBankBean: QuestionBankBean? = null
    /**
     * Comes from the EXAM_DATA extra, or from a new empty ExamItemBean when that extra is missing.
     * Because of that fallback, the later examItemBean!! uses do not meet null after onCreate.
     */
    private var examItemBean: ExamItemBean? = null
    /**
     * Filled from the NEW_EXAM_RESULT_DATA extra in initData. It supplies every header view and
     * the examId used when paging.
     */
    private var examResult: ExamResultNewBean? = null
    /**
     * Created once in initData over mShowDatas. Paging adds rows to that same list, so
     * notifyDataSetChanged is enough to show them.
     */
    private var mAdapter: ExamResultAdapter? = null

    /**
     * Set by showShare to classId or examiId and reported together with the share channel.
     */
    private var id: String? = null
    /**
     * Holds the rows the adapter shows. It starts with the records embedded in the exam result,
     * and each page that getDataFromNet fetches is added to the end.
     */
    private var mShowDatas: ArrayList<ExamRecordBean> = ArrayList()
    /**
     * Starts at 2 because the first page of records already comes inside the exam result. After
     * each parsed response it goes up by one, so the first pull-up asks for page 2 and the next
     * asks for page 3.
     */
    private var mPage = 2
    /**
     * One listener is shared by all share platforms. Each of its callbacks detaches it from the
     * platform that called it.
     */
    private val plistener = ShareActionListener()
    /**
     * Set to 1 when id holds a classId and 2 when it holds an examiId.
     */
    private var fromtype = 1

    /**
     * 截屏
     */
    private fun cupure() {
        // The exam-info block is the area saved as the share image. If the layout has no such
        // view, the method returns before any dialog is shown.
        val infoLayout = findViewById<View>(R.id.ll_exam_info) as LinearLayout?

        if (infoLayout == null)
            return
        // The progress dialog is created on first use and reused by every loading path.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog!!.show()
        // 截屏
        val cardBitmap: Bitmap
        // The view is drawn into a bitmap here, on the calling thread. If that fails, the dialog
        // is dismissed before returning so it does not stay on screen.
        try {
            cardBitmap = CapureUtils.getCardBitmap(infoLayout)
        } catch (e: Exception) {
            ToastUtils.showSingleLongToast(R.string.pic_fail)
            progressDialog!!.dismiss()
            return
        }

        // The card is written to a file on the io scheduler and the result comes back on the main
        // thread. fromCallable emits the saved path once and then completes.
        shareSubscription = Observable
                .fromCallable<String> {
                    // 存储截屏
                    val info = CapurePicInfo()
                    // The card's teacher fields come from the question bank and the current user.
                    // The user lookups use ?. so a missing user leaves them null instead of
                    // throwing.
                    info.teacher_from = questionBankBean!!.teacherFrom
                    info.teacher_head = UserAccout.getUserInfo()?.avatar_thumb
                    info.teacher_name = UserAccout.getUserInfo()?.nickname
                    info.title = questionBankBean!!.title

                    val path = CapureUtils.getCapureBitmapPath(cardBitmap, infoLayout.context, info)
                    // An empty path is turned into an exception so the failure goes through
                    // onError, which shows the pic_fail toast.
                    if (TextUtils.isEmpty(path))
                        throw Exception("pic fail")
                    path
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<String>() {
                    // Runs after onNext when the save succeeds, so the dialog is dismissed there
                    // as well.
                    override fun onCompleted() {
                        progressDialog!!.dismiss()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.showSingleLongToast(R.string.pic_fail)
                        progressDialog!!.dismiss()
                    }

                    // Receives the saved image path and opens the share sheet with it.
                    override fun onNext(s: String?) {
                        progressDialog!!.dismiss()
                        showShare(s)
                    }
                })
    }

    /**
     * The extra is cast to a non-null type, so everything below depends on showActivity having put
     * the parsed result in the intent.
     */
    private fun initData() {
        examResult = getIntent().getSerializableExtra(NEW_EXAM_RESULT_DATA) as ExamResultNewBean
        if (examResult != null) {
            val list = examResult!!.recordList
            // These records become the first page of the list. getDataFromNet continues from page
            // 2.
            if (list != null && list.size > 0) {
                mShowDatas.addAll(list)
            }
            // The adapter is created only once and bound to the RecyclerView inside the
            // pull-to-refresh wrapper. Later calls only refresh it.
            if (mAdapter == null) {
                mAdapter = ExamResultAdapter(this, mShowDatas)
                val prrvContent = findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)
                val listView = prrvContent.refreshableView
                listView.adapter = mAdapter
            } else {
                mAdapter!!.notifyDataSetChanged()
            }

            (findViewById<View>(R.id.tv_title) as TextView).text = examResult?.examName
            // A showScore of 1 or 2 shows the detailed result block. Any other value shows the
            // reduced block, which only states how repeated attempts are scored.
            if (examResult != null && examResult!!.showScore == 1 || examResult != null && examResult!!.showScore == 2) {
                // In this branch, isQualify sets the status icon and score color. isRead then sets
                // the score text: 0 is pending review, 1 shows the score, 2 marks the paper
                // invalid and any other value shows "***". exceptionType 2 or 3 is applied last,
                // so it overrides the color. For example, isQualify=1, isRead=1 and
                // exceptionType=2 give the golden status icon, the numeric score and a red score
                // color.
                val llExamResultDisplayYes = findViewById<View>(R.id.ll_exam_result_display_yes) as LinearLayout
                llExamResultDisplayYes.visibility = View.VISIBLE
                val llExamResultDisplayNo = findViewById<View>(R.id.ll_exam_result_display_no) as LinearLayout
                llExamResultDisplayNo.visibility = View.GONE

                // 显示成绩并合格
                if (examResult != null && examResult!!.isQualify == 1) {
                    (findViewById<View>(R.id.iv_exam_result_status) as AutoHeightImageView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.iv_exam_result_status) as AutoHeightImageView).setImageResource(R.mipmap.icon_exam_result_status2)
                    (findViewById<View>(R.id.tv_exam_result) as TextView).setTextColor(ContextCompat.getColor(this, R.color.app_golden))
                    // 显示成绩并不合格
                } else if (examResult != null && examResult!!.isQualify == 2) {
                    (findViewById<View>(R.id.iv_exam_result_status) as AutoHeightImageView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.iv_exam_result_status) as AutoHeightImageView).setImageResource(R.mipmap.icon_exam_result_status3)
                    (findViewById<View>(R.id.tv_exam_result) as TextView).setTextColor(ContextCompat.getColor(this, R.color.app_1))
                } else if (examResult != null && examResult!!.isQualify == 3) {
                    (findViewById<View>(R.id.iv_exam_result_status) as AutoHeightImageView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.iv_exam_result_status) as AutoHeightImageView).setImageResource(R.mipmap.icon_exam_result_status1)
                    (findViewById<View>(R.id.tv_exam_result) as TextView).setTextColor(ContextCompat.getColor(this, R.color.red))
                }

                // 待批阅
                if (examResult != null && examResult!!.isRead == 0) {
                    (findViewById<View>(R.id.iv_exam_result_status) as AutoHeightImageView).visibility = View.INVISIBLE
                    (findViewById<View>(R.id.tv_exam_result) as TextView).setTextColor(ContextCompat.getColor(this, R.color.app_1))
                    (findViewById<View>(R.id.tv_exam_result) as TextView).text = "待批阅"
                    (findViewById<View>(R.id.tv_socre_text) as TextView).visibility = View.INVISIBLE
                    // 分数
                } else if (examResult != null && examResult!!.isRead == 1) {
                    (findViewById<View>(R.id.tv_exam_result) as TextView).text = examResult?.score
                    (findViewById<View>(R.id.tv_socre_text) as TextView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.ll_exam_exception) as LinearLayout).visibility = View.VISIBLE
                    // 答卷失效
                } else if (examResult != null && examResult!!.isRead == 2) {
                    (findViewById<View>(R.id.iv_exam_result_status) as AutoHeightImageView).visibility = View.INVISIBLE
                    (findViewById<View>(R.id.tv_exam_result) as TextView).setTextColor(ContextCompat.getColor(this, R.color.app_1))
                    (findViewById<View>(R.id.tv_exam_result) as TextView).text = "答卷失效"
                    (findViewById<View>(R.id.tv_socre_text) as TextView).visibility = View.INVISIBLE
                }else{
                    (findViewById<View>(R.id.iv_exam_result_status) as AutoHeightImageView).visibility = View.INVISIBLE
                    (findViewById<View>(R.id.tv_exam_result) as TextView).setTextColor(ContextCompat.getColor(this, R.color.app_1))
                    (findViewById<View>(R.id.tv_exam_result) as TextView).text = "***"
                    (findViewById<View>(R.id.tv_socre_text) as TextView).visibility = View.INVISIBLE

                }

                // 考试结果有问题
                if (examResult != null && examResult!!.exceptionType == 1) {
                    (findViewById<View>(R.id.iv_exception_type) as ImageView).visibility = View.INVISIBLE
                } else if (examResult != null && examResult!!.exceptionType == 2) {
                    (findViewById<View>(R.id.iv_exception_type) as ImageView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.iv_exception_type) as ImageView).setImageResource(R.mipmap.icon_exam_result_exception1)
                    (findViewById<View>(R.id.tv_exam_result) as TextView).setTextColor(ContextCompat.getColor(this, R.color.red))
                } else if (examResult != null && examResult!!.exceptionType == 3) {
                    (findViewById<View>(R.id.iv_exception_type) as ImageView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.iv_exception_type) as ImageView).setImageResource(R.mipmap.icon_exam_result_exception3)
                    (findViewById<View>(R.id.tv_exam_result) as TextView).setTextColor(ContextCompat.getColor(this, R.color.red))
                } else {
                    (findViewById<View>(R.id.iv_exception_type) as ImageView).visibility = View.INVISIBLE
                }


                // 多次考试时的取分方式
                if (examResult != null && examResult!!.scoreDisplayType == 1) {
                    (findViewById<View>(R.id.tv_score_display_type) as TextView).text = "(取最新分)"
                } else {
                    (findViewById<View>(R.id.tv_score_display_type) as TextView).text = "(取最高分)"
                }

                // 客观题和主观题得分是否展示
                if (examResult != null && examResult!!.showScore == 1) {
                    // showScore 1 shows the objective and subjective score breakdown. While isRead
                    // is 0, the subjective score reads as pending review instead of a number.
                    findViewById<LinearLayout>(R.id.ll_exam_result_show_score).visibility = View.VISIBLE
                    (findViewById<View>(R.id.tv_objective_score) as TextView).text = examResult?.objectiveScore
                    if (examResult != null && examResult!!.isRead == 0) {
                        (findViewById<View>(R.id.tv_subjective_score) as TextView).text = "待批阅"
                    } else {
                        (findViewById<View>(R.id.tv_subjective_score) as TextView).text = examResult?.subjectiveScore
                    }
                } else if (examResult != null && examResult!!.showScore == 2) {
                    // showScore 2 keeps the main result but hides the score breakdown.
                    findViewById<LinearLayout>(R.id.ll_exam_result_show_score).visibility = View.GONE
                }
            } else {
                // This branch handles any showScore other than 1 or 2 and hides the detailed
                // result block.
                val llExamResultDisplayYes = findViewById<View>(R.id.ll_exam_result_display_yes) as LinearLayout
                llExamResultDisplayYes.visibility = View.GONE
                val llExamResultDisplayNo = findViewById<View>(R.id.ll_exam_result_display_no) as LinearLayout
                llExamResultDisplayNo.visibility = View.VISIBLE

                // Only scoreDisplayType 1 gives the latest-score text. Every other value,
                // including 0, gives the highest-score text.
                if (examResult != null && examResult!!.scoreDisplayType == 1) {
                    (findViewById<View>(R.id.tv_score_display_type_no_display) as TextView).text = "(取最新分)"
                } else {
                    (findViewById<View>(R.id.tv_score_display_type_no_display) as TextView).text = "(取最高分)"
                }
            }
            (findViewById<View>(R.id.tv_question_count) as TextView).text = examResult?.questionCount
            (findViewById<View>(R.id.tv_total_score) as TextView).text = examResult?.totalScore
            (findViewById<View>(R.id.tv_score_display_type_title) as TextView).text = if (examResult != null && examResult!!.passType == 1) "合格分" else "合格率"
            (findViewById<View>(R.id.tv_score_display_title) as TextView).text = examResult?.scoreDisPlayTypeTitle
            // The user's own rank and the time it was last updated appear only when isRankVisible
            // is 1.
            if (examResult != null && examResult!!.isRankVisible == 1) {
                (findViewById<View>(R.id.ll_rank) as LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_rank) as TextView).text = if (examResult != null) examResult!!.myRank else null
                (findViewById<View>(R.id.tv_update_time) as TextView).text = getString(R.string.exam_rank_list_update_time, examResult!!.updateTime)
            } else {
                (findViewById<View>(R.id.ll_rank) as LinearLayout).visibility = View.GONE
            }
            // This icon is the click target that opens ExamRankListActivity, so hiding it also
            // removes that entry point.
            if (examResult != null && examResult!!.isRankingListVisible == 1) {
                (findViewById<View>(R.id.iv_exam_rank_list) as ImageView).visibility = View.VISIBLE
            } else {
                (findViewById<View>(R.id.iv_exam_rank_list) as ImageView).visibility = View.GONE
            }
            // retakeCount 0 shows the zero count and greys out the retake entry, making it
            // unclickable. A negative count hides the count text but leaves the entry clickable.
            // initEvent later sets an OnClickListener, which on Android makes the view clickable
            // again, so initEvent sets this false once more after attaching the listener.
            if (examResult!!.retakeCount == 0) {
                (findViewById<View>(R.id.tv_examination_reexamine_count) as TextView).text = getString(R.string.examination_reexamine_count, examResult!!.retakeCount)
                (findViewById<View>(R.id.ll_reexamine) as LinearLayout).setBackgroundResource(R.drawable.shape_examination_gray_bg)
                (findViewById<View>(R.id.ll_reexamine) as LinearLayout).isClickable = false
            } else if (examResult!!.retakeCount < 0) {
                (findViewById<View>(R.id.tv_examination_reexamine_count) as TextView).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.tv_examination_reexamine_count) as TextView).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_examination_reexamine_count) as TextView).text = getString(R.string.examination_reexamine_count, examResult!!.retakeCount)
            }
            //是否展示 重考入口 0表示不展示
            if (examResult!!.allowRetake == 0) {
                (findViewById<View>(R.id.ll_reexamine) as LinearLayout).visibility = View.GONE
                (findViewById<View>(R.id.tv_score_display_type) as TextView).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.ll_reexamine) as LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_score_display_type) as TextView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Special channels hide the share icon. Its click listener is still attached below.
     */
    private fun initEvent() {
        if (MainApplication.getInstance().isSpecialChannel()) {
            val shareView = findViewById<View>(R.id.iv_share) as ImageView
            shareView.visibility = View.GONE
        } else {
            val shareView = findViewById<View>(R.id.iv_share) as ImageView
            shareView.visibility = View.VISIBLE
        }
        findViewById<View>(R.id.iv_share).setOnClickListener(this)
        findViewById<View>(R.id.ll_reexamine).setOnClickListener(this)
        if (examResult?.retakeCount == 0) {
            findViewById<View>(R.id.ll_reexamine).isClickable = false
        }
        // The rank-list icon gets the shared click listener even when initData has hidden it.
        findViewById<View>(R.id.iv_exam_rank_list).setOnClickListener(this)
        //加载更多
        (findViewById<View>(R.id.prrv_content) as PullToRefreshRecyclerView).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            // Left empty because initView allows only pulling from the end.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }

            // Loads the next page for this exam. examResult!! relies on initData having run first,
            // which onCreate ensures.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                this@ExamResultActivity.getDataFromNet(this@ExamResultActivity.examResult!!.examId)
            }

        })

        // The item listener is attached only if initData created the adapter, which happens only
        // when a result was present.
        if (mAdapter != null) {
            mAdapter!!.setOnItemClickListener(object : ExamResultAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // 查看答案
                    val bean = mShowDatas[position]
                    getExamResult(bean)

                    // The tracking event is sent right after the request is started. It does not
                    // wait for the result.
                    val eventTracker = EventTracker.create("100600040004")
                            .setMaterialId(EventTracker.getSourceType(true))
                            .setTargetIdFromCache()
                    eventTracker.send()
                }
            })
        }
    }

    /**
     * Sets up the screen from the intent extras that showActivity provides.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_result)
        addWatermark()

        // Cast to a non-null type, so this activity must be opened with a QuestionBankBean under
        // DATA.
        questionBankBean = intent.getSerializableExtra(DATA) as QuestionBankBean
        // Falls back to an empty bean so the !! uses in the click and request code do not meet
        // null.
        examItemBean = if (intent.getSerializableExtra(EXAM_DATA) != null) {
            intent.getSerializableExtra(EXAM_DATA) as ExamItemBean
        } else {
            ExamItemBean()
        }


        // Order matters here. initData creates the adapter that initEvent attaches its item
        // listener to, and initEvent turns the retake entry unclickable again after setting its
        // listener.
        initView()
        initData()
        initEvent()
    }

    /**
     * Starts a timed event keyed by this class name. onStop finishes the event with the same key.
     */
    override fun onStart() {
        super.onStart()
        EventTracker.create("100600040001")
                .setTargetIdFromCache()
                .setMaterialId(EventTracker.getSourceType(true))
                .startEvent(ExamResultActivity::class.java.name)
    }

    /**
     * Closes the timed event that onStart opened.
     */
    override fun onStop() {
        super.onStop()
        EventTracker.create("100600040001")
                .setTargetIdFromCache()
                .setMaterialId(EventTracker.getSourceType(true))
                .finishEvent(ExamResultActivity::class.java.name)
    }

    /**
     * Unsubscribing stops the screenshot result from reaching its callbacks once the activity is
     * being destroyed.
     */
    override fun onDestroy() {
        shareSubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Only pull-up from the end is allowed, which makes the list load more pages instead of
     * refreshing.
     */
    private fun initView() {
        (findViewById<View>(R.id.prrv_content) as PullToRefreshRecyclerView).setMode(PullToRefreshBase.Mode.PULL_FROM_END)

    }

    override fun onClick(view: View?) {
        // Dispatches on the view id. A null view or an unknown id does nothing.
        if (view != null && view.id == R.id.iv_share) {
            val eventTracker = EventTracker.create("100600040002")
                    .setMaterialId(EventTracker.getSourceType(true))
                    .setTargetIdFromCache()
            eventTracker.send()
            // 截屏
            cupure()
        } else if (view != null && view.id == R.id.ll_reexamine) {
            //重新再考
            val eventTracker = EventTracker.create("100600040003")
                    .setMaterialId(EventTracker.getSourceType(true))
                    .setTargetIdFromCache()
            eventTracker.send()

            //统计(exam_id:考试的Id)
            var map: HashMap<String, String> = HashMap()
            // A missing exam id is logged as an empty string, because the map holds only String
            // values.
            map.put("exam_id", if (examItemBean!!.id == null) "" else examItemBean!!.id)
            EventStatistics.getInstance().logEvent("13000000", "exam_retake", System.currentTimeMillis(), 0, map)

            // A non-empty classId takes precedence over examiId. When both are empty, the retake
            // events are logged but nothing is fetched.
            if (!TextUtils.isEmpty(questionBankBean!!.classId)) {
                fetchData(questionBankBean!!.classId)
            } else if (!TextUtils.isEmpty(questionBankBean!!.examiId)) {
                fetchDataExam(questionBankBean!!.examiId, questionBankBean!!.main_type)
            }
        } else if (view != null && view.id == R.id.iv_exam_rank_list) {
            // Logs the rank-list tap before opening ExamRankListActivity with the exam name, the
            // ids from the question bank and the major id.
            val eventTracker = EventTracker.create("100600040005")
                    .setMaterialId(EventTracker.getSourceType(true))
                    .setTargetIdFromCache()
            eventTracker.send()

            //跳转到考试排行榜界面
            ExamRankListActivity.start(this@ExamResultActivity, if (examResult != null) examResult!!.examName else null, questionBankBean!!.examiId,
                    questionBankBean!!.classId, questionBankBean!!.classId, examItemBean!!.majorId)
        }
    }

    /**
     * A non-empty classId becomes the reported id with fromtype 1. Otherwise the examiId is used
     * with fromtype 2, even when it is empty or null.
     */
    private fun showShare(path: String?) {
        if (!TextUtils.isEmpty(questionBankBean?.classId)) {
            id = questionBankBean?.classId
            fromtype = 1
        } else {
            id = questionBankBean?.examiId
            fromtype = 2
        }
        // Builds a grid bottom sheet from the share menu. The which value passed to the listener
        // is the id of the tapped menu item.
        BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog).grid().title(R.string.share_to).sheet(R.menu.shareitem)
                .listener(object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        when (which) {
                            // Every branch shares the saved screenshot file by path. The share is
                            // reported to LoginStateManager as soon as it is started, whatever its
                            // outcome.
                            R.id.share_qq -> {
                                val sp = Platform.ShareParams()
                                sp.setShareType(Platform.SHARE_IMAGE)
                                sp.setImagePath(path)
                                val qq = ShareSDK.getPlatform(QQ.NAME)
                                qq.setPlatformActionListener(plistener)
                                qq.share(sp)
                                //截屏分享
                                LoginStateManager.reportShareTestResults(questionBankBean?.collectionId, id, fromtype, "qq")
                            }
                            // Unlike the other channels, the Weibo branch sets no share type and
                            // shows a toast right away saying the share continues in the
                            // background.
                            R.id.share_sina_weibo -> {
                                val sp = Platform.ShareParams()
                                sp.setImagePath(path)
                                val weibo = ShareSDK.getPlatform(SinaWeibo.NAME)
                                weibo.setPlatformActionListener(plistener)
                                weibo.SSOSetting(false)
                                weibo.share(sp) // 执行图文分享
                                ToastUtils.getToast(R.string.share_background).show()
                                //截屏分享
                                LoginStateManager.reportShareTestResults(questionBankBean?.collectionId, id, fromtype, "weibo")
                            }
                            // WeChat chat sharing sends the image type, just like the QQ branch.
                            R.id.share_weixin -> {
                                val sp = Platform.ShareParams()
                                sp.setShareType(Platform.SHARE_IMAGE)
                                sp.setImagePath(path)
                                val wechat = ShareSDK.getPlatform(Wechat.NAME)
                                wechat.setPlatformActionListener(plistener)
                                wechat.share(sp)
                                //截屏分享
                                LoginStateManager.reportShareTestResults(questionBankBean?.collectionId, id, fromtype, "wechat")
                            }
                            // Moments sharing uses a separate WeChat platform and is reported
                            // under its own channel name.
                            R.id.share_weixin_circle -> {
                                val sp = Platform.ShareParams()
                                sp.setShareType(Platform.SHARE_IMAGE)
                                sp.setImagePath(path)
                                val moments = ShareSDK.getPlatform(WechatMoments.NAME)
                                moments.setPlatformActionListener(plistener)
                                moments.share(sp)
                                //截屏分享
                                LoginStateManager.reportShareTestResults(questionBankBean?.collectionId, id, fromtype, "wechat_timeline")
                            }
                        }
                    }
                }).show()
    }

    /**
     * Opens a past attempt on the exam-based path. again=false together with recordId asks for
     * that attempt's answers, not a new paper.
     */
    private fun getExamResultWithData(examiId: String?, mainType: Int, recordId: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog!!.show()

        val request = object : QuestionBankRequest2(examiId) {
            override fun onGetFailure(message: String) {
                progressDialog!!.dismiss()
                ToastUtils.showLongToast(message)
            }

            // Logs the view and opens QuestionBankActivity without finishing this screen, so Back
            // returns to the result. The retake paths finish it instead.
            override fun onGetSuc(bean: QuestionBankBean) {
                progressDialog!!.dismiss()

                //统计(exam_id:考试的Id)
                var map: HashMap<String, String> = HashMap()
                map.put("exam_id", if (examItemBean!!.id == null) "" else examItemBean!!.id)
                EventStatistics.getInstance().logEvent("13000000", "exam_rsults", System.currentTimeMillis(), 0, map)

                QuestionBankActivity.start(this@ExamResultActivity, bean, examItemBean)
            }
        }

        // mainType carries main_type from the question bank. A major course is added only when the
        // exam item is marked as major.
        request.setType(mainType)
        request.setAgain(false)
        request.setRecordId(recordId)
        request.setProject(questionBankBean!!.isProject)
        if (examItemBean!!.isMajor) {
            request.setMajorCourse(examItemBean!!.majorId)
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * The class-based counterpart of getExamResultWithData, used when the question bank has a
     * classId.
     */
    private fun getExamResultData(classId: String, recordId: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog!!.show()

        val request = object : QuestionBankRequest(classId) {
            override fun onGetFailure(message: String) {
                progressDialog!!.dismiss()
                ToastUtils.showLongToast(message)
            }

            override fun onGetSuc(bean: QuestionBankBean) {
                progressDialog!!.dismiss()

                //统计(exam_id:考试的Id)
                var map: HashMap<String, String> = HashMap()
                map.put("exam_id", if (examItemBean!!.id == null) "" else examItemBean!!.id)
                EventStatistics.getInstance().logEvent("13000000", "exam_rsults", System.currentTimeMillis(), 0, map)

                QuestionBankActivity.start(this@ExamResultActivity, bean, examItemBean)
            }
        }

        // Same settings as the exam-based path, but project status goes through setIsProject and
        // no type or major course is sent.
        request.setAgain(false)
        request.setIsProject(questionBankBean!!.isProject)
        request.setRecordId(recordId)
        HttpManager.getInstance().get(request)
    }

    /**
     * 列表数据
     */
    private fun getDataFromNet(examId: String) {
        // Asks for 10 records per page, using mPage as the page number.
        val request = UrlParamsRequest()
        request.put("pageSize", 10)
        request.put("examId", examId)
        request.put("page", mPage)
        // Project question banks send the classId as assertId, and others send it as classId.
        // showActivity follows the same rule.
        if (questionBankBean!!.isProject) {
            request.put("assertId", questionBankBean?.classId)
        } else {
            request.put("classId", questionBankBean?.classId)
        }
        val url = Constant.URL_NEW_EXAM_RECORD_LIST
        HttpManager.getInstance().post(object : JsonCallback(url, request) {
            // Ending the refresh lets the user pull again. mPage is unchanged, so a retry asks for
            // the same page.
            override fun onFailure(code: Int, errorDescribe: String?) {
                val prrvContent = findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)
                prrvContent?.onRefreshComplete()
                ToastUtils.getToast(errorDescribe).show()
            }

            // The refresh indicator is stopped before parsing, so it ends even when the data is
            // bad.
            override fun onSucceed(content: String?) {
                val prrvContent = findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)
                prrvContent?.onRefreshComplete()
                val examRecordBeans = JSON.parseObject(content, ExamRecordResponse::class.java)
                if (examRecordBeans != null) {
                    val dataList = examRecordBeans.recordList
                    // A non-empty page is added to the shared list and shown. An empty page turns
                    // pulling off, so no more pages are requested.
                    if (dataList != null && dataList.size != 0) {
                        mShowDatas.addAll(dataList)
                        if (mAdapter != null) mAdapter?.notifyDataSetChanged()
                    } else {
                        val prrvContent = findViewById<PullToRefreshRecyclerView>(R.id.prrv_content)
                        prrvContent?.setMode(PullToRefreshBase.Mode.DISABLED)
                    }
                    // The page number goes up after any parsed response, including an empty one.
                    mPage++
                } else {
                    // An unparsable response leaves mPage unchanged and only shows an error toast.
                    ToastUtils.showToast("数据错误")
                }
            }
        })
    }

    private fun getExamResult(bean: ExamRecordBean) {

        // Only records with lookAnswer equal to 1 can be opened. Others show a toast saying the
        // result cannot be viewed yet.
        if (bean.lookAnswer == 1){
            if (!TextUtils.isEmpty(questionBankBean!!.classId)) {
                getExamResultData(questionBankBean!!.classId,bean.id)
            } else if (!TextUtils.isEmpty(questionBankBean!!.examiId)) {
                getExamResultWithData(questionBankBean!!.examiId, questionBankBean!!.main_type,bean.id)
            }
        }else{
            ToastUtils.showToast("该考试结果暂时不可查看")
        }
    }

    /**
     * 获取考试数据
     */
    private fun fetchData(classId: String) {
        // The retake path for class-based exams. It shares the progress dialog with the other
        // loaders.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog!!.show()

        val request = object : QuestionBankRequest(classId) {
            override fun onGetFailure(message: String) {
                progressDialog!!.dismiss()
                ToastUtils.showLongToast(message)
            }

            // Opens a new answering session and finishes this screen, so Back does not return to
            // the old result.
            override fun onGetSuc(bean: QuestionBankBean) {
                progressDialog!!.dismiss()
                QuestionBankActivity.start(this@ExamResultActivity, bean, examItemBean)

                //从新生成做答
                this@ExamResultActivity.finish()
            }
        }

        // again=true asks for a new paper to answer, where the record-viewing paths use false.
        request.setAgain(true)
        request.setIsProject(questionBankBean!!.isProject)

        HttpManager.getInstance().get(request)
    }

    /**
     * The retake path for exam-based question banks, using the exam id and main_type passed in
     * from onClick.
     */
    private fun fetchDataExam(examid: String, type: Int) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog!!.show()

        val request = object : QuestionBankRequest2(examid) {
            override fun onGetFailure(message: String) {
                progressDialog!!.dismiss()
                ToastUtils.showLongToast(message)
            }

            override fun onGetSuc(bean: QuestionBankBean) {
                progressDialog!!.dismiss()
                QuestionBankActivity.start(this@ExamResultActivity, bean, examItemBean)

                //从新生成做答
                this@ExamResultActivity.finish()
            }
        }

        // Besides the type, a major course is sent only when the exam item is marked as major.
        request.setType(type)
        request.setAgain(true)
        request.setProject(questionBankBean!!.isProject)
        if (examItemBean!!.isMajor) {
            request.setMajorCourse(examItemBean!!.majorId)
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * A nested class, not an inner one, so the shared listener keeps no reference to the activity.
     */
    private class ShareActionListener : PlatformActionListener {

        /**
         * Shows a toast for the outcome and clears the listener on the platform that reported it.
         * The error and cancel callbacks do the same.
         */
        override fun onComplete(plat: Platform, action: Int, hashMap: HashMap<String, Any>) {
            ToastUtils.getToast(R.string.share_suc).show()
            plat.setPlatformActionListener(null)
        }

        /**
         * Logs the platform name with the error message before showing the failure toast.
         */
        override fun onError(plat: Platform, action: Int, t: Throwable) {
            t.printStackTrace()
            LogUtils.e("SHARE", plat.name + ":" + t.message)
            ToastUtils.getToast(R.string.share_fail).show()
            plat.setPlatformActionListener(null)
        }

        /**
         * Cancelling is logged under the same tag as errors and shows its own toast.
         */
        override fun onCancel(plat: Platform, action: Int) {
            LogUtils.e("SHARE", plat.name + ":取消分享")
            ToastUtils.getToast(R.string.cancel_share).show()
            plat.setPlatformActionListener(null)
        }
    }

    /**
     * These keys are shared by showActivity, which writes the extras, and onCreate and initData,
     * which read them.
     */
    companion object {
        private const val DATA = "data"
        private const val EXAM_DATA = "exam_data"
        private const val NEW_EXAM_RESULT_DATA = "new_exam_result_data"

        @JvmStatic
        fun showActivity(context: Context, questionBankBean: QuestionBankBean, examItemBean: ExamItemBean? = null, listener: PageListener?) {
            val request = UrlParamsRequest()
            request.put("examId", questionBankBean.examiId)
            // Projects send the classId as assertId, and others send it as classId, the same rule
            // getDataFromNet uses.
            if (questionBankBean.isProject) {
                request.put("assertId", questionBankBean.classId)
            } else {
                request.put("classId", questionBankBean.classId)
            }

            request.put("majorCourseId", examItemBean?.majorId)

            val dialog = DialogUtils.createProgressDialog(context)
            dialog.show()

            val url = Constant.URL_NEW_EXAM_RESULT
            HttpManager.getInstance().post(object : JsonCallback(url, request) {
                override fun onFailure(code: Int, errorDescribe: String?) {
                    dialog.dismiss()
                    ToastUtils.getToast(errorDescribe).show()
                }

                override fun onSucceed(content: String?) {
                    dialog.dismiss()
                    // A response that does not parse leaves the caller where it is and shows a
                    // data-error toast.
                    val bean = JSON.parseObject(content, ExamResultNewBean::class.java)
                    if (bean != null) {
                        val intent = Intent(context, ExamResultActivity::class.java)
                        intent.putExtra(DATA, questionBankBean)
                        intent.putExtra(EXAM_DATA, examItemBean)
                        intent.putExtra(NEW_EXAM_RESULT_DATA, bean)
                        context.startActivity(intent)
                        listener?.onActivityStarted()
                    } else {
                        ToastUtils.showToast("数据错误")
                    }
                }
            })
        }
    }
}
