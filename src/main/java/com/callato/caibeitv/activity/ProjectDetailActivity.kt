/*
 * Shows a training project's detail screen in one of two layouts, a preview (intro, certificate
 * conditions, teacher) or an enrolled view (progress ring, shortcut labels, next-task bar,
 * unlockable catalog); ll_purchase's visibility after setPurchaseData decides which. showActivity
 * fetches the detail and passes the parsed bean through the intent, and later refreshes (on resume
 * after refreshDelay, or after joining) refetch the same URL and rerun initData. Both layouts
 * filter the catalog into the flat list mShowData, and disposeData inserts unfolded groups'
 * sub-items after their group while keeping the adapter's lists in step. A tapped task goes
 * through processItemClick, which may ask the server for an unlock rule, then processJump, which
 * picks the target screen from asset and material type. ProjectJumpNextProcessUtils and
 * GetProjectCheckRuleRequest.cachedProjectId hold shared state that onDestroy clears.
 */
package com.callato.caibeitv.activity

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator

import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.ProjectMainItemAdapter
import com.callato.caibeitv.entity.CardBean
import com.callato.caibeitv.entity.CatalogListBean
import com.callato.caibeitv.entity.ProjectBean
import com.callato.caibeitv.entity.ProjectDetailAssetBean
import com.callato.caibeitv.entity.ProjectDetailBean
import com.callato.caibeitv.entity.ProjectDetailScheduleBean
import com.callato.caibeitv.entity.QuestionBankBean
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.request.QuestionBankRequest
import com.callato.caibeitv.network.request.ClassCardRequest
import com.callato.caibeitv.network.request.CardRequest
import com.callato.caibeitv.network.request.GetProjectCheckRuleRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.ui.view.dialog.MessageCheckDialog
import com.callato.caibeitv.ui.view.dialog.MessageCheckListener
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ProjectJumpNextProcessUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils

import kotlinx.android.synthetic.main.activity_project_detail.*

class ProjectDetailActivity : BasePurchaseActivity(), View.OnClickListener {

    // Read from the intent in onCreate; while it is null or empty, every click and refresh that
    // needs a project does nothing.
    private var project_id: String ?= null
    // Source type from the intent, sent back as from_type on each refresh request.
    private var from_type_status: Int = 0
    // Task opened by the next-task bar: either the server's schedule, or one built in initData
    // from the first sub-item of the first catalog group.
    private var mScheduleBean: ProjectDetailScheduleBean? = null
    private var isBuyFinish = false     //判断是否是第一次任务加载，控制项目存在任务是默认显示该任务

    // Runs after joining: waits 500 ms, then refetches with isBuyFinish set, so initData points
    // the next-task bar at the first task.
    override fun onJoinSuc() {
        tv_title?.postDelayed({
            if (!TextUtils.isEmpty(project_id)) {
                isBuyFinish = true
                refreshData(project_id!!, from_type_status)
            }
        }, 500)
    }

    // Project section of the most recent detail load, handed to the study-detail page on click.
    private var mProjectBean: ProjectBean? = null
    // False only until the first onResume, so the resume that follows onCreate does not refetch
    // data the intent already supplied.
    private var isLoad: Boolean = false
    // Milliseconds onResume waits before refetching; initData replaces the 3000 default only with
    // a positive reload_time.
    private var refreshDelay: Long = 3000
    // initData sets this from is_apply: 1 gives true, 2 gives false, and any other value leaves
    // the previous value.
    private var can_join = true //是否有学习权限
    private var need_to_buy = false//是否需要购买
    private var enable_learn_auth = false//是否启用任务解锁
    // Cleared by the first processItemClick, so event 100400020011 is sent at most once per
    // activity instance.
    var is_first = true
    // Flat row list for both catalogs: groups that have sub-items, each unfolded group directly
    // followed by the sub-items it shows.
    private var mShowData : ArrayList<ProjectDetailAssetBean> = arrayListOf()
    // Cover URL set only in the enrolled layout; passed to the task-list cache and to audio cards.
    private var imageCover: String = ""

    // Preview catalog adapter, created once and reused on refresh so disposeData can read which
    // groups it had unfolded.
    private var mLookAdapter : ProjectMainItemAdapter ?= null
    // Enrolled catalog adapter, reused across refreshes in the same way.
    private var mPurchasedAdapter : ProjectMainItemAdapter ?= null
    // Created in onCreate and created again lazily by the card, audio and question-bank loaders if
    // still null.
    private var progressDialog: Dialog? = null // 进度条 Dialog
    private var mImmersionBar: ImmersionBar? = null

