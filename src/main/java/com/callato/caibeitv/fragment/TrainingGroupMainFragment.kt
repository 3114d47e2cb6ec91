/*
 * Runs the chat screen of one training group. It loads up to 300 stored messages for the group
 * into messageList and shows them in a RecyclerView through TrainingGroupAdapter, keeping that
 * list, the local database and the IM channel in step. Each outgoing text, voice, picture or video
 * message is stamped by setSenderInfo, put at index 0, saved, shown and then handed to TGChartMgr;
 * the send result comes back through onSendMsgCallback or a per-message listener, which sets the
 * final status. Incoming messages reach onReceiveMsg, which saves group messages and, for this
 * group only, inserts new ones, removes recalled ones or flags finished items. The group must be
 * placed in the arguments before onCreate runs, and views are found through a per-view cache that
 * is emptied in onDestroyView.
 */
package com.callato.caibeitv.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.IssueTaskActivity
import com.callato.caibeitv.activity.PublishSignActivity
import com.callato.caibeitv.activity.PublishVoteActivity
import com.callato.caibeitv.activity.TGAddExamActivity
import com.callato.caibeitv.activity.TGAddQuestionnairesActivity
import com.callato.caibeitv.activity.TrainingGroupCourseSendActivity
import com.callato.caibeitv.activity.TrainingGroupDetailActivity
import com.callato.caibeitv.activity.TrainingGroupHomeActivity
import com.callato.caibeitv.activity.TrainingGroupLiveSendActivity
import com.callato.caibeitv.adapter.ActionIconAdapter
import com.callato.caibeitv.adapter.GroupIconAdapter
import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.adapter.viewholder.TrainingGroupVoiceHolder
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.database.model.UserInfo
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.entity.GroupItemInfo
import com.callato.caibeitv.entity.GroupMemberInfo
import com.callato.caibeitv.entity.ReceivePushEvent
import com.callato.caibeitv.entity.TrainingGroupInfoBean
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.photogallery.ImageBean
import com.callato.caibeitv.push.RecallMessage
import com.callato.caibeitv.push.TrainingGroupMessage
import com.callato.caibeitv.push.UpdateStatuMessage
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.IMConstant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr
import com.callato.caibeitv.utils.traininggroup.TGChartMgr
import com.zyyoona7.lib.EasyPopup

import io.rong.imlib.model.Message

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 培训班主页
 */

class TrainingGroupMainFragment:BaseFragment(), MicroClassChatMgr.IMMicroClassListener {

    /**
     * Group shown by this screen, read from the arguments in onCreate. Many methods dereference it
     * with !!, so every path after onCreate relies on it being set.
     */
    private var groupInfo: TrainingGroupInfoBean? = null

