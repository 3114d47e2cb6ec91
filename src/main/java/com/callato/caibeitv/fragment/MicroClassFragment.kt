/*
 * Runs the chat screen of a live micro class. It holds a main message list (text, questions,
 * images, voice and class-end rows) that is kept in mList and mirrored in the local database, a
 * small comment overlay, and a viewer avatar strip that is polled while the fragment is resumed.
 * setClassInfo must be called before the view is created; onViewCreated then wires the controls,
 * initData registers the chat listener and joins the room, and initView seeds the list with a tips
 * row followed by stored messages. Outgoing rows are saved with status 1, appended, and handed to
 * MicroClassChatMgr together with their list index, and the send callbacks later mark them sent or
 * failed. A successful join starts paged history loading, after which the list is rebuilt from the
 * database and, for anyone but the class teacher, the first unread voice is played.
 */
package com.callato.caibeitv.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.MicroClassActivity
import com.callato.caibeitv.adapter.LiveUserAvatarListAdapter
import com.callato.caibeitv.adapter.MicroClassCommentAdapter
import com.callato.caibeitv.adapter.MicroClassMainAdapter
import com.callato.caibeitv.adapter.viewholder.MicroClassVoiceHolder
import com.callato.caibeitv.database.model.MicroClassBean
import com.callato.caibeitv.database.model.UserInfo
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.entity.IMessage
import com.callato.caibeitv.entity.LiveUserBean
import com.callato.caibeitv.entity.MCMessage
import com.callato.caibeitv.entity.MCUser
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.MicroClassHistoryRequest2
import com.callato.caibeitv.network.request.MicroClassViewersRequest
import com.callato.caibeitv.photogallery.ImageBean
import com.callato.caibeitv.photogallery.PicSelectActivity
import com.callato.caibeitv.push.MicroClassMessage
import com.callato.caibeitv.push.RecallMessage
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.CustomRecycleView
import com.callato.caibeitv.ui.view.VoicePressImage
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.ui.view.dialog.LiveQuestionDialog
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.IMConstant
import com.callato.caibeitv.utils.InputTools
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr
import com.callato.caibeitv.utils.voice.RecordOnCompleleListener
import com.callato.caibeitv.utils.voice.VoiceManager
import com.zyyoona7.lib.EasyPopup
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 功能描述：微课学门里面的对话内容界面
 *
 */
class MicroClassFragment : BaseFragment() {

    /**
     * Created on the first history load and reused after that. It is dismissed when history paging
     * ends, when it fails, or when the fetch is skipped because the class has already ended.
     */
    private var progressDialog: Dialog? = null

    /**
     * Recall popup that opens next to a tapped row in teacher mode. recallImg is its button, and
     * the button's click listener is replaced on every tap so that it captures the position of the
     * row just tapped.
     */
    private var easyPopup: EasyPopup? = null
    private var recallImg: ImageView? = null
    /**
     * Class entity from setClassInfo, a different type from the database MicroClassBean used for
     * list rows. If it is still null in onViewCreated, chat, list and input setup are all skipped.
     */
    private var microClassbean: com.callato.caibeitv.entity.MicroClassBean? = null

    /**
     * Layout manager of the main list. isLastItemVisibility and isItemVisibility dereference it
     * with !!, so they are only valid after initView has assigned it.
     */
    private var linearlayout_manager: LinearLayoutManager? = null

    private var mCommentAdapter: MicroClassCommentAdapter? = null
    /**
     * Comment overlay manager with reverse layout and stackFromEnd, so position 0 is drawn at the
     * bottom. This is why addToStart inserts at 0 and scrolls to 0 to show the newest comment.
     */
    private var mCommentLayoutManager: LinearLayoutManager? = null
    /**
     * Seconds elapsed in the current recording. mHandler adds one per tick, and it is reset to 0
     * when a recording starts and when one finishes.
     */
    var timeCount = 0

    private var mAdapter: MicroClassMainAdapter? = null

    private var userInfo: UserInfo? = null

    /**
     * True when the current user hosts the class. It chooses the teacher or viewer input bar in
     * initView, enables recall on tapped rows and the question callback after sends, and is
     * cleared by finishLive.
     */
    private var isTeacher = false

    private var mActivity: MicroClassActivity? = null

    private var totalNum = 0

    private var mAvatarListAdapter: LiveUserAvatarListAdapter? = null

    /**
     * Rows of the main list in display order. After initView, index 0 holds tipsBean and the
     * remaining rows come from the database sorted by sendtime. Every send path appends here and
     * passes the new index to the chat manager, which echoes it back in the send callbacks.
     */
    private val mList = ArrayList<MicroClassBean>()


    /**
     * Class id, IM group id, title and start time are copied from the entity by setClassInfo.
     * start_time holds epoch seconds as text and is parsed with toLong in initView.
     */
    private var micro_classId = ""

    private var chat_room_id = ""

    private var classTitle = ""

    private var start_time = ""

    /**
     * 1 means tap to start and stop, 2 means hold to record. When the time limit is hit, mHandler
     * uses it to choose how to end the recording and which label format to show.
     */
    private var voiceMode = 1

    /**
     * Recording limit in seconds. onCreate reads it from preferences with 60 as the default, and
     * setMaxVoiceTime can replace it.
     */
    private var MAX_VOICE_TIME = 60

    /**
     * Viewer polling interval in milliseconds. It starts at 5000 and each successful viewer
     * response replaces it with the updateTime it returns.
     */
    private var refresh_time = 5000

    private val mAvatarDatas = ArrayList<LiveUserBean>()
    /**
     * Entries of the comment overlay. When it already holds three or more, addToStart removes the
     * last entry before inserting a new one, so a list holding three entries stays at three.
     */
    private val mCommentDatas = ArrayList<MCMessage>()

    private var submitLiveQuestionDialog: LiveQuestionDialog? = null

    /**
     * Header row of type 1000 that carries the class title and start time. Every rebuild of mList
     * adds it back first, so it stays at index 0.
     */
    private var tipsBean = MicroClassBean()

    /**
     * Hides the fast-scroll buttons. It is posted 3000 ms after scrolling goes idle and cancelled
     * by onScrolled, so the buttons stay visible while the user keeps scrolling.
     */
    val hideRunnable: Runnable = Runnable {
        val layout = getView()?.findViewById<LinearLayout?>(R.id.layout_fast_move)
        layout?.visibility = View.GONE
    }


    /**
     * Switches to tap-to-record: it shows the left spacer, hides the hold button, and disables the
     * left tab so only the right tab can be tapped next. Unlike pressMode, it does not check
     * whether a recording is running.
     */
    private fun clickMode() {
        getView()!!.findViewById<View>(R.id.left_padding).visibility = View.VISIBLE
        getView()!!.findViewById<View>(R.id.right_padding).visibility = View.GONE
        getView()!!.findViewById<VoicePressImage>(R.id.img_press_mode).visibility = View.GONE
        getView()!!.findViewById<TextView>(R.id.tv_left).isEnabled = false
        getView()!!.findViewById<TextView>(R.id.tv_right).isEnabled = true
        voiceMode = 1
    }