    // Clears the tracker's secondary code, which onCreate set to this project id.
    override fun finish() {
        super.finish()
        EventTracker.secondaryEventCode = ""
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_share -> {

            }
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_schedule -> {
                // The bar does anything only once a next task is known; a locked task shows a
                // blocking notice that only dismisses itself.
                if (!project_id.isNullOrEmpty()&&mScheduleBean != null) {
                    if (mScheduleBean!!.unlocked == 1){
                        // Copies the schedule into an asset bean so the bar opens its task through
                        // the same processItemClick path as a catalog tap.
                        val detailAssetBean = ProjectDetailAssetBean()
                        detailAssetBean.type = mScheduleBean!!.asset_type
                        detailAssetBean.id = mScheduleBean!!.id
                        detailAssetBean.material_type = mScheduleBean!!.material_type
                        detailAssetBean.title = mScheduleBean!!.learn_status_title
                        detailAssetBean.asset = mScheduleBean!!.asset_id
                        detailAssetBean.link = mScheduleBean!!.link
                        processItemClick(detailAssetBean)
                        EventTracker.create("100400020004").setMaterialId(EventTracker.resolveProjectLevel()).setTargetIdFromCache().send()
                    } else {
                        DialogUtils.showBlockingMessage(this@ProjectDetailActivity, "由于管理员的设置，任务位置发生变动，处于被锁状态，请按照当前解锁规则从目录选择任务学习",
                                DialogInterface.OnClickListener({ dialogInterface, i -> dialogInterface.dismiss() }))
                    }
                }
            }
            R.id.tv_project_detail -> {
                //点击学习详情
                EventTracker.create("100400020006").setMaterialId(EventTracker.resolveProjectLevel())
                        .setTargetIdFromCache().send()
                if (mProjectBean != null) {
                    ProjectDetailPageActivity.showActivity(this@ProjectDetailActivity, mProjectBean!!)
                }
            }
            R.id.tv_project_data -> {
                //点击 >学习资料
                EventTracker.create("100400020007").setMaterialId(EventTracker.resolveProjectLevel())
                        .setTargetIdFromCache().send()
                if (!project_id.isNullOrEmpty()) {
                    // The same screen serves materials with mode 1 and the student list with mode
                    // 2, as tv_project_student below shows.
                    TrainingProjectDataActivity.start(this,project_id!!,1)
                }
            }
            R.id.tv_project_question_and_answer -> {
                //点击>问答
                EventTracker.create("100400020008").setMaterialId(EventTracker.resolveProjectLevel())
                        .setTargetIdFromCache().send()
                if (!project_id.isNullOrEmpty()) {
                    ProjectAnswerActivity.start(this,project_id!!)
                }
            }
            R.id.tv_project_credentials -> {
                //点击>证书
                EventTracker.create("100400020009").setMaterialId(EventTracker.resolveProjectLevel())
                        .setTargetIdFromCache().send()
                if (!project_id.isNullOrEmpty()) {
                    ProjectCertificateActivity.showActivity(this,project_id!!)
                }
            }
            R.id.tv_project_student -> {
                if (!project_id.isNullOrEmpty()) {
                    TrainingProjectDataActivity.start(this,project_id!!,2)
                }
            }
            R.id.rl_project_teacher -> {
                // The tag holds the first teacher's link, set in initData's preview layout; a link
                // processUrlJump does not handle shows the update tip.
                if (rl_project_teacher.tag != null) {
                    val handled = Utils.processUrlJump(this@ProjectDetailActivity, rl_project_teacher.tag as String)
                    if (!handled) {
                        ToastUtils.showSingletonToast(R.string.update_tips)
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout and initView's list setup must exist before initData fills the views from the
        // intent bean.
        setContentView(R.layout.activity_project_detail)
        initView()
        project_id = intent.getStringExtra(PROJECT_ID)
        EventTracker.secondaryEventCode = project_id
        from_type_status = intent.getIntExtra(FROM_TYPE_STATUS,0)
        // LaunchCallback parsed this bean before launch, so the first screen needs no request;
        // without it a data-error toast shows and the activity finishes.
        val projectDetailBean: ProjectDetailBean? = intent.getSerializableExtra(PROJECT_DETAIL_BEAN) as ProjectDetailBean?
        if (projectDetailBean != null) {
            initData(projectDetailBean)
        } else {
            ToastUtils.getToast("数据错误").show()
            finish()
        }
        initEvent()
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@ProjectDetailActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mImmersionBar != null) {
            mImmersionBar!!.destroy()
        }
        ProjectJumpNextProcessUtils.get().clear()
        GetProjectCheckRuleRequest.cachedProjectId = ""
    }

    override fun onResume() {
        super.onResume()
        // The first resume only sets isLoad; later resumes refetch after refreshDelay (3000 ms
        // unless reload_time changed it), skipped if the activity is finishing by then.
        if (isLoad && !TextUtils.isEmpty(project_id)) {
            rv_project_content.postDelayed({
                if (!isFinishing) {
                    refreshData(project_id!!, from_type_status)
                }
            }, refreshDelay)
        }
        isLoad = true
    }

    override fun onStart() {
        super.onStart()
        // Starts a timed page event that onStop finishes under the same code and class name.
        EventTracker.create("100400020001").setTargetId(project_id).setMaterialId(EventTracker.resolveProjectLevel())
                .startEvent(ProjectDetailActivity::class.java.name)
    }

    override fun onStop() {
        super.onStop()
        EventTracker.create("100400020001").setTargetIdWithCache(project_id, false).setMaterialId(EventTracker.resolveProjectLevel())
                .finishEvent(ProjectDetailActivity::class.java.name)
    }

    private fun initEvent() {
        iv_back.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_project_detail.setOnClickListener(this)
        tv_project_data.setOnClickListener(this)
        tv_project_question_and_answer.setOnClickListener(this)
        tv_project_credentials.setOnClickListener(this)
        tv_project_student.setOnClickListener(this)
        tv_schedule.setOnClickListener(this)
        rl_project_teacher.setOnClickListener(this)

        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                // AppBarLayout reports offsets from 0 when fully expanded down to
                // -totalScrollRange when collapsed.
                val totalScrollRange = appBarLayout.totalScrollRange
                //当前的偏移百分比
                var percentage = (i * 2 + totalScrollRange).toFloat() / totalScrollRange
                // With a range of 400, offset 0 gives 1, offset -100 gives 0.5, offset -200 gives
                // 0 and offset -300 gives -0.5; a range of 0 makes 0/0, which is NaN in float
                // division.
                percentage = if (percentage > 1) 1f else percentage
                // Until the bar is half collapsed (percentage above 0) the buttons get white
                // backgrounds over the cover and the title is hidden; from halfway, or with NaN,
                // plain icons show with the title.
                if (percentage > 0) {
                    iv_back?.setImageResource(R.mipmap.ic_back_white)
                    iv_back?.setBackgroundResource(R.drawable.shape_white_back_bg)
                    iv_share?.setImageResource(R.mipmap.ic_card_share)
                    iv_share?.setBackgroundResource(R.drawable.shape_white_back_bg)
                    tv_title?.visibility = View.GONE
                } else {
                    iv_back?.setImageResource(R.mipmap.ic_back)
                    iv_back?.setBackgroundColor(Color.TRANSPARENT)
                    iv_share?.setImageResource(R.mipmap.ic_card_cover_share)
                    iv_share?.setBackgroundColor(Color.TRANSPARENT)
                    tv_title?.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun initView() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarView(detail_toolbar)?.statusBarDarkFont(true)?.init()
        setSupportActionBar(detail_toolbar)
        // Only the expand label is given; the collapse label and both toggle icons are null.
        etv_introduce.setToggleText("展开", null)
        etv_introduce.setToggleDrawable(null, null)
        rv_project_content.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is off for both lists so they scroll with the enclosing container,
        // which onTabChanged scrolls by row position.
        rv_project_content.isNestedScrollingEnabled = false
        rv_project_purchase_content.layoutManager = LinearLayoutManager(this)
        rv_project_purchase_content.isNestedScrollingEnabled = false
    }

    private fun initData(projectDetailBean: ProjectDetailBean) {
        enable_learn_auth = projectDetailBean.isEnable_learn_auth
        val time = projectDetailBean.reload_time
        // A zero or negative reload_time keeps the current delay.
        if (time > 0) {
            refreshDelay = time
        }
        val purchaseBean = projectDetailBean.purchase
        // is_apply sets both the purchase bean's flag and the activity's can_join; need_to_buy
        // follows purchase.need_to_buy == 1 in both cases.
        if (projectDetailBean.is_apply == 1) {
            purchaseBean.can_join = true
            can_join = true
            need_to_buy = (purchaseBean.need_to_buy == 1)
        } else if (projectDetailBean.is_apply == 2) {
            purchaseBean.can_join = false
            can_join = false
            need_to_buy = (purchaseBean.need_to_buy == 1)
        }

        // The layout choice below reads ll_purchase's visibility, so it must come after this call.
        setPurchaseData(8, purchaseBean)
        // Purchase notes show only when need_to_buy is positive.
        if (purchaseBean != null && purchaseBean.need_to_buy > 0) {
            ll_purchase_notes.visibility = View.VISIBLE
        } else {
            ll_purchase_notes.visibility = View.GONE
        }

        //项目详情
        val project = projectDetailBean.project
        mProjectBean = project

        // A visible purchase panel selects the preview layout; otherwise the enrolled layout is
        // built.
        if (ll_purchase.visibility == View.VISIBLE) {
            ll_project_non_purchased.visibility = View.VISIBLE
            ll_project_purchased.visibility = View.GONE

            if (project != null) {
                com.bumptech.glide.Glide.with(this@ProjectDetailActivity).load(project.cover).placeholder(R.mipmap.bg_card_img).into(iv_cover)
                tv_title.text = project.name
                tv_project_title.text = project.name
                tv_project_info.text = project.name_desc
                // The two full-width spaces indent the first line of the introduction.
                etv_introduce.setText("　　" + project.introduction)
                tv_project_intro_time.text = "时间:" + project.project_time

                val projectCertificateBean = project.certificate
                if (projectCertificateBean != null) {
                    ll_project_certificate.visibility = View.VISIBLE
                    com.bumptech.glide.Glide.with(this@ProjectDetailActivity).load(projectCertificateBean.image).into(iv_project_certificate)
                    val conditionList = projectCertificateBean.condition
                    if (conditionList != null && conditionList.isNotEmpty()) {
                        nflv_certificate_condition.visibility = View.VISIBLE
                        // Old condition rows are removed before the new adapter is set, since
                        // initData also runs on refresh.
                        nflv_certificate_condition.removeAllViews()
                        nflv_certificate_condition.setAdapter(CertificateConditionAdapter(R.layout.item_project_detais_certificate_condition,conditionList))
                    } else {
                        nflv_certificate_condition.visibility = View.GONE
                    }
                } else {
                    ll_project_certificate.visibility = View.GONE
                }

                val projectTeacherBeanList = project.teacher_labels
                if (projectTeacherBeanList != null && projectTeacherBeanList.isNotEmpty()) {
                    ll_project_teacher.visibility = View.VISIBLE
                    // Only the first teacher is shown, and its link is stored as the row's tag for
                    // onClick.
                    val projectTeacherBean = projectTeacherBeanList[0]
                    com.bumptech.glide.Glide.with(this@ProjectDetailActivity).load(projectTeacherBean.avatar).asBitmap().placeholder(R.mipmap.ic_card_head).into(riv_teacher_head)
                    tv_project_teacher_name.text = projectTeacherBean.teacher_name
                    tv_project_teacher_introduction.text = projectTeacherBean.introduce
                    rl_project_teacher.tag = projectTeacherBean.link
                } else {
                    ll_project_teacher.visibility = View.GONE
                }
            }

            val items = projectDetailBean.assets
            // Groups without sub-items are left out; with a null or empty asset list this branch
            // leaves mShowData as it was.
            if (items != null && items.isNotEmpty()) {
                mShowData.clear()
                for (projectDetailAssetBean in items) {
                    val projectDetailAssetBeanSubItems = projectDetailAssetBean.items
                    if (projectDetailAssetBeanSubItems != null && projectDetailAssetBeanSubItems.isNotEmpty()) {
                        mShowData.add(projectDetailAssetBean)
                    }
                }

                if (mShowData.size > 0) {
                    // disposeData runs before the adapter is attached or notified, so the first
                    // layout already includes the unfolded sub-item rows.
                    if (mLookAdapter == null) {
                        mLookAdapter = ProjectMainItemAdapter(this@ProjectDetailActivity, mShowData, false)
                        disposeData(mLookAdapter!!)
                        rv_project_content.adapter = mLookAdapter
                    } else {
                        disposeData(mLookAdapter!!)
                        mLookAdapter?.notifyDataSetChanged()
                    }
                    mLookAdapter?.setOnItemClickListener(object : ProjectMainItemAdapter.ProjectMainItemListener {
                        override fun onSubItemClick(view: View?, position: Int) {
                            // With permission, the tapped position is stored in mPosition and
                            // hintDialog takes over; without it, the message depends on whether
                            // buying is required.
                            if (can_join) {
                                mPosition = position
                                hintDialog()
                            } else {
                                if (need_to_buy) {
                                    DialogUtils.showMessage(this@ProjectDetailActivity, getString(R.string.pls_contact_manager_for_permission_buy))
                                } else {
                                    DialogUtils.showMessage(this@ProjectDetailActivity, getString(R.string.pls_contact_manager_for_permission))
                                }
                            }
                        }

                        override fun onTabChanged(parentPosition: Int, position: Int, subItemPosition: Int) {
                            // A subItemPosition of -1 means there is nothing to scroll to.
                            if (subItemPosition!=-1) {
                                app_bar.setExpanded(false, false)
                                // The target row is parentPosition + position * 5 + 1, e.g. 2 and
                                // 1 give row 8; findViewByPosition returns null when that row is
                                // not laid out, and then nothing scrolls.
                                val ivLookMore = rv_project_content.layoutManager.findViewByPosition(parentPosition + position * 5 + 1)
                                ivLookMore?.let { item_detail_container.scrollTo(0, it.top) }
                            }
                        }

                    })
                }
            }
        } else {
            ll_project_non_purchased.visibility = View.GONE
            ll_project_purchased.visibility = View.VISIBLE

            if (project != null) {
                imageCover = project.cover
                com.bumptech.glide.Glide.with(this@ProjectDetailActivity).load(project.cover).placeholder(R.mipmap.bg_card_img).into(iv_cover)
                tv_title.text = project.name
                tv_project_purchase_title.text = project.name
                tv_project_purchase_info.text = project.name_desc

                //============圆环
                pb_progress.setStrokeWidthDp(3f)
                // complete_rate is scaled by 100, e.g. 0.45 becomes 45 on the ring.
                pb_progress.percent = (project.complete_rate * 100).toFloat()
                pb_progress.startAngle = 0f
                pb_progress.bgColor = Utils.color(R.color.color_ed)
                pb_progress.fgColorStart = Utils.color(R.color.app_1)
                pb_progress.fgColorEnd = Utils.color(R.color.app_1)

                // ObjectAnimator drives setPercent by reflection from 0 to the final value over
                // 500 ms, so the ring refills on every load, refreshes included.
                val animator = ObjectAnimator.ofFloat(pb_progress, "percent", 0.0f, (project.complete_rate * 100).toFloat())
                animator.interpolator = LinearInterpolator()
                animator.duration = 500
                animator.start()


                // toInt truncates, so a rate of 0.456 shows "45%".
                tv_progress.text = (project.complete_rate * 100).toInt().toString()+"%"

                val projectHeaderLabelsList = project.header_labels
                val hasCertificate = project.has_certificate
                // Each shortcut shows only when its key is in header_labels, except the
                // certificate shortcut, which follows has_certificate == 1.
                if (projectHeaderLabelsList != null && projectHeaderLabelsList.isNotEmpty()) {
                    ll_header_labels.visibility = View.VISIBLE
                    tv_project_detail.visibility = if (projectHeaderLabelsList.contains("info")) View.VISIBLE else View.GONE
                    tv_project_data.visibility = if (projectHeaderLabelsList.contains("data")) View.VISIBLE else View.GONE
                    tv_project_question_and_answer.visibility = if (projectHeaderLabelsList.contains("question")) View.VISIBLE else View.GONE
                    tv_project_student.visibility = if (projectHeaderLabelsList.contains("student")) View.VISIBLE else View.GONE
                    tv_project_credentials.visibility = if (hasCertificate == 1) View.VISIBLE else View.GONE
                } else {
                    // Without labels the row shows only for a certificate, and the other shortcuts
                    // keep whatever visibility they already had.
                    if (hasCertificate == 1) {
                        ll_header_labels.visibility = View.VISIBLE
                        tv_project_credentials.visibility = View.VISIBLE
                    } else {
                        ll_header_labels.visibility = View.GONE
                        tv_project_credentials.visibility = View.GONE
                    }
                }
            }

            //进行中的项目设置接下来要进行学习的任务
            val projectDetailScheduleBean = projectDetailBean.schedule
            // A missing schedule hides the bar here, but the first-task fallback below shows it
            // again when the catalog has groups.
            if (projectDetailScheduleBean == null) {
                fl_schedule.visibility = View.GONE
            } else {
                fl_schedule.visibility = View.VISIBLE
                tv_schedule.text = projectDetailScheduleBean.title + projectDetailScheduleBean.learn_status_title
                this.mScheduleBean = projectDetailScheduleBean
            }

            val items = projectDetailBean.assets
            // Cleared before the null check, so an empty asset list empties the enrolled catalog.
            mShowData.clear()
            if (items != null && items.isNotEmpty()) {
                for (projectDetailAssetBean in items) {
                    val projectDetailAssetBeanSubItems = projectDetailAssetBean.items
                    if (projectDetailAssetBeanSubItems != null && projectDetailAssetBeanSubItems.isNotEmpty()) {
                        mShowData.add(projectDetailAssetBean)
                    }
                }

                //任务解锁规则数据保留
                if (!project_id.isNullOrEmpty()) {
                    // The copy is taken before disposeData inserts sub-item rows, so the shared
                    // task list holds filtered groups only.
                    val list = ArrayList<ProjectDetailAssetBean>()
                    list.addAll(mShowData)
                    ProjectJumpNextProcessUtils.get().setProjectTaskList(list, project_id!!, imageCover)
                }

                if (mShowData.size > 0) {
                    // mShowData[0] passed the non-empty filter above, so this list has a first
                    // entry; it is read before disposeData changes the list.
                    val subItems = mShowData[0].items
                    if (mPurchasedAdapter == null) {
                        mPurchasedAdapter = ProjectMainItemAdapter(this@ProjectDetailActivity, mShowData, true)
                        disposeData(mPurchasedAdapter!!)
                        rv_project_purchase_content.adapter = mPurchasedAdapter
                    } else {
                        disposeData(mPurchasedAdapter!!)
                        mPurchasedAdapter?.notifyDataSetChanged()
                    }

                    // The notice bar shows the project's unlock-change message when one is
                    // present.
                    if (project!!.getUnlockedUpdatedMsg().isNullOrBlank()) {
                        layout_notice!!.visibility = View.GONE
                    } else {
                        layout_notice!!.visibility = View.VISIBLE
                        tv_notice_msg!!.text = project!!.getUnlockedUpdatedMsg()
                    }
                    // Closing the notice clears the message locally, so a later initData on the
                    // same bean keeps it hidden, and reports it read to the server.
                    img_notice_close!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            layout_notice!!.visibility = View.GONE
                            project!!.setUnlockedUpdatedMsg("")
                            sendCloseUpdateTips(project_id!!)
                        }
                    })

                    mPurchasedAdapter?.setOnItemClickListener(object : ProjectMainItemAdapter.ProjectMainItemListener {
                        override fun onSubItemClick(view: View?, position: Int) {
                            // position is used directly as an index into the flat mShowData, which
                            // holds both group rows and inserted sub-item rows.
                            val detailAssetBean = mShowData[position]
                            EventTracker.create("100400020010").setTargetIdFromCache().setMaterialId(EventTracker.resolveProjectLevel()).setTargetSource(detailAssetBean.type).send()
                            if (detailAssetBean.unlocked == 1) {
                                if (!project_id.isNullOrEmpty()) {
                                    processItemClick(detailAssetBean)
                                }
                            } else {
                                // unlockedType 4 gets the blocking "unlock time not reached"
                                // notice; any other locked type gets a toast to finish the tasks
                                // above first.
                                if (detailAssetBean.unlockedType == 4) {
                                    DialogUtils.showBlockingMessage(this@ProjectDetailActivity, "暂未到解锁时间，请耐心等候~",
                                            DialogInterface.OnClickListener({ dialogInterface, i -> dialogInterface.dismiss() }))
                                } else {
                                    ToastUtils.showToast("请完成上面任务来解锁该内容！")
                                }
                            }
                        }

                        override fun onTabChanged(parentPosition: Int, position: Int, subItemPosition: Int) {
                            if (subItemPosition!=-1) {
                                app_bar.setExpanded(false, false)
                                val ivLookMore = rv_project_purchase_content.layoutManager.findViewByPosition(parentPosition + position * 5 + 1)
                                ivLookMore?.let { item_detail_container.scrollTo(0, it.top) }
                            }
                        }
                    })

                    // && binds tighter than ||, so the bar is rebuilt from the first task either
                    // right after joining (isBuyFinish) or whenever the server sent no schedule;
                    // with a schedule present and isBuyFinish false, the server's task stays.
                    val temporaryScheduleBean = subItems[0]
                    if (isBuyFinish && temporaryScheduleBean != null || projectDetailScheduleBean == null) {
                        isBuyFinish = false
                        fl_schedule.visibility = View.VISIBLE
                        val scheduleBean = ProjectDetailScheduleBean()
                        this@ProjectDetailActivity.mScheduleBean = scheduleBean

                        scheduleBean.asset_type = temporaryScheduleBean.type
                        scheduleBean.id = temporaryScheduleBean.id
                        scheduleBean.material_type = temporaryScheduleBean.material_type
                        scheduleBean.title = "开始学习:"
                        scheduleBean.learn_status_title = temporaryScheduleBean.title
                        scheduleBean.asset_id = temporaryScheduleBean.asset
                        scheduleBean.link = temporaryScheduleBean.link
                        scheduleBean.unlocked = temporaryScheduleBean.unlocked
                        // The lock fields are copied so a tap on the bar goes through the same
                        // unlocked check in onClick.
                        scheduleBean.unlockedType = temporaryScheduleBean.unlockedType

                        tv_schedule.text = scheduleBean.title + scheduleBean.learn_status_title
                    }
                }
            }
        }

        //填充数据后，事件上报
        if (from_type == 1) {
            // The branch tests from_type, a base-class value, not from_type_status, and reports a
            // different page code for each case.
            setPageInfo("19000000", "signinpick_class")
        } else {
            setPageInfo("13000000", "enterprise_learningprogramdetails")
        }
    }