    companion object {
        /**
         * Key under which newInstance stores the group and onCreate reads it back.
         */
        private const val DATA_SOURCE_KEY = "dataSource"

        /**
         * Puts the group into the fragment arguments so it is restored when the fragment is
         * re-created. Callers are expected to pass a non-null group, because onCreate casts the
         * stored value to the non-null type.
         */
        fun newInstance(dataSource: TrainingGroupInfoBean?): TrainingGroupMainFragment {
            val bundle = Bundle()
            bundle.putSerializable(DATA_SOURCE_KEY, dataSource)
            val fragment = TrainingGroupMainFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must exist. The cast to the non-null type throws if newInstance was given
        // null.
        groupInfo = arguments!!.getSerializable(DATA_SOURCE_KEY) as TrainingGroupInfoBean
        // The fragment registers here and unregisters in onDestroy, so the two @Subscribe handlers
        // can run while no view exists. In that case findChildView returns null and the null-safe
        // calls do nothing.
        EventBus.getDefault().register(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_training_group_main, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives a finished TrainingGroupBean posted on EventBus, on the main thread, and takes the
     * same path as sendText: stamp the sender, insert at the top, save, refresh and send through
     * TGChartMgr. Unlike sendText it does not notify the home activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(entry: TrainingGroupBean) {
        setSenderInfo(entry)
        // New messages go to index 0, and the list is then scrolled to position 0 so they are
        // visible.
        messageList.add(0, entry)

        DatabaseHelper.save(entry)

        adapter?.notifyDataSetChanged()

        // The send starts only after the bean is in messageList and saved, so onSendMsgCallback
        // can later find it by sendtime and set its status.
        TGChartMgr.get().sendTGMessage(entry, groupInfo!!.im_group, 0)
        findChildView<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
    }

    /**
     * Callback from TGChartMgr, registered in onViewCreated, for incoming messages. Changes to the
     * list and adapter are posted to the RecyclerView's queue. If the view is gone, findChildView
     * returns null and the change is skipped.
     */
    override fun onReceiveMsg(message: Message) {
        if (message.content is TrainingGroupMessage) {
            val content = message.content as TrainingGroupMessage
            // Sender fields come from the message's user info, and the IM uid and send time come
            // from the envelope. Storing them lets later recalls and status updates match this row
            // by rong_msg_id.
            content.messageBean.user_id = content.userInfo.userId
            content.messageBean.user_head = content.userInfo.portraitUri.toString()
            content.messageBean.name = content.userInfo.name
            content.messageBean.rong_msg_id = message.uId
            content.messageBean.sendtime = message.sentTime
            // Saved for every group, not only this one. Only a message whose target is this
            // group's im_group is shown in this list.
            DatabaseHelper.save(content.messageBean)

            // Messages for other groups are forwarded as a ReceivePushEvent so other subscribers
            // can handle them.
            if (message.targetId == groupInfo!!.im_group) {
                findChildView<RecyclerView>(R.id.recycler_view)?.post {
                    // Type 1000 is never added to the list. It shows the t_group_finish blocking
                    // dialog, and dismissing that dialog finishes the activity.
                    if (content.messageBean.type == 1000) {
                        DialogUtils.showBlockingMessage(activity as Activity, activity.getString(R.string.t_group_finish), DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            (activity as Activity).finish()
                        })
                    } else {
                        // The item is inserted at the top, the list is refreshed and scrolled to
                        // it before the kick check, so the kick notice is visible behind any
                        // dialog.
                        messageList.add(0, content.messageBean)
                        adapter?.notifyDataSetChanged()
                        findChildView<RecyclerView>(R.id.recycler_view)!!.scrollToPosition(0)
                        // A kick notice lists the removed users as a comma-separated id string.
                        // For example, kick_user_id "12,34" with current user 34 gives index 1, so
                        // the dialog shows and the activity closes. With user 3 the index is -1
                        // and nothing happens, because split gives exact ids rather than
                        // substrings.
                        if (content.messageBean.type == TrainingGroupAdapter.KICK_TIPS_1001) {
                            val ids = content.messageBean.kick_user_id
                            val idList = ids.split(",")
                            val index = idList.indexOf(UserAccout.getUserId())
                            if (index != -1) {
                                DialogUtils.showBlockingMessage(activity as Activity, activity.getString(R.string.t_group_kick_user), DialogInterface.OnClickListener { dialog, _ ->
                                    dialog.dismiss()
                                    (activity as Activity).finish()
                                })
                            }
                        }
                    }
                }
            } else {
                EventBus.getDefault().post(ReceivePushEvent(message))
            }

        } else if (message.content is RecallMessage) {
            // Recalls are applied only to this group's conversation. Recalls for other groups are
            // ignored here.
            if (message.targetId == groupInfo!!.im_group) {
                //对方撤回消息
                var recallMessage: TrainingGroupBean? = null
                val recallMessageContent = message.content as RecallMessage
                val messageUid = recallMessageContent.msgUid
                // The recall names its target by IM uid. When that uid is empty or "1", the cmsgid
                // is matched against each item's ext6 instead. Either way, the first matching list
                // item is taken.
                if (!messageUid.isNullOrEmpty() && messageUid != "1") {
                    recallMessage = messageList.firstOrNull { messageUid == it.rong_msg_id }
                } else {
                    val cmsgUid = recallMessageContent.cmsgid
                    if (!cmsgUid.isNullOrEmpty()) {
                        recallMessage = messageList.firstOrNull { recallMessageContent.cmsgid == it.ext6 }
                    }
                }
                // When nothing matches, the list stays unchanged. The database is not touched on
                // this path either.
                if (recallMessage == null) {
                    return
                }
                // The removal is posted to the RecyclerView's queue. If the view is gone, the post
                // never happens and the item stays in the list.
                findChildView<RecyclerView>(R.id.recycler_view)?.post {
                    messageList.remove(recallMessage!!)
                    adapter?.notifyDataSetChanged()
                }
            }
        } else if (message.content is UpdateStatuMessage) {
            // Status updates are matched by their room field rather than by the envelope's target
            // id.
            if ((message.content as UpdateStatuMessage).room == groupInfo!!.im_group) {
                val messageUid = (message.content as UpdateStatuMessage).msgUid
                val updateStatuMessage = (message.content as UpdateStatuMessage)
                // target is a comma-separated list of user ids. When it is non-empty and lacks the
                // current user, the update is ignored. A null or empty target applies the update
                // to everyone.
                val target_list = updateStatuMessage.target

                //发给指定对象，否则不处理
                if (!target_list.isNullOrEmpty() && !target_list.split(",").contains(UserAccout.getUserId())) {

                } else {
                    var recallMessage: TrainingGroupBean? = null
                    if (!messageUid.isNullOrEmpty() && messageUid != "1") {
                        // Same lookup as for recalls, except that this uid comparison ignores
                        // case.
                        recallMessage = messageList.firstOrNull { messageUid.equals(it.rong_msg_id, true) }
                    } else {
                        val cmsgUid = updateStatuMessage.cmsgid
                        if (!cmsgUid.isNullOrEmpty()) {
                            recallMessage = messageList.firstOrNull { updateStatuMessage.cmsgid == it.ext6 }
                        }
                    }

                    if (recallMessage == null) {
                        return
                    }

                    // Only the in-memory bean changes; it is not saved to the database here. Any
                    // status other than 1 or 2 changes no field but still triggers the refresh
                    // below.
                    when (updateStatuMessage.status) {
                        1 ->
                            recallMessage.is_end = 1 // 签到、签退 是否结束
                        2 ->
                            recallMessage.finish_status = 1 // 问卷、作业、考试 是否完成
                    }

                    findChildView<RecyclerView>(R.id.recycler_view)?.post {
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Result of a send started through TGChartMgr. The local copy is found by the sendtime that
     * setSenderInfo took from the clock. The position argument is not used.
     */
    override fun onSendMsgCallback(errorCode: Int, position: Int, message: Message) {
        if (message.content is TrainingGroupMessage) {
            val bean = findMsg((message.content as TrainingGroupMessage).messageBean.sendtime)
            if (bean != null) {
                // Shared status scheme: setSenderInfo sets 1 while sending, 0 means success and 2
                // means failure. An error code other than 0 or -1 leaves the status as it was, but
                // the uid and sender fields are still written and saved.
                if (errorCode == 0) {
                    bean.status = 0
                } else if (errorCode == -1) {
                    bean.status = 2
                }
                bean.rong_msg_id = message.uId
                bean.user_id = userInfo?.userId
                // The display name comes from IMConstant, not from userInfo, which matches what
                // setSenderInfo writes.
                bean.name = IMConstant.IM_COMPANY_NAME
                bean.user_head = userInfo?.avatar_thumb
                DatabaseHelper.save(bean)
                adapter?.notifyDataSetChanged()
            }
        } else if (message.content is RecallMessage) {
            // On success, the list item whose rong_msg_id occurs inside the returned msgUid is
            // removed. This is a substring test, so an item id "ab" would also match a msgUid
            // "xaby". DatabaseHelper.deleteGroupByRongMsgId is then called with the full uid. A
            // failed recall only shows the failure toast.
            if (errorCode == 0) {
                val msgUid = (message.content as RecallMessage).msgUid
                val recalled = messageList.firstOrNull { it.rong_msg_id != null && msgUid.contains(it.rong_msg_id) }
                if (recalled != null) {
                    findChildView<RecyclerView>(R.id.recycler_view)?.post {
                        messageList.remove(recalled)
                        adapter?.notifyDataSetChanged()
                    }
                }
                DatabaseHelper.deleteGroupByRongMsgId(msgUid)
                ToastUtils.showToast("撤回成功")
                return
            }
            ToastUtils.showToast("撤回失败")
        }
    }

    @TargetApi(21)
    private fun showEnterCircularReveal(clickView: View, selfView: View) {
        // Starts from a circle of radius 0 at the centre of clickView and grows selfView open over
        // 300 ms; the API 21 annotation matches the callers' Lollipop check.
        val cx = (clickView.left + clickView.right) / 2
        val cy = (clickView.top + clickView.bottom) / 2
        // The radius is the distance from that centre to the origin of selfView. For example, a
        // centre at (980, 60) gives hypot(980, 60) ≈ 981.8 px.
        val finalRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toFloat()
        val circularReveal = ViewAnimationUtils.createCircularReveal(selfView, cx, cy, 0f, finalRadius)
        circularReveal.duration = 300
        circularReveal.start()
    }

    /**
     * Reverse of the enter reveal: it shrinks from the same radius to 0. The popup is dismissed
     * only when the animation ends, so the content stays visible while it shrinks.
     */
    @TargetApi(21)
    private fun showExitCircularReveal(clickView: View, selfView: View, popupWindow: PopupWindow) {
        val cx = (clickView.left + clickView.right) / 2
        val cy = (clickView.top + clickView.bottom) / 2
        val finalRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toFloat()
        val circularReveal = ViewAnimationUtils.createCircularReveal(selfView, cx, cy, finalRadius, 0f)
        circularReveal.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                popupWindow.dismiss()
            }
        })
        circularReveal.duration = 300
        circularReveal.start()
    }

    //获得聊天页面数据源
    var adapter: TrainingGroupAdapter? = null
    /**
     * Backing list passed by reference to TrainingGroupAdapter in initView. Every change must be
     * followed by notifyDataSetChanged. Index 0 holds the most recently added message.
     */
    private val messageList = ArrayList<TrainingGroupBean>()

    /**
     * Current account, loaded in onViewCreated after initView. Until then, setSenderInfo writes a
     * null user id and avatar.
     */
    private var userInfo: UserInfo? = null
    /**
     * Question-input child fragment, created on the first showInputMessageFragment call and after
     * that only shown or hidden.
     */
    private var inputFragment: TrainingGroupActionFragment? = null
    /**
     * Popup that holds the recall button. Its click listener is replaced on each message click, so
     * it always acts on the item chosen last.
     */
    private var easyPopup: EasyPopup? = null
    private var recallImg: ImageView? = null
    /**
     * Action popup, built on first use and reused. Its icon list is therefore fixed by the
     * IMConstant flags as they were at that first build.
     */
    private var pop: PopupWindow? = null

    /**
     * Shows the teacher action popup. On the first call it builds the paged icon grid, the page
     * dots, the close button with its reveal animation and the attach hook that plays the enter
     * reveal. Later calls only show the cached popup.
     */
    private fun showPopActionWindow() {
        if (pop == null) {
            val inflate = LayoutInflater.from(activity).inflate(R.layout.pop_action_view, null)
            val popCancelImg = inflate.findViewById<View>(R.id.img_close)
            val viewPager = inflate.findViewById<ViewPager>(R.id.view_pager)
            val msgViewPoints = inflate.findViewById<LinearLayout>(R.id.view_points)
            val points = ArrayList<ImageView>()

            var iconList = ArrayList<GroupItemInfo>()
            initActionIcon(iconList)

            // Full-screen and focusable, so it takes all touches until it is dismissed.
            pop = PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

            popCancelImg.setOnClickListener {
                // Circular reveal needs API 21. On older devices the popup closes at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val anchorView = findChildView<ImageView>(R.id.img_action_more)!!
                    showExitCircularReveal(anchorView, pop!!.contentView, pop!!)
                } else {
                    pop?.dismiss()
                }
            }

            val pager = ArrayList<View>()
            val views = ArrayList<View>()

            // Page count is ceil(icons / 8). For example, 9 icons give ceil(1.125) = 2 pages and 8
            // icons give 1 page.
            val totalPage: Int = Math.ceil(iconList.size / PAGE_SIZE.toDouble()).toInt()
            // The pager height is 178 dp for more than four icons and 91 dp for four or fewer.
            if (iconList.size > 4) {
                viewPager.layoutParams.height = DeviceInfoUtil.dip2px(activity, 178f)
            } else {
                viewPager.layoutParams.height = DeviceInfoUtil.dip2px(activity, 91f)
            }
            pager.clear()
            for (i in 0..(totalPage - 1)) {
                val gridView = View.inflate(activity, R.layout.group_gridview, null) as GridView
                // Every page's adapter gets the full icon list together with its page index i and
                // PAGE_SIZE.
                val adapter = ActionIconAdapter(iconList, i, PAGE_SIZE)
                adapter.setItemClickListener(object : ActionIconAdapter.OnItemClickListener{
                    override fun onItemClick(item: GroupItemInfo) {
                        // The ids are the ones assigned in initActionIcon. Each one opens a screen
                        // or panel for this group, after which the popup closes without the exit
                        // animation.
                        when (item.id) {
                            "1" -> { // 消息
                                openMessagePage()
                            }
                            "2" -> { // 考试
                                TGAddExamActivity.start(activity, groupInfo!!.id)
                            }
                            "3" -> { // 问卷
                                TGAddQuestionnairesActivity.start(activity, groupInfo!!.id)
                            }
                            "4" -> { // 提问
                                showInputMessageFragment()
                            }
                            "5" -> { // 发课程
                                TrainingGroupCourseSendActivity.start(activity, groupInfo!!.id)
                            }
                            "6" -> { // 发直播
                                TrainingGroupLiveSendActivity.start(activity, groupInfo!!.id)
                            }
                            "7" -> {// 签到
                                PublishSignActivity.launch(activity, groupInfo!!.id)
                            }
                            "8" -> {// 投票
                                PublishVoteActivity.start(activity, groupInfo!!.id)
                            }
                            "9" -> {// 作业提交
                                IssueTaskActivity.showActivity(activity, groupInfo!!.id)
                            }
                        }

                        pop?.dismiss()
                    }

                })
                gridView.adapter = adapter
                pager.add(gridView)
            }

            views.clear()
            views.addAll(pager)
            // Pages are built in advance and handed to the pager as a fixed list.
            viewPager.adapter = MyViewPagerAdapter(views)

            // Dots appear only when there is more than one page. The first dot starts with the
            // focus image.
            if (totalPage > 1) {
                msgViewPoints.visibility = View.VISIBLE
                msgViewPoints.removeAllViews()
                for (i in 0..(totalPage - 1)) {
                    points.add(i, ImageView(activity))
                    if (i == 0) {
                        points[i]?.setImageResource(R.mipmap.home_company_focus)
                    } else {
                        points[i]?.setImageResource(R.mipmap.home_company_unfocus)
                    }
                    points[i]?.setPadding(8, 8, 8, 8)
                    msgViewPoints.addView(points[i])
                }
            } else {
                msgViewPoints.visibility = View.GONE
            }
            // On each page change, the selected page's dot gets the focus image and every other
            // dot gets the unfocused one.
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    for (i in 0 until totalPage) {
                        if (i == position) {
                            points[i]?.setImageResource(R.mipmap.home_company_focus)
                        } else {
                            points[i]?.setImageResource(R.mipmap.home_company_unfocus)
                        }
                    }
                }
            })

            // Because the content view is reused, it is attached again on every show, so the enter
            // reveal plays each time the popup opens.
            inflate.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(detachedView: View?) {
                }

                override fun onViewAttachedToWindow(attachedView: View?) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val anchorView = findChildView<ImageView>(R.id.img_action_more)!!
                        showEnterCircularReveal(anchorView, pop!!.contentView)
                    }
                }

            })
        }

        // view is the fragment's root view. A full-size popup at (0, 0) covers it entirely.
        pop?.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
    }

    private fun openMessagePage() {
        (activity as? TrainingGroupHomeActivity)?.showMessagePage()
    }

    /**
     * Builds the popup's action list. The message entry always comes first; each later entry is
     * added, in this fixed order, only when its IMConstant permission flag is set. The string ids
     * are matched in the click handler of showPopActionWindow, so an id changed here must also
     * change there.
     */
    private fun initActionIcon(iconList: ArrayList<GroupItemInfo>) {
        var itemInfo = GroupItemInfo()
        itemInfo.title = getString(R.string.action_message)
        itemInfo.id = "1"
        itemInfo.icon_id = R.mipmap.x_home_pop_news
        iconList.add(itemInfo)

        if (IMConstant.can_add_signin) {
            itemInfo = GroupItemInfo()
            itemInfo.title = getString(R.string.action_sign)
            itemInfo.id = "7"
            itemInfo.icon_id = R.mipmap.x_home_pop_sign
            iconList.add(itemInfo)
        }

        if (IMConstant.can_add_course) {
            itemInfo = GroupItemInfo()
            itemInfo.title = getString(R.string.action_course)
            itemInfo.id = "5"
            itemInfo.icon_id = R.mipmap.x_home_pop_course
            iconList.add(itemInfo)
        }

        if (IMConstant.can_add_job) {
            itemInfo = GroupItemInfo()
            itemInfo.title = getString(R.string.action_work)
            itemInfo.id = "9"
            itemInfo.icon_id = R.mipmap.x_home_pop_task
            iconList.add(itemInfo)
        }

        if (IMConstant.can_add_exam) {
            itemInfo = GroupItemInfo()
            itemInfo.title = getString(R.string.action_exam)
            itemInfo.id = "2"
            itemInfo.icon_id = R.mipmap.x_home_pop_exam
            iconList.add(itemInfo)
        }

        if (IMConstant.can_add_live) {
            itemInfo = GroupItemInfo()
            itemInfo.title = getString(R.string.action_live)
            itemInfo.id = "6"
            itemInfo.icon_id = R.mipmap.x_home_pop_live
            iconList.add(itemInfo)
        }

        if (IMConstant.can_add_vote) {
            itemInfo = GroupItemInfo()
            itemInfo.title = getString(R.string.action_vote)
            itemInfo.id = "8"
            itemInfo.icon_id = R.mipmap.x_home_pop_vote
            iconList.add(itemInfo)
        }

        if (IMConstant.can_add_questionnaire) {
            itemInfo = GroupItemInfo()
            itemInfo.title = getString(R.string.action_ques)
            itemInfo.id = "3"
            itemInfo.icon_id = R.mipmap.x_home_pop_questionnaire
            iconList.add(itemInfo)
        }

        if (IMConstant.can_ask_questions) {
            itemInfo = GroupItemInfo()
            itemInfo.title = getString(R.string.action_ask)
            itemInfo.id = "4"
            itemInfo.icon_id = R.mipmap.x_home_pop_interlocution
            iconList.add(itemInfo)
        }

    }

    /**
     * Dot views for the bottom tool pager. showGroupTools inserts one for each page at indices 0
     * to pages−1.
     */
    private val ivPoints = ArrayList<ImageView>()
    /**
     * Icons per page, used by both the action popup and the bottom tool pager.
     */
    private val PAGE_SIZE = 8
    /**
     * Same paging scheme as the action popup, but for the group's own tools under the header. It
     * uses shorter pages and GroupIconAdapter, which gets no click listener here.
     */
    private fun showGroupTools(iconList:ArrayList<GroupItemInfo>){
        val pager = ArrayList<View>()
        val views = ArrayList<View>()

        // For example, 3 tools give a single 67 dp page and no dots, while 10 tools give two 130
        // dp pages with two dots.
        val totalPage: Int = Math.ceil(iconList.size / PAGE_SIZE.toDouble()).toInt()
        if (iconList.size > 4) {
            findChildView<ViewPager>(R.id.view_pager)!!.layoutParams.height = DeviceInfoUtil.dip2px(activity, 130f)
        } else {
            findChildView<ViewPager>(R.id.view_pager)!!.layoutParams.height = DeviceInfoUtil.dip2px(activity, 67f)
        }
        pager.clear()
        for (i in 0..(totalPage - 1)) {
            val gridView = View.inflate(activity, R.layout.group_gridview, null) as GridView
            gridView.adapter = GroupIconAdapter(iconList, i, PAGE_SIZE)
            pager.add(gridView)
        }

        views.clear()
        views.addAll(pager)
        findChildView<ViewPager>(R.id.view_pager)!!.adapter = MyViewPagerAdapter(views)

        if (totalPage > 1) {
            findChildView<LinearLayout>(R.id.view_points)!!.visibility = View.VISIBLE
            findChildView<LinearLayout>(R.id.view_points)!!.removeAllViews()
            for (i in 0..(totalPage - 1)) {
                ivPoints.add(i, ImageView(activity))
                if (i == 0) {
                    ivPoints[i]?.setImageResource(R.mipmap.home_company_focus)
                } else {
                    ivPoints[i]?.setImageResource(R.mipmap.home_company_unfocus)
                }
                ivPoints[i]?.setPadding(8, 8, 8, 8)
                findChildView<LinearLayout>(R.id.view_points)!!.addView(ivPoints[i])
            }
        } else {
            findChildView<LinearLayout>(R.id.view_points)!!.visibility = View.GONE
        }
        findChildView<ViewPager>(R.id.view_pager)!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until totalPage) {
                    if (i == position) {
                        ivPoints[i]?.setImageResource(R.mipmap.home_company_focus)
                    } else {
                        ivPoints[i]?.setImageResource(R.mipmap.home_company_unfocus)
                    }
                }
            }

        })
    }

    /**
     * Replaces the group's member list with one posted on EventBus and sets member_count to its
     * size. If groupInfo is null, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(tempList: ArrayList<GroupMemberInfo>){
        groupInfo?.members = tempList
        groupInfo?.member_count = tempList.size
    }

    /**
     * Sends an outgoing text message, type 1. The bean is in messageList before the send starts,
     * so onSendMsgCallback can find it by sendtime, and the home activity is told once the send
     * has started.
     */
    fun sendText(str: String){
        var bean = TrainingGroupBean()
        bean.type = 1
        bean.content = str

        setSenderInfo(bean)

        messageList.add(0, bean)

        DatabaseHelper.save(bean)

        adapter?.notifyDataSetChanged()

        TGChartMgr.get().sendTGMessage(bean, groupInfo!!.im_group, 0)
        findChildView<RecyclerView>(R.id.recycler_view)!!.scrollToPosition(0)

        updateHomeActivity()
    }

    /**
     * Sends a type 4 voice message from a local file. The length is truncated to Int for duration.
     * A failure is reported through this listener: status 1 or 3 marks the bean as failed (2) and
     * saves it.
     */
    fun sendVoice(voice_file:String, length:Long){
        var bean= TrainingGroupBean()
        bean.type = 4
        bean.localUrl = voice_file
        bean.duration = length.toInt()
        bean.isRead = true

        setSenderInfo(bean)

        messageList.add(0, bean)
        DatabaseHelper.save(bean)
        adapter?.notifyDataSetChanged()

        TGChartMgr.get().sendTGVoiceMessage(bean, groupInfo!!.im_group, object : MicroClassChatMgr.sendMessageStatusListener {
            override fun onSendFinish(key: String, status: Int) {
                // This update is posted through the view pager, while the other senders post
                // through the RecyclerView. In both cases it is skipped if the view no longer
                // exists.
                findChildView<ViewPager>(R.id.view_pager)?.post {
                    if (status == 1 || status == 3) {
                        //发送失败
                        bean.status = 2
                        DatabaseHelper.save(bean)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onProgress(key: String, progress: Double) {
            }

        }, 0)
        updateHomeActivity()
        findChildView<RecyclerView>(R.id.recycler_view)!!.scrollToPosition(0)
    }

    /**
     * Sends a type 5 video message. localUrl holds the cover image, whose pixel size is read with
     * BitmapUtil.getOption, and the video file is stored in localVideoPath. Unlike sendText, this
     * method saves the bean before inserting it into the list.
     */
    fun sendVideoMessage(video_path:String, image_path:String) {
        val bean = TrainingGroupBean()
        bean.type = 5
        bean.localUrl = image_path

        val imageOption = BitmapUtil.getOption(bean.localUrl)
        bean.image_height = imageOption.outHeight
        bean.image_width = imageOption.outWidth
        bean.localVideoPath = video_path

        setSenderInfo(bean)
        // The save comes after setSenderInfo, so the stored row already has its sendtime and
        // status 1.
        DatabaseHelper.save(bean)

        messageList.add(0, bean)
        adapter?.notifyDataSetChanged()
        findChildView<RecyclerView>(R.id.recycler_view)!!.scrollToPosition(0)

        TGChartMgr.get().sendTGVideoMessage(bean, groupInfo!!.im_group, object : MicroClassChatMgr.sendMessageStatusListener {
            override fun onSendFinish(key: String, status: Int) {
                findChildView<RecyclerView>(R.id.recycler_view)?.post {
                    if (status == 1 || status == 3) {
                        //发送失败
                        bean.status = 2
                        DatabaseHelper.save(bean)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onProgress(key: String, progress: Double) {
            }

        })

        updateHomeActivity()
        findChildView<RecyclerView>(R.id.recycler_view)!!.scrollToPosition(0)
    }

    /**
     * Stamps sender and group fields on an outgoing bean. sendtime also serves as its local key:
     * findMsg, the recall map and deleteGroupBySendTime all use it. Status 1 marks the bean as
     * being sent.
     */
    private fun setSenderInfo(bean:TrainingGroupBean) {
        bean.user_id = userInfo?.userId
        bean.name = IMConstant.IM_COMPANY_NAME
        bean.user_des = IMConstant.IM_ROLE_NAME
        bean.user_head = userInfo?.avatar_thumb
        // Millisecond clock value. Two beans stamped in the same millisecond share a key.
        bean.sendtime = System.currentTimeMillis()
        bean.training_class_id = groupInfo!!.id
        bean.group_icon = groupInfo!!.cover_thumb
        bean.group_name = groupInfo!!.title

        bean.status = 1
    }

    /**
     * Without a group, nothing is set up and the screen stays empty. Otherwise the views are built
     * first, then the account is read, and last this fragment becomes TGChartMgr's message
     * listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(groupInfo==null){
            return
        }

        initView()

        userInfo = UserAccout.getUserInfo()

        // Registering here routes onReceiveMsg and onSendMsgCallback to this fragment.
        TGChartMgr.get().setTGMessageListener(this)
    }

    override fun onGetLiveUserCount(count: Int) {
    }

    override fun onJoinGroupCallback(code: Int, msg: String, roomid: String) {
    }

    /**
     * Releases the adapter's media player and clears the input fragment, if either exists.
     */
    fun clear(){

        adapter?.mediaPlayer?.release()
        inputFragment?.clear()
    }

    /**
     * Tells the host that a message was sent, but only when the host is a
     * TrainingGroupHomeActivity. Any other host is ignored.
     */
    fun updateHomeActivity(){
        if(activity is TrainingGroupHomeActivity){
            (activity as TrainingGroupHomeActivity).onMessageSent()
        }
    }

    /**
     * Linear search for the first item whose sendtime is exactly this value. New items sit at
     * index 0, so with duplicate times the one inserted most recently wins.
     */
    private fun findMsg(time:Long):TrainingGroupBean? {
        return messageList.firstOrNull { it.sendtime == time }
    }

    fun hideInputMessageFragment() {
        // Needs inputFragment to exist. processBack and the hide callback reach this only after
        // showInputMessageFragment has created it.
        childFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).hide(inputFragment!!).commitAllowingStateLoss()
    }

    /**
     * Back-press handling: returns true after closing a visible input panel, so the caller should
     * stop there, and false otherwise.
     */
    fun processBack():Boolean{
        if(inputFragment!=null && !inputFragment!!.isHidden){
            hideInputMessageFragment()
            return true
        }
        return false
    }

    /**
     * The first call creates the input fragment in ask-question mode for this group and places it
     * in its container. Later calls only show it again, which keeps its state.
     * commitAllowingStateLoss lets the transaction run after state is saved, but then the change
     * is not restored.
     */
    fun showInputMessageFragment() {
        if (inputFragment == null) {
            inputFragment = TrainingGroupActionFragment()
            inputFragment?.setIsAskQuestion(true, groupInfo!!.id)
            inputFragment?.setHideInterface(object : TrainingGroupActionFragment.OnHideActionView {
                // Every hide-state change hides the panel, whatever the value of isHide.
                override fun onHideStateChanged(isHide: Boolean) {
                    hideInputMessageFragment()
                }

            })
            childFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.fragment_input_question, inputFragment!!).commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).show(inputFragment!!).commitAllowingStateLoss()
        }

    }

    /**
     * Each image becomes its own type 3 message, inserted at index 0 in turn, so after the loop
     * the last image is at the top. The home activity update and the scroll to the top happen
     * once, after all sends have started.
     */
    fun sendPicMessage(file_path: List<ImageBean>) {

        for (i in file_path) {

            val bean = TrainingGroupBean()
            bean.type = 3
            bean.localUrl = i.path

            //获取图片尺寸
            val imageOption = BitmapUtil.getOption(bean.localUrl)
            // Pixel size read from the local file through BitmapUtil.getOption, before the bean is
            // saved.
            bean.image_height = imageOption.outHeight
            bean.image_width = imageOption.outWidth

            setSenderInfo(bean)
            DatabaseHelper.save(bean)

            messageList.add(0, bean)
            adapter?.notifyDataSetChanged()

            TGChartMgr.get().sendTGImageMessage(bean, groupInfo!!.im_group, object : MicroClassChatMgr.sendMessageStatusListener {
                override fun onSendFinish(key: String, status: Int) {
                    findChildView<RecyclerView>(R.id.recycler_view)?.post {
                        if (status == 1 || status == 3) {
                            //发送失败
                            bean.status = 2
                            DatabaseHelper.save(bean)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }

                override fun onProgress(key: String, progress: Double) {
                }

            }, 0)
        }

        updateHomeActivity()

        findChildView<RecyclerView>(R.id.recycler_view)!!.scrollToPosition(0)
    }

    /**
     * Stops voice playback in the adapter. The more button calls it before the action popup opens.
     */
    fun stopVoice(){
        adapter?.stopVoice()
    }

    /**
     * Builds the screen once for each view: resets the playing position, prepares the recall
     * popup, the header, the tool pages and the teacher-only more button. It then loads stored
     * messages and creates the adapter over that same list.
     */
    private fun initView() {

        // The value lives on the holder class, not on this fragment, so it would otherwise carry
        // over from an earlier screen. -1 means no item is playing.
        TrainingGroupVoiceHolder.currentPlayingPosition = -1
        easyPopup = EasyPopup(activity)
                .setContentView(R.layout.view_micro_class_popup)
                .setFocusAndOutsideEnable(true)
                .createPopup()
        recallImg = easyPopup?.getView<ImageView>(R.id.img_recall)

        val toolbar = findChildView<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        //设置标题
        toolbar!!.setTitle(groupInfo!!.title)

        val coverImg = findChildView<ImageView>(R.id.img_group_bg)
        coverImg!!.displayUrl(groupInfo!!.cover, R.mipmap.bg_default_detail_subject)

        val appBarLayout = findChildView<AppBarLayout>(R.id.appbar_layout)
        appBarLayout!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val totalScroll = appBarLayout!!.getTotalScrollRange()
                // percentage is how far the header has collapsed, from 0 to 1. For example, offset
                // −120 with a range of 400 gives exactly 0.3, which already switches to the dark
                // icons. Below 0.3, the white icons stay over the cover.
                var percentage = Math.abs(verticalOffset).toFloat() / totalScroll
                if (percentage > 1) {
                    percentage = 1f
                }

                if (percentage < 0.3) {
                    //完全显示
                    findChildView<ImageView>(R.id.btn_back)?.setImageResource(R.mipmap.x_nav_public_return_white_default)
                    findChildView<ImageView>(R.id.img_info)?.setImageResource(R.mipmap.x_topbar_btn_group_data)
                } else {
                    findChildView<ImageView>(R.id.btn_back)?.setImageResource(R.mipmap.x_nav_public_return_default)
                    findChildView<ImageView>(R.id.img_info)?.setImageResource(R.mipmap.x_topbar_btn_group_data_black)
                }
            }
        })


        /**
         * 底部功能展示
         */
        showGroupTools(groupInfo!!.tools)

        //培训班信息
        findChildView<ImageView>(R.id.img_info)!!.setOnClickListener {
            TrainingGroupDetailActivity.start(activity,groupInfo!!)
        }

        findChildView<ImageView>(R.id.img_action_more)!!.setOnClickListener {
            // The popup is shown first and voice playback is stopped afterwards.
            showPopActionWindow()

            //更多针对老师有按钮
            //停掉语音
            stopVoice()
        }

        val more = findChildView<ImageView>(R.id.img_action_more)
        // Only teachers see the more button that opens the action popup.
        if(groupInfo!!.is_teacher()){
            more!!.visibility = View.VISIBLE
        }else{
            more!!.visibility = View.GONE
        }

        // fetchData runs before the adapter exists, so its notify call does nothing there. The
        // adapter created next receives the already-filled list.
        fetchData()

        adapter = TrainingGroupAdapter(messageList)
        //点击事件
        adapter?.setClickListener(object : TrainingGroupAdapter.MessageClickListener {
            override fun onPositionClick(index: Int) {
                // The adapter position indexes messageList directly, which works because the
                // adapter was built over this same list. A false result from processUrlJump shows
                // the app_need_update toast.
                val item = messageList[index]
                if (!item.link.isNullOrEmpty()) {
                    if (!Utils.processUrlJump(activity, item.link)) {
                        ToastUtils.showSingletonToast(R.string.app_need_update)
                    }
                }
            }

            // Opens the recall popup at the clicked view. The listener set below captures this
            // item, so a later click on the recall button acts on it.
            override fun onViewClick(selectView: View, index: Int) {
                val item = messageList[index]

                val isTeacher = groupInfo!!.is_teacher()
                if(isTeacher){
                    //自己的消息，或 can_wgmessage_type 为 20 时可撤回
                    if(item.user_id == userInfo?.userId || groupInfo!!.can_wgmessage_type==20){

                        recallImg?.setOnClickListener( View.OnClickListener{
                            val status = item.status

                            // Status 1 (sending) or 2 (failed): the item is removed from the list
                            // and its rows are deleted by sendtime, and for status 1 the
                            // sendtime-to-uid pair is also put in TGChartMgr's recallMap. Status 0
                            // (sent) is recalled through the IM channel, and its result arrives in
                            // onSendMsgCallback.
                            if (status > 0) {
                                if (status == 1) {
                                    TGChartMgr.get().recallMap.put(item.sendtime, item.rong_msg_id)
                                }

                                //只在列表删除
                                messageList.remove(item)
                                adapter?.notifyDataSetChanged()

                                DatabaseHelper.deleteGroupBySendTime(item.sendtime.toString())
                                ToastUtils.showToast("撤回成功")
                            } else if (status == 0) {
                                //调接口
                                TGChartMgr.get().sendTGRecallMessage(groupInfo!!.im_group, item.rong_msg_id)
                            }

                            easyPopup?.dismiss()
                        })

                        easyPopup?.showAtAnchorView(selectView, 1, 0)
                    }
                }
            }
        })

        findChildView<ImageView>(R.id.img_scroll_top)!!.setOnClickListener {
            // The list's first position is the newest message.
            if (messageList.size > 0) {
                findChildView<RecyclerView>(R.id.recycler_view)!!.scrollToPosition(0)
            }
        }
        findChildView<ImageView>(R.id.img_scroll_bottom)!!.setOnClickListener {
            // Scrolls to the last index. With exactly one message the index is 0, so nothing
            // scrolls.
            val index = messageList.size - 1
            if (index > 0) {
                findChildView<RecyclerView>(R.id.recycler_view)!!.scrollToPosition(index)
            }
        }

        // The teacher flag and the IM group id are set on the adapter before the adapter is
        // attached.
        adapter?.isteacher = groupInfo!!.is_teacher()
        adapter?.mGroupId = groupInfo!!.im_group

        val manager = LinearLayoutManager(activity)
        findChildView<RecyclerView>(R.id.recycler_view)!!.layoutManager =manager
        findChildView<RecyclerView>(R.id.recycler_view)!!.adapter = adapter

        findChildView<RecyclerView>(R.id.recycler_view)!!.addOnScrollListener(object : RecyclerView.OnScrollListener(){

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // On reaching SCROLL_STATE_IDLE, the fast-scroll buttons are hidden 3 seconds
                // later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findChildView<LinearLayout>(R.id.layout_fast_move)?.let {
                        it.postDelayed(hideRunnable, 3000)
                    }
                }
            }

            // Every scroll step shows the fast-move buttons and cancels any pending hide. They
            // therefore stay visible until 3 s after the list last came to rest.
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                findChildView<LinearLayout>(R.id.layout_fast_move)?.visibility = View.VISIBLE
                findChildView<LinearLayout>(R.id.layout_fast_move)?.removeCallbacks(hideRunnable)
            }
        })
    }

    /**
     * Kept as one instance so removeCallbacks cancels exactly the runnable that postDelayed
     * queued.
     */
    val hideRunnable = object : Runnable {
        override fun run() {
            val moveView = findChildView<LinearLayout>(R.id.layout_fast_move)
            moveView?.apply { visibility = View.GONE }
        }
    }

    /**
     * Loads up to 300 rows for this group, ordered by sendtime as DatabaseHelper applies that
     * order, and replaces the list contents with them. It also sets MessageFragment.needRefresh to
     * true.
     */
    private fun fetchData(){
        val result = DatabaseHelper.queryWhereOrderLimit(TrainingGroupBean::class.java, "training_class_id", arrayOf(groupInfo!!.id), "sendtime", 300)

        messageList.clear()
        messageList.addAll(result)

        adapter?.notifyDataSetChanged()

        MessageFragment.needRefresh = true
    }

    /**
     * Pager over a fixed list of prebuilt page views. Each page view is itself the page object, so
     * isViewFromObject compares by identity, and instantiate and destroy only add and remove the
     * view.
     */
    private inner class MyViewPagerAdapter(val viewPagerListTemp: ArrayList<View>) : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return viewPagerListTemp.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(viewPagerListTemp.get(position))
            return viewPagerListTemp.get(position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Cache from view id to found view for the current fragment view. It is created lazily and
     * emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Checks the cache first, then the fragment's view, and stores the result. A missing view is
     * stored as null and looked up again on the next call. Returns null when the fragment has no
     * view. The cast is unchecked, so asking for the wrong type fails only where the result is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findChildView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var child = viewCache?.get(id)
        if (child == null) {
            val view = getView() ?: return null
            child = view.findViewById(id)
            viewCache?.put(id, child)
        }
        return child as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache must be emptied here; otherwise a new view would be served views that belong
        // to the old one.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
