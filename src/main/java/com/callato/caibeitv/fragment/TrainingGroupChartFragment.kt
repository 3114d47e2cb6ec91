package com.callato.caibeitv.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.TrainingGroupHomeActivity
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.database.model.UserInfo
import com.callato.caibeitv.entity.IMessage
import com.callato.caibeitv.entity.MCMessage
import com.callato.caibeitv.entity.MCUser
import com.callato.caibeitv.entity.TrainingGroupInfoBean
import com.callato.caibeitv.extra.commons.MessageImageLoader
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.messages.MessageList
import com.callato.caibeitv.messages.MsgListAdapter
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.http.request.GetHistoryChartMessageRequest
import com.callato.caibeitv.push.RecallMessage
import com.callato.caibeitv.push.TGChartMessage
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.ui.view.dialog.LiveQuestionDialog
import com.callato.caibeitv.utils.IMConstant
import com.callato.caibeitv.utils.InputTools
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr
import com.callato.caibeitv.utils.traininggroup.TGChartMgr
import com.zyyoona7.lib.EasyPopup
import com.bumptech.glide.Glide
import io.rong.imlib.model.Message
import org.greenrobot.eventbus.EventBus

class TrainingGroupChartFragment : BaseFragment(),MicroClassChatMgr.IMMicroClassListener{

    override fun onJoinGroupCallback(code: Int, msg: String, room_id: String) {
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are wired only when group info was passed; initView and most handlers dereference
        // mGroupInfo with !!.
        if (mGroupInfo != null){
            initView()
        }
    }

    private var messagesAdapter: MsgListAdapter<MCMessage>? = null
    private var mHomeActivity : TrainingGroupHomeActivity? = null
    private var isTeacher : Boolean = false
    private var easyPopup: EasyPopup? = null
    private var recallImg: ImageView? = null
    private var currentLongClickView:View? = null

    private var isLastPage = false
    private var unReadCount = 0
    private fun clearUNRedMsg(){
        view?.findViewById<TextView>(R.id.txt_un_read_msg)?.visibility = View.GONE
        unReadCount = 0
    }

    private fun initAdapter(){
        val imageLoader = object : MessageImageLoader{
            override fun loadImage(imageView: ImageView, url: String) {
                Glide.with(this@TrainingGroupChartFragment).load(url).fitCenter().placeholder(R.mipmap.bg_card_img).override(400,Integer.MIN_VALUE).into(imageView)
            }

            override fun loadAvatarImage(avatarImageView: ImageView, string: String) {
                Glide.with(this@TrainingGroupChartFragment).load(string).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(avatarImageView)
            }

        }


        messagesAdapter = MsgListAdapter<MCMessage>(senderId,imageLoader)
        messagesAdapter?.setIsTeacher(isTeacher)
        messagesAdapter?.setMsgLongClickListener(object : MsgListAdapter.OnMsgLongClickListener<MCMessage>{
            override fun onMessageLongClick(view: View, message: MCMessage) {
                currentLongClickView = view
                easyPopup?.showAtAnchorView(view, 1, 0)
                // The popup is shared, so each long press rebinds the recall button to the message
                // just pressed.
                recallImg?.setOnClickListener {
                    // Without a server id the message is only replaced locally
                    if (message.rong_msg_id.isNullOrEmpty()){
                        val recallNotice = MCMessage("你撤回了一条消息",IMessage.MessageType.EVENT)
                        recallNotice.messageStatus = IMessage.MessageStatus.RECEIVE_SUCCEED
                        messagesAdapter?.updateMessage(message.msgId,recallNotice)
                    }else{
                        // Messages with a server id are recalled through the chat manager; the
                        // local entry is replaced later in onSendMsgCallback when the recall
                        // succeeds.
                        TGChartMgr.get().sendChartRecallMessage(mGroupInfo!!.discuss_im_group, message.rong_msg_id)
                    }

                    easyPopup?.dismiss()
                }
            }

        })

        messagesAdapter?.setMsgStatusViewClickListener(object :MsgListAdapter.OnMsgStatusViewClickListener<MCMessage>{
            override fun onStatusViewClick(message: MCMessage) {
                DialogUtils.showMessageWithListener(activity,"确定重新发送?", DialogInterface.OnClickListener { _, _ ->
                    TGChartMgr.get().sendChartMessage(message,mGroupInfo!!.discuss_im_group)
                })
            }
        })

        messagesAdapter?.setOnLoadMoreListener(object :MsgListAdapter.OnLoadMoreListener{
            override fun onLoadMore(page: Int, totalCount: Int) {
                // Once a page comes back empty no more history requests are sent for the life of
                // this fragment.
                if (isLastPage) {
                    return
                }
                if (messagesAdapter!!.itemCount > 0) {
                    // The last adapter item is the oldest loaded message, so its server id is the
                    // cursor for the next older page.
                    val lastId = (messagesAdapter!!.messageList.get((messagesAdapter!!.itemCount - 1))).rong_msg_id
                    GetHistoryMessageFromCaibei(lastId, page)
                }else{
                    // An empty list starts from cursor "0", the same cursor the first load uses.
                    GetHistoryMessageFromCaibei("0", page)
                }
            }
        })

        messagesAdapter?.setSendOutClickListener(object :MsgListAdapter.OnSendOutClickListener<MCMessage>{
            override fun onSendOutClick(message: MCMessage) {

                // The first listener only dismisses (cancel); the second builds a type 2 bean and
                // posts it through EventBus to send the message to the main screen.
                DialogUtils.showConfirmDialog(activity,"确定发送到主屏?",DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                },DialogInterface.OnClickListener {
                    _, _ ->
                    val bean = TrainingGroupBean()
                    bean.content = message.text
                    bean.type = 2
                    bean.targetMsgUID = message.rong_msg_id
                    bean.targetId = mGroupInfo!!.discuss_im_group
                    bean.askName = message.fromUser.displayName
                    bean.askHeadUrl = message.fromUser.avatarFilePath
                    EventBus.getDefault().post(bean)
                    // The send-out flag is set locally right after posting the event, without
                    // waiting for any result.
                    message.isSendOutSuccess = true
                    messagesAdapter?.updateMessage(message)
                })
            }
        })