    /**
     * 处理子项展开跟数据填充

     */
    private fun disposeData(projectMainItemAdapter: ProjectMainItemAdapter) {
        // On refresh mShowData holds only groups again, so the unfolded groups recorded by the
        // adapter are matched by id and their sub-items are inserted after them; e.g. groups [A,
        // B, C] with B unfolded and sub-items b1, b2 give [A, B, b1, b2, C] and adapter sub-items
        // [b1, b2].
        val unfoldList = projectMainItemAdapter.getUnfoldedItems()
        if (unfoldList != null && unfoldList.size > 0) {
            val unfoldTempList = arrayListOf<ProjectDetailAssetBean>()
            val newSubItems = ArrayList<ProjectDetailAssetBean>()
            val newShowData = ArrayList<ProjectDetailAssetBean>()
            for (i in mShowData.indices) {
                val showItem = mShowData[i]
                newShowData.add(showItem)
                for (unFoldSubBean in unfoldList) {
                    // Matching by id instead of by object carries the unfolded state over to the
                    // new beans from a fresh response.
                    if (unFoldSubBean.id.equals(showItem.id)) {
                        showItem.isUnfold = true
                        unfoldTempList.add(showItem)
                        val subItems: List<ProjectDetailAssetBean> = showItem.items
                        var j = 0
                        while (j < subItems.size) {
                            val subItem = subItems[j]
                            // isLastItem follows the position in the full items list, even when
                            // only-update filtering skips some rows.
                            subItem.isLastItem = j == subItems.size - 1
                            // In only-update mode a sub-item is kept only when get_is_new() is 1.
                            if (showItem.isOnlyUpdate) {//如果是只看更新内容 则不显示没变化的内容
                                if (subItem.get_is_new() == 1) {
                                    newShowData.add(subItem)
                                    newSubItems.add(subItem)
                                }
                            } else {
                                newShowData.add(subItem)
                                newSubItems.add(subItem)
                            }
                            j++
                        }
                    }
                }
            }
            projectMainItemAdapter.getSubItems().clear()
            newSubItems.let { projectMainItemAdapter.getSubItems().addAll(it) }
            // The unfold list is replaced by the current response's group objects; groups no
            // longer in the data drop out of it.
            unfoldList.clear()
            unfoldList.addAll(unfoldTempList)
            mShowData.clear()
            newShowData.let { mShowData.addAll(it) }
        } else {
            // No unfold state yet, so the first group is unfolded by default; callers call this
            // only when mShowData has at least one group.
            val projectDetailAssetBean = mShowData[0]
            projectDetailAssetBean.isUnfold = true
            val subItems: List<ProjectDetailAssetBean> = projectDetailAssetBean.items
            projectMainItemAdapter.getUnfoldedItems().clear()
            projectMainItemAdapter.getUnfoldedItems().add(projectDetailAssetBean)
            for (i in subItems.indices) {
                val subItem = subItems[i]
                // Sub-items go in at i + 1, right after the first group, e.g. [A, B] with a1, a2
                // becomes [A, a1, a2, B]; rows already present are not inserted twice.
                if (!mShowData.contains(subItem)) {
                    subItem.isLastItem = i==subItems.size-1
                    mShowData.add(i+1,subItem)
                }
                // addSubItem runs for every sub-item, including rows that were already present in
                // mShowData.
                projectMainItemAdapter.addSubItem(subItem)
            }
        }
    }