    /**
     * Returns the index of the first voice row (type 4) that is not read yet, or -1 if there is
     * none or the list is empty. Example: rows [tips, text, read voice, unread voice] give 3.
     */
    private fun findFirstUnread(): Int{
        val last = mList.size - 1
        if(last >= 0){
            for(i in 0..last){
                if(mList[i].type == 4 && !mList[i].isRead){
                    return i
                }
                if(i == last){
                    return -1
                }
            }
        }
        return -1
    }

    /**
     * Starts the server history load from the newest row's IM id and shows the progress dialog
     * first. It is only called from a successful join of this room.
     */
    private fun getHistoryMessage(){

        if(progressDialog == null){
            progressDialog = DialogUtils.createProgressDialog(activity)
        }

        progressDialog?.show()

        var lastid: String? = ""

        var lastType = -1

        // The last row anchors paging. The tips row or a row that is not sent yet may carry no IM
        // id, and in that case the id is normalised to an empty string below.
        if(mList.size > 0){

            val microClassBean = mList[mList.size - 1]

            lastid = microClassBean.rong_msg_id

            lastType = microClassBean.type

        }

        if(lastid.isNullOrEmpty()){
            lastid = ""
        }

        // A last row of type 5 is the class-end message, so no history is fetched and only the
        // dialog is closed.
        if(lastType != 5){
            getHistoryMessageFromCaibei(micro_classId, chat_room_id, lastid)
        }else{
            progressDialog?.dismiss()
        }
    }

    /**
     * Recording timer, with one message of what 1000 per second. Example with a limit of 60: on
     * the 60th tick, click mode calls performClick on the record button, which runs the stop
     * branch of processVoiceRecode, and hold mode calls finishPress. No further tick is scheduled
     * after that.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null && msg.what == 1000) {
                timeCount++
                if((timeCount >= MAX_VOICE_TIME)){
                    if(voiceMode == 1){
                        getView()?.findViewById<ImageView>(R.id.img_voice_recode_click)?.performClick()
                    }else{
                        getView()?.findViewById<VoicePressImage>(R.id.img_press_mode)?.finishPress()
                    }
                }else{
                    // The next tick is scheduled before the label is updated. Click mode counts up
                    // (for example 12 of 60), while hold mode shows the time left (60 - 12 = 48).
                    sendEmptyMessageDelayed(1000, 1000)

                    if(voiceMode == 1){
                        getView()?.findViewById<TextView>(R.id.tv_center)?.text = Html.fromHtml(getString(R.string.record_time, timeCount, MAX_VOICE_TIME))
                    }else{
                        getView()?.findViewById<TextView>(R.id.tv_center)?.text = Html.fromHtml(getString(R.string.record_time_count_doun, MAX_VOICE_TIME - timeCount))
                    }
                }
            }
        }
    }

    /**
     * Handles the picture picker started with request 10010 by methodRequiresPhotoPermission.
     * Every selected image is sent right away as its own row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10010) {
            if (resultCode == Activity.RESULT_OK) {
                // 直接发送图片
                val images = data!!.getSerializableExtra("images") as List<ImageBean>
                sendPicMessage(images)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host must be a MicroClassActivity, because other hosts make this cast fail. The next
        // line loads the recording limit from preferences.
        mActivity = activity as MicroClassActivity?
        MAX_VOICE_TIME = PreferenceUtils.sharePreference().getInt("micro_class_audio_duration", 60)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Resets the shared playing position to -1, the value the rest of this code checks to mean
        // nothing is playing, so a new view does not show the old playback state.
        MicroClassVoiceHolder.setPlayingPosition(-1)

        return inflater.inflate(R.layout.fragment_micro_class, container, false)
    }

    internal var updateHandler: Handler = Handler()

    /**
     * Polling loop that fetches the viewer list and the room count, then schedules itself again
     * after refresh_time. onResume starts it and onPause removes it. It reads refresh_time each
     * round, so a new interval from the server applies from the next round.
     */
    private var updateRunnable: Runnable = object : Runnable {
        override fun run() {
            getLiveUserList()
            MicroClassChatMgr.get().getChatRoomUserCount(chat_room_id)
            updateHandler.postDelayed(this, refresh_time.toLong())
        }
    }

    override fun onPause() {
        super.onPause()

        updateHandler.removeCallbacks(updateRunnable)
    }

    override fun onResume() {
        super.onResume()
        updateHandler.post(updateRunnable)
    }