        requireView().findViewById<MessageList>(R.id.msg_list).setAdapter(messagesAdapter)
        requireView().findViewById<MessageList>(R.id.msg_list).setBottomListener(object :MessageList.OnBottomListener{
            override fun onBottom() {
                clearUNRedMsg()
            }
        })
        scrollToBottom()

    }

    private fun initView(){
        requireView().findViewById<ImageView>(R.id.img_side_back).setOnClickListener {
            mHomeActivity?.closeChart()
        }
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            mHomeActivity?.closeChart()
        }
        // Sets the same side-back listener again; the later assignment replaces the earlier one.
        requireView().findViewById<ImageView>(R.id.img_side_back).setOnClickListener {
            mHomeActivity?.closeChart()
        }
        requireView().findViewById<MessageList>(R.id.msg_list).setHasFixedSize(true)

        requireView().findViewById<TextView>(R.id.txt_un_read_msg).setOnClickListener {
            scrollToBottom()
            clearUNRedMsg()
        }



        initAdapter()

        requireView().findViewById<MessageList>(R.id.msg_list).setShowReceiverDisplayName(1)
        requireView().findViewById<MessageList>(R.id.msg_list).setListDownListener(object : MessageList.OnListDownListener{
            override fun onDown() {
                InputTools.HideKeyboard(view?.findViewById<EditText>(R.id.edit_input))
            }
        })
        userInfo = UserAccout.getUserInfo()


        // Joins the group's chat room and registers this fragment as listener before the first
        // history load is started.
        TGChartMgr.get().joinChatRoomNoCallBack(mGroupInfo!!.discuss_im_group)
        TGChartMgr.get().setChartMessageListener(this@TrainingGroupChartFragment)

        easyPopup = EasyPopup(activity).setContentView(R.layout.view_micro_class_popup).setFocusAndOutsideEnable(true).createPopup()
        easyPopup?.setOnDismissListener(PopupWindow.OnDismissListener {
            currentLongClickView?.isSelected = false
        })
        recallImg = easyPopup?.getView(R.id.img_recall) as ImageView?

        requireView().findViewById<TextView>(R.id.txt_question).setOnClickListener {
            showQuestionDialog()
        }

        requireView().findViewById<TextView>(R.id.txt_send).setOnClickListener {
            val edit_input = requireView().findViewById<EditText>(R.id.edit_input)
            // Whitespace and control characters (code <= ' ') are trimmed from both ends before
            // sending.
            val text = edit_input.text.toString().trim { it <= ' ' }
            requireView().findViewById<android.widget.EditText>(R.id.edit_input).setText("")
            sendMessage(text, false,false)
        }
        requireView().findViewById<android.widget.EditText>(R.id.edit_input).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = requireView().findViewById<EditText>(R.id.edit_input).text.toString().trim { it <= ' ' }
                // The send button shows only while the trimmed input is non-empty.
                if (text.length>0){
                    requireView().findViewById<TextView>(R.id.txt_send).visibility = View.VISIBLE

                }else{
                    requireView().findViewById<TextView>(R.id.txt_send).visibility = View.GONE
                }
            }


        })
        // The first page uses cursor "0" and page 0, which scrolls to the newest message once
        // loaded.
        GetHistoryMessageFromCaibei("0",0)
    }
    private var mGroupInfo : TrainingGroupInfoBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments or with a null bean; newInstance
        // accepts null, so a null bean fails here.
        mGroupInfo = arguments!!.getSerializable(dataSourceKey) as TrainingGroupInfoBean
        if (activity is TrainingGroupHomeActivity){
            mHomeActivity = activity as TrainingGroupHomeActivity
        }
        setStatInfo("15000000", "trainingcourse_discussion")
    }



    private fun scrollToBottom(){
        // Position 0 holds the newest message, so this shows the latest chat.
        messagesAdapter?.layoutManager?.scrollToPosition(0)
    }


    private var submitLiveQuestionDialog: LiveQuestionDialog? = null
    private fun showQuestionDialog() {
        if (submitLiveQuestionDialog == null) {
            // The dialog is created once and reused; after a submit its input is cleared before it
            // is dismissed.
            submitLiveQuestionDialog = LiveQuestionDialog(activity)
            submitLiveQuestionDialog?.setListener { question ->
                sendMessage(question,true,false)
                submitLiveQuestionDialog?.clearInput()
                submitLiveQuestionDialog?.dismiss()
            }
        }
        submitLiveQuestionDialog?.show()
    }




    companion object {
        private val dataSourceKey = "dataSource"
        fun newInstance(bean: TrainingGroupInfoBean?): TrainingGroupChartFragment {
            val bundle = Bundle()
            bundle.putSerializable(dataSourceKey,bean)
            val fragment = TrainingGroupChartFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun reportStatistics() {
        // Stats are logged only when both codes are set and group info exists, tagged with the
        // group id.
        if (!TextUtils.isEmpty(statCategory) && !TextUtils.isEmpty(statLabel) && mGroupInfo != null) {
            val map = HashMap<String, String>()
            map["tg_id"] = mGroupInfo!!.id
            EventStatistics.get().logEvent(statCategory, statLabel,
                    resumeTime, pauseTime, map)
        }
    }

    override fun onReceiveMsg(message: Message) {
        // Handling is delayed 500 ms and posted on the list view, so it runs on the UI thread;
        // it is skipped if this arrives after the view is destroyed.
        view?.findViewById<MessageList>(R.id.msg_list)?.postDelayed(Runnable {
            // Messages for other groups are ignored, since the chat manager listener can receive
            // traffic from any group.
            if (message.content is TGChartMessage && message.targetId == mGroupInfo!!.discuss_im_group){
                val layoutManager: LinearLayoutManager = messagesAdapter!!.layoutManager as LinearLayoutManager
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                LogUtils.d("tgchart","lastPosition = $lastPosition")
                val tgChartBean = (message.content as TGChartMessage).tgChartBean
                if (message.messageDirection == Message.MessageDirection.RECEIVE){
                    tgChartBean.type = IMessage.MessageType.RECEIVE_TEXT
                }

                val userInfo = message.content.userInfo
                val uid = userInfo.userId
                val name = userInfo.name
                val portraitUri = userInfo.portraitUri.toString()

                tgChartBean.setUserInfo(MCUser(uid,name,portraitUri))
                tgChartBean.rong_msg_id = message.uId
                tgChartBean.sendDate = message.sentTime

                // The list is newest-first (scrollToBottom goes to position 0), so a new message
                // scrolls into view only while the user is near the newest end; otherwise it is
                // added without scrolling and counted as unread.
                if (layoutManager.findFirstVisibleItemPosition() <= 0){
                    messagesAdapter?.addToStart(tgChartBean, true)
                }else {
                    unReadCount += 1
                    view?.findViewById<TextView>(R.id.txt_un_read_msg)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.txt_un_read_msg)?.text = unReadCount.toString() + "条新消息"

                    messagesAdapter?.addToStart(tgChartBean, false)
                }

                mHomeActivity?.onNewChartMessage()
            }else if (message.content is RecallMessage && message.targetId == mGroupInfo!!.discuss_im_group){
                val recallMessage = message.content as RecallMessage
                val text = message.content.userInfo.name + " 撤回了一条消息"
                val messageRecall = MCMessage(text,IMessage.MessageType.EVENT)
                messageRecall.messageStatus = IMessage.MessageStatus.RECEIVE_SUCCEED

                // The recall notice takes the recall message's own id, so the replaced entry can
                // no longer be matched by the original id.
                messageRecall.rong_msg_id = message.uId

                val messageList = messagesAdapter?.messageList

                if (messageList != null) {
                    for (i in 0..messageList.size - 1) {
                        val itemMessage = messageList.get(i)
                        // Only the first local message with the recalled server id is replaced;
                        // the scan stops after one match.
                        if (itemMessage.rong_msg_id.contentEquals(recallMessage.msgUid)) {
                            messagesAdapter?.updateMessage(itemMessage.msgId, messageRecall)
                            break
                        }
                    }
                }
            }
        },500)


    }

    override fun onGetLiveUserCount(count: Int) {
        // -1 means no new count, so the shown text is left as is.
        if (count == -1){
            // keep the current count
        }else{
            view?.findViewById<TextView>(R.id.txt_total)?.setText(count.toString() + "人在线")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_training_group_chart,container,false)
    }

    override fun onSendMsgCallback(errorCode: Int, position: Int, message: Message) {
        if (message.content is TGChartMessage){
            val tgChartBean = (message.content as TGChartMessage).tgChartBean

            if (message.messageDirection == Message.MessageDirection.SEND){
                tgChartBean.type = IMessage.MessageType.SEND_TEXT
            }

            // Only codes 0 and -1 change the status; any other code leaves the status set before
            // sending unchanged.
            if (errorCode == 0){
                tgChartBean.messageStatus = IMessage.MessageStatus.SEND_SUCCEED
            }else if (errorCode == -1){
                tgChartBean.messageStatus = IMessage.MessageStatus.SEND_FAILED
            }

            val userInfo = message.content.userInfo
            val uid = userInfo.userId
            val name = userInfo.name
            val portraitUri = userInfo.portraitUri.toString()

            tgChartBean.setUserInfo(MCUser(uid,name,portraitUri))
            tgChartBean.rong_msg_id = message.uId
            tgChartBean.sendDate = message.sentTime
            // updateMessage(tgChartBean) is expected to find the locally added entry from
            // sendMessage and refresh it with server id, time and sender.
            messagesAdapter?.updateMessage(tgChartBean)
        }else if (message.content is RecallMessage){
            if (errorCode == 0){
                val recallMessage = message.content as RecallMessage
                val messageRecall = MCMessage("你撤回了一条消息",IMessage.MessageType.EVENT)
                messageRecall.messageStatus = IMessage.MessageStatus.RECEIVE_SUCCEED
                messageRecall.rong_msg_id = message.uId

                val messageList = messagesAdapter?.messageList

                if (messageList != null) {
                    // The success toast is shown whenever the adapter exists, even if no local
                    // message matches the recalled id.
                    ToastUtils.showToast("撤回成功")
                    for (i in 0..messageList.size - 1) {
                        val mcMessage = messageList.get(i)
                        if (mcMessage.rong_msg_id.contentEquals(recallMessage.msgUid)) {
                            messagesAdapter?.updateMessage(mcMessage.msgId, messageRecall)
                            break
                        }
                    }
                }
            }else{
                ToastUtils.showToast("撤回失败")
            }

        }
    }




    fun hideSoftInput() {
        InputTools.HideKeyboard(view?.findViewById<EditText>(R.id.edit_input))
    }


    /**
     * The adapter is given the fixed sender id "0".
     */
    private val senderId = "0"

    private var userInfo : UserInfo? = null




    fun sendMessage(content:String,isQuestion:Boolean,isMainCommentSend:Boolean){

        val message = MCMessage(content,IMessage.MessageType.SEND_TEXT)

        hideSoftInput()
        if (userInfo != null){
            // The display name is the fixed IM_COMPANY_NAME, not the user's own name; if userInfo
            // is null no sender is set.
            message.setUserInfo(MCUser(userInfo!!.userId,IMConstant.IM_COMPANY_NAME,userInfo!!.avatar_thumb))
        }

        message.sendDate = System.currentTimeMillis()
        message.setIsQuestion(isQuestion)
        // The message is shown at once at the newest end before the network send; its status and
        // server id come back through onSendMsgCallback.
        messagesAdapter?.addToStart(message, true)


        TGChartMgr.get().sendChartMessage(message,mGroupInfo!!.discuss_im_group)
    }





    fun GetHistoryMessageFromCaibei(last_id : String,page: Int){

        val request = object : GetHistoryChartMessageRequest(last_id,mGroupInfo!!.discuss_im_group) {
            override fun onGetsuc(list: ArrayList<MCMessage>) {

                // An empty page marks the end of history; nothing is added to the list.
                if (list.size == 0){
                    isLastPage = true
                }else {
                    // Loaded pages are appended after a 500 ms delay on the list view; the closure
                    // keeps page so only the first page scrolls to the newest message.
                    this@TrainingGroupChartFragment.view?.findViewById<MessageList>(R.id.msg_list)?.postDelayed(object : Runnable {
                        override fun run() {
                            messagesAdapter?.addToEnd(list)

                            if (page == 0) {
                                scrollToBottom()
                            }
                        }

                    }, 500)
                }
            }

            override fun onGetfail(msg: String) {
            }

        }
        HttpManager.getInstance().get(request)
    }

    override fun onDestroyView() {
        TGChartMgr.get().setChartMessageListener(null)
        super.onDestroyView()
    }

}