    /**
     * 更新数据
     */
    private fun refreshData(projectId:String,fromType:Int) {
        // Same URL format as showActivity, e.g. project "12" with type 1 appends
        // "?project=12&from_type=1".
        val url = Constant.URL_GET_STUDIES_DETAIL + "?project=" + projectId + "&from_type=" + fromType
        HttpManager.getInstance().get(object  : JsonCallback(url,null){
            override fun onSucceed(t: String?) {
                val projectDetailBean = JSON.parseObject(t, ProjectDetailBean::class.java)
                // Runs before initData, because disposeData inside initData reads isOnlyUpdate on
                // the new beans and mShowData still holds the old rows here.
                withUpdateData(projectDetailBean)

                // A null parse result shows a data-error toast; a finishing activity skips the
                // update.
                if (projectDetailBean != null && !isFinishing) {
                    initData(projectDetailBean)

                    // A stored preview position opens that row once after the refresh, if
                    // unlocked; a bad index is caught and printed, and mPosition resets to -1
                    // either way.
                    if (mPosition > 0) {
                        try {
                            val detailAssetBean = mShowData[mPosition]
                            if (detailAssetBean.unlocked == 1) {
                                if (!projectId.isNullOrEmpty()) {
                                    processItemClick(detailAssetBean)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        mPosition=-1
                    }
                } else {
                    ToastUtils.getToast("数据错误").show()
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                ToastUtils.getToast(strMsg).show()
            }

        })
    }

    /**
     * 列表刷新数据保留原来是否显示更新内容状态，且如果原来是只显示更新内容的，此次不做改变
     */
    private fun withUpdateData(projectDetailBean: ProjectDetailBean?) {
        // Copies the only-update flag from current rows to the group with the same id in the new
        // response, and only when that group still has a new sub-item; e.g. old group 7 in
        // only-update mode and new group 7 with one is_new item keeps the mode, with none it drops
        // back.
        if (projectDetailBean != null) {
            val originalData = ArrayList<ProjectDetailAssetBean>()
            if (projectDetailBean.assets != null && projectDetailBean.assets!!.size > 0 && mShowData.size > 0) {
                val assets = projectDetailBean.assets
                for (assets1 in mShowData) {
                    // Only rows already in only-update mode are gathered, so the value copied
                    // below is always true.
                    if (assets1.isOnlyUpdate) {
                        originalData.add(assets1)
                    }
                }
                for (originalSub in originalData) {
                    for (assetsItem in assets) {
                        if (originalSub.id.equals(assetsItem.id)) {
                            if (hasUpdate(assetsItem.items)) {//存在更新内容时保留只看更新状态
                                assetsItem.isOnlyUpdate = originalSub.isOnlyUpdate
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断该详情数据列表中是否存在更新
     */
    private fun hasUpdate(list: List<ProjectDetailAssetBean>?): Boolean {
        // A null or empty list counts as having no update.
        if (list != null && list.isNotEmpty()) {
            for (assets1 in list) {
                if (assets1.get_is_new() == 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 处理项目列表 item 的点击事件
     */
    private fun processItemClick(detailAssetBean: ProjectDetailAssetBean) {
        // The first call sends event 100400020011; later calls skip it.
        if (is_first) {
            is_first = false
            EventTracker.create("100400020011").setTargetIdFromCache().setMaterialId(EventTracker.resolveProjectLevel()).send()
        }

        //项目解锁规则检查
        if (enable_learn_auth && (detailAssetBean.type == 2 && detailAssetBean.material_type == 1 || Utils.isHostMatch(detailAssetBean.link, "live"))){
            progressDialog?.show()
            val checkRuleRequest = object : GetProjectCheckRuleRequest(detailAssetBean.id, project_id!!) {
                override fun onGetFail(msg: String) {
                    ToastUtils.showSingleLongToast(msg)
                    progressDialog?.dismiss()
                }

                override fun onGetSuc() {
                    // Rule type 2 needs MessageCheckDialog to pass before the jump; any other rule
                    // type jumps right away. The progress dialog is dismissed on every outcome.
                    if (GetProjectCheckRuleRequest.ruleType == 2){
                        progressDialog?.dismiss()
                        val callback = object : MessageCheckListener {
                            override fun onCheckSuccess() {
                                ProjectJumpNextProcessUtils.get().setCurrentPostion(detailAssetBean)
                                processJump(project_id!!, detailAssetBean.type, detailAssetBean.id, detailAssetBean.material_type,  detailAssetBean.title, detailAssetBean.asset, detailAssetBean.link)
                            }

                        }
                        MessageCheckDialog(this@ProjectDetailActivity, project_id!!, callback).startCheck()
                    }else {
                        progressDialog?.dismiss()
                        ProjectJumpNextProcessUtils.get().setCurrentPostion(detailAssetBean)
                        processJump(project_id!!, detailAssetBean.type, detailAssetBean.id,  detailAssetBean.material_type, detailAssetBean.title, detailAssetBean.asset, detailAssetBean.link)
                    }
                }
            }
            // The cached rule project id is reset before each check is posted, as onDestroy also
            // does.
            GetProjectCheckRuleRequest.cachedProjectId = ""
            HttpManager.getInstance().post(checkRuleRequest)
        }else{
            // Every path records the task with setCurrentPostion before calling processJump.
            ProjectJumpNextProcessUtils.get().setCurrentPostion(detailAssetBean)
            processJump(project_id!!, detailAssetBean.type, detailAssetBean.id,  detailAssetBean.material_type, detailAssetBean.title, detailAssetBean.asset, detailAssetBean.link)
        }
    }

    /**
     * 按任务类型跳转到对应的学习页面
     */

    private fun processJump(projectId: String, assetType: Int,classId:String, materialType: Int,  title: String, asset: String , link: String) {

        // Every jump is first logged with the project id and link before the type dispatch.
        val data = HashMap<String,String>()
        data["project_id"] = projectId
        data["link"] = link
        EventStatistics.get().logEvent("13000000", "learningprogram_learning", System.currentTimeMillis(), 0, data)
        // Asset type 1 opens the course by asset; type 2 dispatches on material type; types 3, 4
        // and 5 open tests or exams; any other type, and any unmatched material type, falls back
        // to processUrlJump with an update toast when the link is not handled.
        when (assetType) {
            1->{
                CourseDetailActivity.openFromScanProject(this@ProjectDetailActivity, asset, projectId, classId)
            }
            2->{
                when(materialType){
                    1->VideoActivity.launchProjectVideo(this@ProjectDetailActivity, title,  classId, projectId)
                    2,3->{
                        val bean = CatalogListBean()
                        // The card course id is the project id with a "p" prefix, e.g. project 12
                        // gives "p12".
                        bean.course_id = "p" + projectId
                        bean.class_id = classId
                        bean.title = title
                        getCardInfo(bean)
                    }
                    4->getQuestionBankInfo(classId)
                    5->getAudioInfo(classId)
                    6->{
                        EventTracker.create("100400030002").setTargetIdFromCache().setMaterialId(EventTracker.resolveProjectLevel()).send()
                        PhoneClassPlayActivity.showActivity(this, classId, projectId)

                    }
                    7->TrainingTestDetailActivity.start(this@ProjectDetailActivity, "project", classId)
                    else->{
                        val handled = Utils.processUrlJump(this@ProjectDetailActivity, link)
                        if (!handled) {
                            ToastUtils.showSingletonToast(R.string.app_need_update)
                        }
                    }
                }
            }
            // Asset type 3 opens the same training test screen as material type 7, keyed by the
            // task id, while types 4 and 5 open an exam by asset.
            3->TrainingTestDetailActivity.start(this@ProjectDetailActivity, "project", classId)
            4,5->{
                ExaminationDetailActivity.openExamById(null, this@ProjectDetailActivity, asset)
            }
            else->{
                val handled = Utils.processUrlJump(this@ProjectDetailActivity, link)
                if (!handled) {
                    ToastUtils.showSingletonToast(R.string.app_need_update)
                }
            }
        }
    }

    private fun getAudioInfo(classId: String) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@ProjectDetailActivity)
        }
        // The dialog stays up until CardRequest reports back; both callbacks dismiss it.
        progressDialog?.show()
        val cardRequest = object : CardRequest(classId) {
            override fun onGetFailure(error: String) {
                progressDialog?.dismiss()
                DialogUtils.showMessage(this@ProjectDetailActivity, error)
            }

            override fun onGetSuc(cardBean: CardBean) {
                progressDialog?.dismiss()
                // The card gets the task id and imageCover before the audio screen opens.
                cardBean.classId = classId
                cardBean.imageCover = imageCover
                CardAudioActivity.startWithProject(this@ProjectDetailActivity, cardBean, false, project_id, classId)

            }
        }
        cardRequest.setProject(true)
        HttpManager.getInstance().get(cardRequest)
    }

    private fun getQuestionBankInfo(classId: String) {
        //请求问卷选择数据
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@ProjectDetailActivity)
        }
        progressDialog?.show()
        val questionBankRequest = object : QuestionBankRequest(classId) {
            override fun onGetFailure(error: String) {
                progressDialog?.dismiss()
                DialogUtils.showMessage(this@ProjectDetailActivity, error)
            }

            override fun onGetSuc(bankBean: QuestionBankBean) {
                progressDialog?.dismiss()
                // A completed bank opens its back-cover page; otherwise the bank's cover page
                // opens.
                if (bankBean.isComplete) {
                    QuestionBankBackCoverActivity.start(this@ProjectDetailActivity, bankBean)
                } else {
                    QuestionBankCoverActivity.launchWithBank(this@ProjectDetailActivity, bankBean)
                }
            }
        }
        questionBankRequest.setIsProject(true)
        HttpManager.getInstance().get(questionBankRequest)
    }

    /**
     *
     * 用户点击更新内容提示后，更新服务端为已读
     */
    private fun sendCloseUpdateTips(projectId:String) {
        // Posts the project id; success is ignored, and since the notice is already hidden, a
        // failure only shows a toast.
        val URL = Constant.URL_CLOSE_UPDATE_TIPS
        val params = UrlParamsRequest()
        params.put("project",projectId)
        HttpManager.getInstance().post(object : JsonCallback(URL, params) {
            override fun onFailure(errorNo: Int, strMsg: String?) {
                ToastUtils.showToast(strMsg)

            }

            override fun onSucceed(t: String?) {

            }

        })
    }

    private fun getCardInfo(data:CatalogListBean) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@ProjectDetailActivity)
        }
        progressDialog?.show()
        // Same pattern as getAudioInfo, but the catalog bean built in processJump is passed on
        // with the card.
        val cardRequest = object : ClassCardRequest(data.class_id) {
            override fun onGetFailure(notice: String) {
                progressDialog?.dismiss()
                DialogUtils.showMessage(this@ProjectDetailActivity, notice)
            }

            override fun onGetSuc(cardBean: CardBean) {
                progressDialog?.dismiss()
                CardActivity.startFromCourse(this@ProjectDetailActivity, data, cardBean, false, false, project_id, data.class_id)
            }
        }
        cardRequest.setProject(true)
        HttpManager.getInstance().get(cardRequest)
    }

    companion object {

        /**
         * These keys must match the extras LaunchCallback puts into the launch intent.
         */
        private const val PROJECT_DETAIL_BEAN = "project_detail_bean"
        private const val PROJECT_ID = "project_id"
        private const val FROM_TYPE_STATUS = "from_type_status"

        /**
         *
         * @param context
         * @param project 项目id
         * @param from_type 来源类型
         */
        @JvmStatic
        fun showActivity(context: Context, project:String,from_type:Int) {
            // The dialog is built on the caller's context and shown while the detail loads;
            // LaunchCallback dismisses it and starts this activity only on success.
            val progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()
            val url = Constant.URL_GET_STUDIES_DETAIL + "?project=" + project + "&from_type=" + from_type
            // The same URL format as refreshData, so the first load and later refreshes parse the
            // same kind of response.
            HttpManager.getInstance().get(LaunchCallback(progressDialog, context, project, from_type, url, null))
        }
    }
}