    /**
     * The avatar strip, settings and overlay buttons, question dialog, comment input and recall
     * popup are wired before the early return below, so they exist even without class info.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userInfo = UserAccout.getUserInfo()

        VoiceManager.getInstance(activity)
        mAvatarListAdapter = LiveUserAvatarListAdapter(activity, mAvatarDatas)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        getView()!!.findViewById<RecyclerView>(R.id.rv_user_avatar).layoutManager = linearLayoutManager
        getView()!!.findViewById<RecyclerView>(R.id.rv_user_avatar).adapter = mAvatarListAdapter

        // Opening the settings dialog is refused while a recording is running, and a toast is
        // shown instead.
        getView()!!.findViewById<ImageView>(R.id.img_more).setOnClickListener {
            if (VoiceManager.getInstance(activity).isRecording) {
                ToastUtils.showSingletonToast(R.string.recording_not_click)
                return@setOnClickListener
            }
            mActivity?.showSetDialog()
        }

        // Toggles the comment overlay's visibility and swaps the icon to match the new state.
        getView()!!.findViewById<ImageView>(R.id.img_barrage).setOnClickListener {
            if (getView()!!.findViewById<CustomRecycleView>(R.id.comment_recycle_view).visibility == View.VISIBLE) {
                getView()!!.findViewById<CustomRecycleView>(R.id.comment_recycle_view).visibility = View.GONE
                getView()!!.findViewById<ImageView>(R.id.img_barrage).setImageResource(R.mipmap.btn_barrage_close)
            } else {
                getView()!!.findViewById<CustomRecycleView>(R.id.comment_recycle_view).visibility = View.VISIBLE
                getView()!!.findViewById<ImageView>(R.id.img_barrage).setImageResource(R.mipmap.btn_barrage_open)
            }
        }

        submitLiveQuestionDialog = LiveQuestionDialog(activity)
        // A submitted question is sent through the activity as a main comment flagged as a
        // question, then logged with the class id and the text. microClassbean is read with !!, so
        // it must be set before a question can be submitted.
        submitLiveQuestionDialog?.setListener(object : LiveQuestionDialog.QuestionSubmitListener {
            override fun onQuestionSubmit(questionStr: String) {
                submitLiveQuestionDialog?.clearInput()
                submitLiveQuestionDialog?.dismiss()
                mActivity?.sendMainCommentMsg(questionStr, true)
                val params = HashMap<String, String>()
                params["micro_class_id"] = microClassbean!!.id
                params["content"] = questionStr
                EventStatistics.getInstance().logEvent("13000000", "lecturehall_quiz",
                        System.currentTimeMillis(), 0L, params)
            }
        })

        mCommentAdapter = MicroClassCommentAdapter(mCommentDatas)
        mCommentLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        mCommentLayoutManager?.stackFromEnd = true
        getView()!!.findViewById<CustomRecycleView>(R.id.comment_recycle_view).layoutManager = mCommentLayoutManager
        getView()!!.findViewById<CustomRecycleView>(R.id.comment_recycle_view).adapter = mCommentAdapter

        // The send button is shown only when the input holds something other than characters up to
        // space. The trim predicate strips spaces and control characters.
        getView()!!.findViewById<EditText>(R.id.edit_comment_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val content: String = getView()!!.findViewById<EditText>(R.id.edit_comment_input).text.toString()
                if (content.trim { it <= ' ' }.isNotEmpty()) {
                    getView()!!.findViewById<TextView>(R.id.txt_comment_send).visibility = View.VISIBLE
                } else {
                    getView()!!.findViewById<TextView>(R.id.txt_comment_send).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        getView()!!.findViewById<TextView>(R.id.txt_question).setOnClickListener { v ->
            submitLiveQuestionDialog?.show()
        }
        // Sends the trimmed text as a normal comment through the activity, then clears the input.
        // Clearing fires onTextChanged, which hides the send button again.
        getView()!!.findViewById<TextView>(R.id.txt_comment_send).setOnClickListener { v ->
            mActivity?.let { activity ->
                val content: String = getView()!!.findViewById<EditText>(R.id.edit_comment_input).text.toString()
                activity.sendMainCommentMsg(content.trim { it <= ' ' }, false)
            }
            getView()!!.findViewById<EditText>(R.id.edit_comment_input).setText("")
        }

        easyPopup = EasyPopup(activity)
                .setContentView(R.layout.view_micro_class_popup)
                .setFocusAndOutsideEnable(true)
                .createPopup()
        // The popup is built once, and its recall button is looked up from the popup's content
        // view.
        recallImg = easyPopup?.getView(R.id.img_recall) as ImageView?

        microClassbean ?: return

        // Code from here on runs only when setClassInfo supplied a class before the view was
        // created. Otherwise the early return above leaves the header, the chat connection and the
        // main list unset.
        getView()!!.findViewById<TextView>(R.id.txt_micro_name).text = microClassbean?.teacherName

        getView()!!.findViewById<CircleImageView>(R.id.img_head_icon)?.let {
            val head = microClassbean!!.teacherHead
            it.displayUrl(head, R.mipmap.ic_teacher_head)
        }

        initData()
        initView()

    }

    private fun initData() {
        // One listener handles join results, incoming messages and send results from the chat
        // manager. Incoming messages for other rooms are ignored.
        MicroClassChatMgr.get().setMessageListener(object : MicroClassChatMgr.IMMicroClassListener {

            override fun onGetLiveUserCount(userCount: Int) {

            }

            // A successful join of this room refreshes the viewer count and pulls history. Any
            // non-zero result shows a network warning instead.
            override fun onJoinGroupCallback(resultCode: Int, resultMsg: String, groupId: String) {
                if(resultCode == 0 && chat_room_id == groupId){
                    MicroClassChatMgr.get().getChatRoomUserCount(chat_room_id)

                    getHistoryMessage()

                }

                if (resultCode != 0) {
                    // 加入群聊失败
                    ToastUtils.showToast("当前网络不稳定……")
                }

            }

            // For an incoming class message, the code fills in the class id, IM id, send time and
            // sender from the IM message, saves the row, and then appends it on the UI thread
            // through View.post.
            override fun onReceiveMsg(rongMessage: io.rong.imlib.model.Message) {
                if(chat_room_id == rongMessage.targetId){

                    if((rongMessage.content is MicroClassMessage)){
                        val messageContent = rongMessage.content as MicroClassMessage
                        val bean: MicroClassBean = messageContent.microClassBean
                        bean.micro_class_id = micro_classId
                        bean.rong_msg_id = rongMessage.uId
                        bean.sendtime = rongMessage.sentTime
                        val rongUser = rongMessage.content.userInfo
                        bean.user_head = rongUser.portraitUri.toString()
                        bean.name = rongUser.name
                        bean.user_id = rongUser.userId


                        DatabaseHelper.save(bean)

                        getView()?.findViewById<RecyclerView>(R.id.recycler_view)?.post {
                            // Whether the last row is visible is read before adding, so the list
                            // follows new messages only when the user was already at the bottom.
                            val lastItemVisibility = isLastItemVisibility()
                            mList.add(bean)

                            val lastPosition = mList.size - 1

                            // Index 0 belongs to the tips row, so any real message lands at 1 or
                            // later.
                            if((lastPosition > 0)){
                                mAdapter?.notifyItemInserted(lastPosition)

                                if(lastItemVisibility){
                                    getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(lastPosition)

                                }
                            }

                            // A voice that arrives while nothing is playing starts playback.
                            // playNextVoice receives the index before the new row, which is the
                            // same convention processAutoPlay uses.
                            if(bean.type == 4 && MicroClassVoiceHolder.getPlayingPosition() == -1){
                                mAdapter?.playNextVoice(mList.size - 2)
                            }

                            // A class-end marker disables asking questions here and in the
                            // activity.
                            if(bean.type == 5){
                                endQuestion()
                                mActivity?.endQuestion()
                            }
                        }

                    }else if(rongMessage.content is RecallMessage){
                        // For a recall, the stored copy is deleted first. The list is then
                        // searched from the end for the newest row with that IM id. The check
                        // selectPosition > 0 never removes index 0, which holds the tips row.
                        val msguid = (rongMessage.content as RecallMessage).msgUid
                        DatabaseHelper.deleteMicroClassByRongMsgId(msguid)

                        getView()?.findViewById<RecyclerView>(R.id.recycler_view)?.post {
                            var selectPosition = -1
                            if(mList.size > 0){
                                for(i in mList.size - 1 downTo 0){
                                    if(msguid == mList[i].rong_msg_id){
                                        selectPosition = i
                                        break
                                    }
                                }
                            }

                            if (selectPosition > 0) {
                                mList.remove(mList[selectPosition])
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            // position is the index that was passed when sending. Status becomes 0 on success or 2
            // on failure, replacing the 1 that setSenderInfo set while pending. The IM id and send
            // time stored here are what recall needs later. For a teacher's type 2 row, the
            // activity is told the target message id.
            override fun onSendMsgCallback(resultCode: Int, position: Int, rongMessage: io.rong.imlib.model.Message) {
                if((rongMessage.content is MicroClassMessage)){
                    val bean = mList[position]
                    bean.status = if (resultCode == 0) 0 else 2
                    if(isTeacher && bean.type == 2){
                        val activity = activity
                        if(activity is MicroClassActivity){
                            activity.setQuestionOutCallBack(bean.targetMsgUID)
                        }
                    }
                    bean.rong_msg_id = rongMessage.uId
                    bean.sendtime = rongMessage.sentTime
                    mAdapter?.notifyItemChanged(position)
                    DatabaseHelper.save(bean)
                }
            }
        })
        // The listener is registered before joining, so the join result reaches it.
        MicroClassChatMgr.get().joinChatRoom(chat_room_id)
    }

    /**
     * Builds the main list and the input controls. It runs once from onViewCreated after initData.
     */
    private fun initView() {

        tipsBean.title = classTitle

        // start_time is in seconds, so "1700000000" becomes 1700000000000 ms. Text that is not
        // numeric throws NumberFormatException. The tips row's sendtime is set 600000 ms (10
        // minutes) in the past.
        val startTime = start_time.toLong()*1000L
        tipsBean.des = "本次直播于${Utils.formatTime(startTime,
                "yyyy/MM/dd HH:mm")} 开播"
        tipsBean.type = 1000
        tipsBean.sendtime = System.currentTimeMillis() - 10*60*1000L

        mList.add(tipsBean)

        // Stored rows of this class, sorted by ascending sendtime, are added after the tips row.
        val list: List<MicroClassBean> = DatabaseHelper.queryWhereOrderAsc(MicroClassBean::class.java, "micro_class_id", arrayOf<String>(micro_classId), "sendtime")

        mList.addAll(list)

        if(isTeacher){
            getView()!!.findViewById<LinearLayout>(R.id.view_teacher_bottom).visibility = View.VISIBLE
        }else{
            getView()!!.findViewById<RelativeLayout>(R.id.view_input_bottom).visibility = View.VISIBLE
        }

        // A class _status of 3 disables questions from the start; a null status counts as 0.
        if(microClassbean?._status?:0 == 3){
            endQuestion()
        }

        getView()!!.findViewById<TextView>(R.id.title_txt).text = classTitle

        mAdapter = MicroClassMainAdapter(getView()!!.findViewById<TextView>(R.id.tv_message_new), mList, chat_room_id, isTeacher, getView()!!.findViewById<RecyclerView>(R.id.recycler_view),
                object : MicroClassMainAdapter.MessageClickListener {
                    // In teacher mode, tapping a row rebinds the recall button to that position
                    // and opens the popup. Recall needs the row's IM id, which a row only has
                    // after its send result or when it came in from the chat; without it a failure
                    // toast is shown. Any exception is printed, and the popup is still dismissed.
                    override fun onViewClick(v: View, position: Int) {
                            if (isTeacher) {
                                recallImg?.setOnClickListener {
                                    try {
                                        val bean = mList[position]
                                        if(TextUtils.isEmpty(bean.rong_msg_id)){
                                            easyPopup?.dismiss()
                                            ToastUtils.showToast("撤回失败")
                                            return@setOnClickListener
                                        }
                                        MicroClassChatMgr.get().sendRecallMessage(chat_room_id, bean.rong_msg_id)
                                        mList.remove(bean)
                                        DatabaseHelper.deleteMicroClassByRongMsgId(bean.rong_msg_id)
                                        mAdapter?.notifyDataSetChanged()
                                        ToastUtils.showToast("撤回成功")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    easyPopup?.dismiss()
                                }
                                easyPopup?.showAtAnchorView(v, 1, 0)
                            }

                    }

                    // Tapping a row closes the bottom input panel and the keyboard.
                    override fun onPositionClick(position: Int) {
                        hideBottomLayout()
                    }

                })
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter


        linearlayout_manager = LinearLayoutManager(activity)

        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearlayout_manager

        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object: RecyclerView.OnScrollListener(){

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling goes idle, hiding the fast buttons is scheduled. The new-message
                // label is shown only while a voice is playing whose row is not fully visible.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    getView()!!.findViewById<LinearLayout>(R.id.layout_fast_move).postDelayed(hideRunnable, 3000)
                    if(MicroClassVoiceHolder.getPlayingPosition() == -1 || isItemVisibility(MicroClassVoiceHolder.getPlayingPosition())){
                        getView()!!.findViewById<TextView>(R.id.tv_message_new).visibility = View.GONE
                    }else {
                        getView()!!.findViewById<TextView>(R.id.tv_message_new).visibility = View.VISIBLE
                    }
                }
            }


            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Any scroll shows the fast buttons and cancels a pending hide.
                getView()?.findViewById<LinearLayout?>(R.id.layout_fast_move)?.visibility = View.VISIBLE
                getView()!!.findViewById<LinearLayout>(R.id.layout_fast_move).removeCallbacks(hideRunnable)
            }
        })
        // Jumps to the playing voice row if its index is still inside the list, then hides the
        // label.
        getView()!!.findViewById<TextView>(R.id.tv_message_new).setOnClickListener {
            if (MicroClassVoiceHolder.getPlayingPosition() != -1 && mList.size - 1 >= MicroClassVoiceHolder.getPlayingPosition()) {
                getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(MicroClassVoiceHolder.getPlayingPosition())
            }

            getView()?.findViewById<TextView?>(R.id.tv_message_new)?.visibility = View.GONE
        }

        // Empty input shows a toast. Otherwise a type 1 row is made pending by setSenderInfo,
        // saved, appended, scrolled to, and sent with its index, and then the input is cleared.
        getView()!!.findViewById<TextView>(R.id.txt_send).setOnClickListener {
            val sendStr = getView()!!.findViewById<EditText>(R.id.edit_input).text

            if (TextUtils.isEmpty(sendStr)) {
                ToastUtils.showSingleLongToast(R.string.not_empty)
            } else {
                val bean = MicroClassBean()
                bean.content = sendStr.toString()
                bean.type = 1
                setSenderInfo(bean)

                DatabaseHelper.save(bean)
                mList.add(bean)

                val lastPosition = mList.size - 1
                mAdapter?.notifyItemInserted(lastPosition)
                getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(lastPosition)

                MicroClassChatMgr.get().sendMessage(bean, chat_room_id, lastPosition)
                getView()!!.findViewById<EditText>(R.id.edit_input).setText("")

            }
        }

        // The text tab, like the picture tab, is blocked while a recording is running. Choosing it
        // selects the text tab and opens the keyboard panel.
        getView()!!.findViewById<LinearLayout>(R.id.layout_text).setOnClickListener {
            if(VoiceManager.getInstance(activity).isRecording){
                ToastUtils.showSingletonToast(R.string.recording_not_click)
                return@setOnClickListener
            }
            getView()!!.findViewById<LinearLayout>(R.id.layout_voice).isSelected = false
            getView()!!.findViewById<LinearLayout>(R.id.layout_text).isSelected = true

            showSendTextView()
        }

        getView()!!.findViewById<LinearLayout>(R.id.layout_pic).setOnClickListener {
            if(VoiceManager.getInstance(activity).isRecording){
                ToastUtils.showSingletonToast(R.string.recording_not_click)
                return@setOnClickListener
            }
            // Picking pictures needs storage permission, so the request goes through the
            // permission method.
            methodRequiresPhotoPermission()

        }

        getView()!!.findViewById<LinearLayout>(R.id.layout_voice).setOnClickListener {
            // The voice tab is not blocked while recording. It only checks permissions before
            // showing the voice panel.
            methodRequiresPermission()

        }

        //语音输入方式 点击
        getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click).setOnClickListener {
            processVoiceRecode()
        }

        //语音输入方式 点击 删除按钮
        getView()!!.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // Discards the pending click-mode recording and restores the initial state: the button
            // is unselected, the start label is shown, and the confirm button, delete button and
            // shadow are hidden.
            VoiceManager.getInstance(activity).deleteVoice()
            getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click).isSelected = false
            getView()!!.findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
            getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click_sure).visibility = View.INVISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.GONE

        }

        getView()!!.findViewById<TextView>(R.id.tv_left).setOnClickListener {
                clickMode()
        }

        getView()!!.findViewById<TextView>(R.id.tv_right).setOnClickListener {
                pressMode()
        }

        getView()!!.findViewById<ImageView>(R.id.img_scroll_top).setOnClickListener {
            // Scrolls to the tips row at index 0.
            if(mList.size > 0){
                getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }

        getView()!!.findViewById<ImageView>(R.id.img_scroll_bottom).setOnClickListener {
            val lastPosition = mList.size - 1
            // Scrolls only when at least one row follows the tips row.
            if(lastPosition > 0){
                getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(lastPosition)
            }

        }

        //语音按住发送
        getView()!!.findViewById<VoicePressImage>(R.id.img_press_mode).setVoiceListener(object : VoicePressImage.VoiceListener {
            // Starting a hold shows the shadow, begins recording and restarts the one-second timer
            // from 0. Every completion is routed to processPressVoiceRecodeFinish, which sends
            // without asking for confirmation.
            override fun onPress() {
                getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.VISIBLE
                VoiceManager.getInstance(activity).startRecord(object: RecordOnCompleleListener {
                    override fun onMaxDuration() {
                        ToastUtils.showSingletonToast("录音失败")
                    }

                    override fun onComplete(audioPath: String?, duration: Long, text: String?) {
                        processPressVoiceRecodeFinish(audioPath!!, duration)
                    }

                }, 1)
                timeCount = 0
                mHandler.sendEmptyMessageDelayed(1000, 1000)
            }

            // On release, pending ticks are removed first so the limit check cannot call
            // finishPress while recording stops.
            override fun onRelease() {
                getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.GONE
                mHandler.removeMessages(1000)
                VoiceManager.getInstance(activity).stopRecord(object: RecordOnCompleleListener {
                    override fun onMaxDuration() {
                        ToastUtils.showSingletonToast("录音失败")
                    }

                    override fun onComplete(audioPath: String?, duration: Long, text: String?) {
                        processPressVoiceRecodeFinish(audioPath!!, duration)
                    }

                })
            }

            // A cancelled hold stops recording with empty callbacks, so nothing is sent and the
            // label goes back to the start text.
            override fun onCancel() {
                mHandler.removeMessages(1000)
                getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.GONE
                getView()!!.findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)
                VoiceManager.getInstance(activity).stopRecord(object: RecordOnCompleleListener{
                    override fun onMaxDuration() {
                    }

                    override fun onComplete(audioPath: String?, duration: Long, text: String?) {

                    }
                })
            }

        })
    }


    /**
     * 切换到语音的按住说话模式
     */
    private fun pressMode(){
        // Hold mode can only be entered when no recording is running and the recording shadow is
        // hidden; otherwise a toast refuses the switch.
        val instance = VoiceManager.getInstance(activity)
        if (!instance.isRecording && getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility != View.VISIBLE) {
            voiceMode = 2
            getView()!!.findViewById<View>(R.id.left_padding).visibility = View.GONE
            getView()!!.findViewById<View>(R.id.right_padding).visibility = View.VISIBLE
            getView()!!.findViewById<VoicePressImage>(R.id.img_press_mode).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_left).isEnabled = true
            getView()!!.findViewById<TextView>(R.id.tv_right).isEnabled = false
        }else{
            ToastUtils.showSingletonToast(R.string.recording_not_click)
        }
    }


    /**
     * Plays from the first unread voice row by passing the index before it, so with the first
     * unread row at 3, playNextVoice gets 2. Nothing happens when every voice row has been read.
     */
    private fun processAutoPlay(){
        val currentReadPosition = findFirstUnread()

        if (currentReadPosition >= 0) {
            mAdapter?.playNextVoice(currentReadPosition - 1)
        }
    }

    /**
     * The record button's selected state serves as the running flag: the first tap starts
     * recording and the second one stops it. In hold mode the call is ignored. mHandler also
     * reaches this through performClick when the time limit is hit.
     */
    fun processVoiceRecode(){
        if (voiceMode != 1) {
            return
        }
        if (!getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click).isSelected) {

            getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click).isSelected = true

            getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.VISIBLE
            VoiceManager.getInstance(activity).startRecord(object: RecordOnCompleleListener {
                override fun onMaxDuration() {
                    ToastUtils.showSingletonToast("录音失败")
                }

                override fun onComplete(audioPath: String?, duration: Long, text: String?) {
                    processClickVoiceRecodeFinish(audioPath!!, duration)
                }

            }, 1)

            // The label starts at 0 of MAX_VOICE_TIME, and the first tick arrives after 1000 ms.
            getView()!!.findViewById<TextView>(R.id.tv_center).text = Html.fromHtml(getString(R.string.record_time, 0, MAX_VOICE_TIME))
            timeCount = 0
            mHandler.sendEmptyMessageDelayed(1000, 1_000)

        } else {
            getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click).isSelected = false
            mHandler.removeMessages(1000)
            // Stopping hands the result to processClickVoiceRecodeFinish, which shows a confirm
            // button instead of sending right away.
            VoiceManager.getInstance(activity).stopRecord(object: RecordOnCompleleListener {
                override fun onMaxDuration() {
                    ToastUtils.showSingletonToast("录音失败")
                }

                override fun onComplete(audioPath: String?, duration: Long, text: String?) {
                    processClickVoiceRecodeFinish(audioPath!!, duration)
                }

            })

        }
    }

    /**
     * Shows the text panel, hides the voice panel, and focuses the input with the keyboard open.
     */
    fun showSendTextView() {
        getView()!!.findViewById<LinearLayout>(R.id.bottom_action).visibility = View.VISIBLE
        getView()!!.findViewById<RelativeLayout>(R.id.layout_send_text).visibility = View.VISIBLE
        getView()!!.findViewById<RelativeLayout>(R.id.layout_send_voice).visibility = View.GONE
        getView()!!.findViewById<EditText>(R.id.edit_input).requestFocus()
        InputTools.ShowKeyboard(getView()!!.findViewById<EditText?>(R.id.edit_input))
    }

    fun showSendVoiceView(){
        // If the keyboard is up, it is hidden first and the panels are swapped 100 ms later. The
        // delayed block uses safe calls because the view may be gone by then.
        if (InputTools.KeyBoard(getView()!!.findViewById<EditText?>(R.id.edit_input))) {
            InputTools.HideKeyboard(getView()!!.findViewById<EditText?>(R.id.edit_input))
            getView()!!.findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                getView()?.findViewById<LinearLayout?>(R.id.bottom_action)?.visibility = View.VISIBLE
                getView()?.findViewById<RelativeLayout?>(R.id.layout_send_text)?.visibility = View.GONE
                getView()?.findViewById<RelativeLayout?>(R.id.layout_send_voice)?.visibility = View.VISIBLE
                getView()?.findViewById<TextView?>(R.id.tv_delete)?.visibility = View.GONE
            }, 100)
        } else {
            getView()!!.findViewById<LinearLayout>(R.id.bottom_action).visibility = View.VISIBLE
            getView()!!.findViewById<RelativeLayout>(R.id.layout_send_text).visibility = View.GONE
            getView()!!.findViewById<RelativeLayout>(R.id.layout_send_voice).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        }
    }

    /**
     * True when the last visible position reaches the last index. With 10 rows, a last visible
     * position of 9 gives true and 8 gives false.
     */
    fun isLastItemVisibility(): Boolean{
        val lastPosition = linearlayout_manager!!.findLastVisibleItemPosition()
        val totalSize = mList.size

        return lastPosition >= totalSize - 1
    }

    /**
     * Returns true when back was consumed: a running recording blocks it, and an open bottom panel
     * gets closed. False lets the caller handle back.
     */
    fun processBack(): Boolean {
        if (getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility == View.VISIBLE) {
            ToastUtils.showSingletonToast(R.string.recording_not_click)
            return true
        }
        if (getView()!!.findViewById<LinearLayout>(R.id.bottom_action).visibility == View.VISIBLE) {
            hideBottomLayout()
            return true
        }
        return false
    }

    /**
     * Each image becomes a type 3 row, and its pixel size is read from the local file. Each image
     * captures its own lastPosition for its send callback. A result of 1 or 3 marks that row
     * failed (status 2) and saves it; any other result leaves the row unchanged here.
     */
    private fun sendPicMessage(imageList: List<ImageBean>) {

        imageList.forEach { it ->
            val bean = MicroClassBean()
            bean.type = 3
            bean.localUrl = it.path

            val reviewedPic = BitmapUtil.getOption(bean.localUrl)
            bean.image_height = reviewedPic.outHeight
            bean.image_width = reviewedPic.outWidth

            setSenderInfo(bean)
            DatabaseHelper.save(bean)
            mList.add(bean)

            val lastPosition = mList.size - 1
            mAdapter?.notifyItemInserted(lastPosition)
            getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(lastPosition)

            MicroClassChatMgr.get().sendImageMessage(bean, chat_room_id, object:MicroClassChatMgr.sendMessageStatusListener{
                override fun onSendFinish(key: String, result: Int) {
                    getView()?.findViewById<RecyclerView>(R.id.recycler_view)?.post {
                        if(result == 1 || result == 3){
                            val microClassBean = mList[lastPosition]
                            microClassBean.status = 2
                            mAdapter?.notifyItemChanged(lastPosition)
                            DatabaseHelper.save(microClassBean)
                        }
                    }
                }

                override fun onProgress(key: String, percent: Double) {

                }

            }, lastPosition)

        }
    }


    /**
     * Sends a type 5 class-end row the same way as text, then leaves teacher mode. isTeacher is
     * cleared before the check, so the viewer bar replaces the teacher bar, and questions are
     * disabled.
     */
    fun finishLive(){
        val bean = MicroClassBean()
        bean.type = 5
        setSenderInfo(bean)
        DatabaseHelper.save(bean)
        mList.add(bean)

        val lastPosition = mList.size - 1
        mAdapter?.notifyItemInserted(lastPosition)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(lastPosition)

        MicroClassChatMgr.get().sendMessage(bean, chat_room_id, lastPosition)

        isTeacher = false
        if(isTeacher){
            getView()!!.findViewById<LinearLayout>(R.id.view_teacher_bottom).visibility = View.VISIBLE
        }else{
            getView()!!.findViewById<LinearLayout>(R.id.view_teacher_bottom).visibility = View.GONE
            getView()!!.findViewById<RelativeLayout>(R.id.view_input_bottom).visibility = View.VISIBLE
        }

        endQuestion()

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Appends at most the first three entries of list to the end of the overlay. A list of 5 adds
     * entries 0 to 2, and the notified range runs from the old size.
     */
    fun addListToStart(list: List<MCMessage>) {

        val startPos: Int = mCommentDatas.size

        val poses = ArrayList<Int>()

        list.indices.forEach {
            if (it >= 3) {
                return@forEach
            }
            poses.add(it)
        }

        poses.forEach {
            mCommentDatas.add(list[it])
        }

        mCommentAdapter?.notifyItemRangeInserted(startPos, mCommentDatas.size - startPos)
    }

    /**
     * Inserts a comment at the top. Example: with 3 entries, index 2 is removed and the new one
     * goes in at 0, so the size stays 3. If scrollToBottom is true, the overlay scrolls to show
     * it.
     */
    fun addToStart(msg: MCMessage, scrollToBottom: Boolean) {
        if (mCommentDatas.size >= 3) {
            mCommentDatas.removeAt(mCommentDatas.size - 1)
            mCommentAdapter?.notifyItemRangeRemoved(2, 1)
        }
        mCommentDatas.add(0, msg)
        mCommentAdapter?.notifyItemRangeInserted(0, 1)
        if (mCommentLayoutManager != null && scrollToBottom) {
            mCommentLayoutManager?.scrollToPosition(0)
        }
    }

    /**
     * Removes only the first entry whose IM id matches and stops there. Nothing happens when there
     * is no match.
     */
    fun removeCommentMessage(msgId: String) {
        val size: Int = mCommentDatas.size
        for (i in 0 until size) {
            if (mCommentDatas[i].rong_msg_id.contentEquals(msgId)) {
                mCommentDatas.removeAt(i)
                mCommentAdapter?.notifyItemRemoved(i)
                break
            }
        }
    }

    /**
     * Must be called before the view is created, because onViewCreated returns early when
     * microClassbean is null. It copies the ids, title and start time used by every later request
     * and send.
     */
    fun setClassInfo(micro_Classbean: com.callato.caibeitv.entity.MicroClassBean, isteacher: Boolean){
        micro_classId = micro_Classbean.id
        chat_room_id = micro_Classbean.im_group
        isTeacher = isteacher
        classTitle = micro_Classbean.title
        start_time = micro_Classbean.start_time
        microClassbean = micro_Classbean
    }

    /**
     * Replaces the recording limit that onCreate read from preferences; it is used at the next
     * timer tick.
     */
    fun setMaxVoiceTime(time: Int) {
        MAX_VOICE_TIME = time
    }

    /**
     * Appends a type 2 row that records the target message's id and target, plus the asker's name
     * and avatar. In teacher mode, its send result reports targetMsgUID back to the activity.
     */
    fun sendQuestion(msg: String, msgUId: String, targetId: String, askName: String, askHeadUrl: String){
        val bean = MicroClassBean()
        bean.content = msg
        bean.type = 2
        bean.targetMsgUID = msgUId
        bean.targetId = targetId
        bean.askName = askName
        bean.askHeadUrl = askHeadUrl
        setSenderInfo(bean)
        DatabaseHelper.save(bean)
        mList.add(bean)

        val lastPosition = mList.size - 1
        mAdapter?.notifyItemInserted(lastPosition)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(lastPosition)

        MicroClassChatMgr.get().sendMessage(bean, chat_room_id, lastPosition)
    }


    /**
     * Ends a click-mode recording. A duration of -1 ms reports a recording error, and anything
     * under 1000 ms or an empty path is rejected. Otherwise the confirm and delete buttons are
     * shown and nothing is sent until confirm is tapped.
     */
    fun processClickVoiceRecodeFinish(voicepath: String, voiceDuration: Long){
        timeCount = 0
        mHandler.removeMessages(1000)
        if (voiceDuration == -1L) {
            ToastUtils.showSingletonToast("录音出错，请检查是否开启权限")
            return
        }

        if (voiceDuration < 1000) {
            getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.GONE
            ToastUtils.showSingletonToast("录音过短")
            return
        }
        if (TextUtils.isEmpty(voicepath)) {
            getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.GONE
            ToastUtils.showSingletonToast("录音失败")
            return
        }
        getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click_sure).visibility = View.VISIBLE
        getView()!!.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE


        // Milliseconds are truncated to seconds. Above 60, one second is added and the result is
        // capped at MAX_VOICE_TIME. Example: 65400 ms gives 65, then 66, which a limit of 60 caps
        // to 60, while 30500 ms stays at 30.
        var voiceDurationSecond = voiceDuration / 1000

        //由于已经是取整了，加1秒计算
        if(voiceDurationSecond > 60){
            voiceDurationSecond += 1
            //如果大于服务器设置的最大开播时间则只按照最大时间来算
            if(voiceDurationSecond > MAX_VOICE_TIME){
                voiceDurationSecond = MAX_VOICE_TIME.toLong()
            }
        }

        getView()!!.findViewById<TextView>(R.id.tv_center).text = Html.fromHtml(getString(R.string.record_time_finish, voiceDurationSecond))

        // This listener is replaced after each finished recording, so confirm sends the latest
        // path and duration. The row is marked read because the sender made it.
        getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click_sure).setOnClickListener {
            getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click).isSelected = false
            getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.GONE
            getView()!!.findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)

            val bean = MicroClassBean()
            bean.type = 4
            bean.localUrl = voicepath
            bean.duration = voiceDurationSecond.toInt()
            bean.isRead = true

            setSenderInfo(bean)
            DatabaseHelper.save(bean)
            mList.add(bean)
            val lastPosition = mList.size - 1
            mAdapter?.notifyItemInserted(lastPosition)

            getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click_sure).visibility = View.INVISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(lastPosition)

            MicroClassChatMgr.get().sendVoiceMessage(bean, chat_room_id, object: MicroClassChatMgr.sendMessageStatusListener{
                override fun onSendFinish(key: String, result: Int) {
                    getView()?.findViewById<RecyclerView>(R.id.recycler_view)?.post {
                        // Send results 1 and 3 mark the row failed (status 2) and save it. Other
                        // results leave the pending status unchanged here.
                        if(result == 1 || result == 3){
                            val microClassBean = mList[lastPosition]
                            microClassBean.status = 2
                            mAdapter?.notifyItemChanged(lastPosition)
                            DatabaseHelper.save(microClassBean)
                        }
                    }
                }

                override fun onProgress(key: String, percent: Double) {

                }

            }, lastPosition)

        }
    }

    /**
     * Ends a hold-mode recording and sends it right away after the same -1, under-1000 ms and
     * empty-path checks as click mode. The duration is truncated to whole seconds, so 4700 ms
     * becomes 4, without the rounding step click mode applies.
     */
    fun processPressVoiceRecodeFinish(voicepath: String, voiceDuration: Long) {
        timeCount = 0
        getView()!!.findViewById<LinearLayout>(R.id.layout_record_shadow).visibility = View.GONE
        mHandler.removeMessages(1000)
        if (voiceDuration == -1L) {
            ToastUtils.showSingletonToast("录音出错，请检查是否开启权限")
            return
        }

        if (voiceDuration < 1000) {
            ToastUtils.showSingletonToast("录音过短")
            return
        }
        if (TextUtils.isEmpty(voicepath)) {
            ToastUtils.showSingletonToast("录音失败")
            return
        }

        getView()!!.findViewById<TextView>(R.id.tv_center).text = getString(R.string.click_start)

        val bean = MicroClassBean()
        bean.type = 4
        bean.localUrl = voicepath
        bean.duration = voiceDuration.toInt() / 1000
        setSenderInfo(bean)

        bean.isRead = true
        DatabaseHelper.save(bean)
        mList.add(bean)
        val lastPosition = mList.size - 1
        mAdapter?.notifyItemInserted(lastPosition)

        getView()!!.findViewById<ImageView>(R.id.img_voice_recode_click_sure).visibility = View.INVISIBLE
        getView()!!.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(lastPosition)

        MicroClassChatMgr.get().sendVoiceMessage(bean, chat_room_id, object: MicroClassChatMgr.sendMessageStatusListener{
            override fun onSendFinish(key: String, result: Int) {
                getView()?.findViewById<RecyclerView>(R.id.recycler_view)?.post {
                    if(result == 1 || result == 3){
                        val microClassBean = mList[lastPosition]
                        microClassBean.status = 2
                        mAdapter?.notifyItemChanged(lastPosition)
                        DatabaseHelper.save(microClassBean)
                    }
                }
            }

            override fun onProgress(key: String, percent: Double) {

            }

        }, lastPosition)
    }

    /**
     * Adds a local text comment to the overlay, attaching the current user when one exists, and
     * scrolls it into view. Nothing is sent by this method.
     */
    private fun sendMessage(content: String, isQuestion: Boolean) {
        val message = MCMessage(content, IMessage.MessageType.SEND_TEXT)
        val user = UserAccout.getUserInfo()
        if (user != null) {
            val zhiboUser = MCUser(user.userId, user.nickname, user.avatar_thumb)
            message.setUserInfo(zhiboUser)
        }
        message.setIsQuestion(isQuestion)
        addToStart(message, true)
    }

    /**
     * Fetches the viewers of this class. On success it replaces the avatar list, updates the count
     * label and adopts the server's polling interval. On failure it shows the error message.
     */
    private fun getLiveUserList() {
        val request: MicroClassViewersRequest = object : MicroClassViewersRequest(micro_classId) {
            override fun onViewersSuccess(datas: List<LiveUserBean>, updateTime: Int, count: Int) {
                refresh_time = updateTime
                mAvatarDatas.clear()
                mAvatarDatas.addAll(datas)
                mAvatarListAdapter?.notifyDataSetChanged()
                getView()?.findViewById<TextView>(R.id.text_count)?.setText(activity.getString(R.string.micro_class_num, count))

            }

            override fun onGetFailure(msg: String) {
                ToastUtils.showToast("获取直播间用户列表失败: " + msg)
            }
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * True only when the row is completely visible. With completely visible rows 3 to 7, position
     * 5 gives true and 8 gives false.
     */
    fun isItemVisibility(position: Int): Boolean{
        val firstVisibility = linearlayout_manager!!.findFirstCompletelyVisibleItemPosition()
        val lastVisibility = linearlayout_manager!!.findLastCompletelyVisibleItemPosition()
        return (firstVisibility <= position) && (lastVisibility >= position)
    }


    /**
     * Closes the keyboard, clears both tab selections and hides the bottom panel.
     */
    fun hideBottomLayout(){
        InputTools.HideKeyboard(getView()!!.findViewById<EditText?>(R.id.edit_input))
        getView()!!.findViewById<LinearLayout>(R.id.layout_voice).isSelected = false
        getView()!!.findViewById<LinearLayout>(R.id.layout_text).isSelected = false
        getView()!!.findViewById<LinearLayout>(R.id.bottom_action).visibility = View.GONE
    }

    fun clear(){
        mAdapter?.clearVoice()
    }

    /**
     * Disables the question button and greys it out. It is triggered by a class-end message, by
     * finishLive, and by a class _status of 3.
     */
    fun endQuestion(){
        getView()!!.findViewById<TextView>(R.id.txt_question).setBackgroundResource(R.drawable.shape_mc_un_question)
        getView()!!.findViewById<TextView>(R.id.txt_question).setTextColor(Color.parseColor("#ededed"))
        getView()!!.findViewById<TextView>(R.id.txt_question).isEnabled = false
    }

    /**
     * Fills in the sender fields for rows this user sends: the teacher name and avatar constants,
     * the current time, this class id and pending status 1. user_id stays as a single space when
     * no user info was loaded in onViewCreated.
     */
    private fun setSenderInfo(bean: MicroClassBean){
        bean.user_id = " "
        bean.name = IMConstant.IM_TEACHER_NAME
        bean.user_head = IMConstant.IM_TEACHER_HEAD_URL
        bean.sendtime = System.currentTimeMillis()
        bean.micro_class_id = micro_classId
        bean.status = 1

        userInfo?.let {
            bean.user_id = it.userId
        }
    }


    /**
     * Voice needs microphone and storage access. The annotation lets EasyPermissions run this
     * method again once request 103 has been granted, and then the voice panel is shown.
     */
    @AfterPermissionGranted(103)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(activity, *perms)) {
            getView()!!.findViewById<LinearLayout>(R.id.layout_voice).isSelected = true
            getView()!!.findViewById<LinearLayout>(R.id.layout_text).isSelected = false
            showSendVoiceView()
        } else {
            EasyPermissions.requestPermissions(
                    this
                    , getString(R.string.apply_voice),
                    103,
                    *perms)
        }
    }

    /**
     * If storage access is granted, the panel is closed and the picker is opened for result 10010.
     * The picker's static selectType is set to 5 before the launch. Otherwise permission is
     * requested under code 102.
     */
    @AfterPermissionGranted(102)
    private fun methodRequiresPhotoPermission() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(activity, *perms)) {
            hideBottomLayout()
            PicSelectActivity.selectType = 5

            startActivityForResult(Intent(activity, PicSelectActivity::class.java), 10010)

        } else {
            EasyPermissions.requestPermissions(
                    this
                    , getString(R.string.apply_photo),
                    102,
                    *perms)
        }
    }

    /**
     * 从服务器获取历史消息列表
     */
    private fun getHistoryMessageFromCaibei(roomId: String, chatRoomId: String, lastId: String) {

        // Paged history request. Each response either gives a new lastid to fetch from or says the
        // local database is complete.
        val request = object : MicroClassHistoryRequest2(roomId, lastId, chatRoomId) {

            override fun onGetHistory(lastid: String, uselocalmsg: Boolean) {

                // While the server says not to use local messages, this recurses with the returned
                // lastid. Once it allows local messages, the list is rebuilt from the database.
                if (!uselocalmsg) {
                    //继续获取服务器端的历史。以防丢失。
                    getHistoryMessageFromCaibei(roomId, chatRoomId, lastid)

                } else {
                    //从本地直接查询出来。用于显示
                    if (progressDialog != null) {
                        progressDialog?.dismiss()
                    }
                    // Rebuilds the list from scratch with the tips row first and then the stored
                    // rows in sendtime order, so rows saved during paging appear too.
                    mList.clear()
                    mList.add(tipsBean)

                    val list: List<MicroClassBean> = DatabaseHelper.queryWhereOrderAsc(MicroClassBean::class.java, "micro_class_id", arrayOf<String>(roomId), "sendtime")

                    mList.addAll(list)

                    mAdapter?.notifyDataSetChanged()

                    // Auto-play starts 500 ms later, and only for users other than the class
                    // teacher.
                    if(UserAccout.getUserId() != microClassbean!!.teacher_user_id){

                        getView()?.findViewById<ImageView>(R.id.img_scroll_bottom)?.postDelayed({
                            processAutoPlay()
                        }, 500)
                    }

                }
            }


            // On failure the dialog is closed and auto-play still runs on whatever the list
            // already holds, without checking the user.
            override fun onGetFail(msg: String) {
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                getView()?.findViewById<ImageView>(R.id.img_scroll_bottom)?.postDelayed({
                    processAutoPlay()
                }, 500)
            }
        }

        HttpManager.getInstance().get(request)
    }


}
