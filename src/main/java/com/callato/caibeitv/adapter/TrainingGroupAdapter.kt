/*
 * Adapts a list of training-group message beans to a RecyclerView, using each bean's type code as
 * the view type to pick a layout and holder. On each bind it decides whether the row shows a
 * timestamp by comparing send times with the previous row. It then hands the holder the click
 * listener and the bean. Voice rows all use one player owned by the adapter. stopVoice clears the
 * current playback using the playing position stored statically on the voice holder class.
 */
package com.callato.caibeitv.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.viewholder.TrainingGroupBaseHolder
import com.callato.caibeitv.adapter.viewholder.TrainingGroupKickTipsHolder
import com.callato.caibeitv.adapter.viewholder.TrainingGroupNotDefHolder
import com.callato.caibeitv.adapter.viewholder.TrainingGroupPicHolder
import com.callato.caibeitv.adapter.viewholder.TrainingGroupTextHolder
import com.callato.caibeitv.adapter.viewholder.TrainingGroupTipsHolder
import com.callato.caibeitv.adapter.viewholder.TrainingGroupVoiceHolder
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.utils.voice.UserMediaPlayer

import java.util.ArrayList

/**
 * 训练慧群历史消息  Module  adapter
 */
class TrainingGroupAdapter(val list: ArrayList<TrainingGroupBean>) : RecyclerView.Adapter<TrainingGroupBaseHolder>() {

    /**
     * Set through setClickListener and handed to holders on every bind, so a listener set later
     * reaches rows the next time they are bound.
     */
    private var mlistener: MessageClickListener? = null

    /**
     * Given to each voice holder as it is created, and reset by stopVoice.
     */
    val mediaPlayer = UserMediaPlayer()//所有语音条目共用的MediaPlayer


    var mGroupId = ""
    var isteacher = false

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The bean's own type code is the view type, so every code must be matched in
     * onCreateViewHolder or it lands in the fallback branch.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingGroupBaseHolder {
        // Sent and received text share one layout and holder; the holder is given the adapter
        // itself.
        if (viewType == TYPE_TEXT_RECEIVE || viewType == TYPE_TEXT_SEND) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_receive_txt, parent, false)
            return TrainingGroupTextHolder(view, this@TrainingGroupAdapter)
        } else if (viewType == TYPE_PIC_RECEIVE || viewType == TYPE_PIC_SEND) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_receive_photo, parent, false)
            return TrainingGroupPicHolder(view, this@TrainingGroupAdapter)
        } else if (viewType == TYPE_VOICE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_receive_voice, parent, false)
            val trainingGroupVoiceHolder = TrainingGroupVoiceHolder(view, this@TrainingGroupAdapter)
            // Every voice holder gets the same player instance rather than one of its own.
            trainingGroupVoiceHolder.setMediaPlayer(mediaPlayer)
            return trainingGroupVoiceHolder
        }
        else if (viewType == TYPE_TIPS_103 || viewType == TYPE_TIPS_101 || viewType == TYPE_TIPS_104
                || viewType == TYPE_TIPS_105 || viewType == TYPE_TIPS_106 || viewType == TYPE_TIPS_107
                || viewType == TYPE_TIPS_108 || viewType == TYPE_TIPS_109) {
            // Codes 101 and 103 to 109 share one card layout; 102 is not listed here, so a bean of
            // type 102 reaches the final else branch.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tg_card_type, parent, false)
            return TrainingGroupTipsHolder(view, this@TrainingGroupAdapter)
        } else if (viewType == TYPE_KICK_1001 || viewType == TYPE_KICK_1002) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_micro_class_need_update, parent, false)
            // Unlike the branches above, kick holders are built without an adapter reference.
            return TrainingGroupKickTipsHolder(view)
        } else {
            // Any other code, for example 0 or 102, gets the same layout as the kick tips but the
            // not-defined holder.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_micro_class_need_update, parent, false)
            return TrainingGroupNotDefHolder(view)
        }
    }

    /**
     * 显示时间的阈值（ms）
     * 5分钟内不显示时间  5 * 60 * 1000
     */
    companion object {

        /**
         * Equals 300000, compared in onBindViewHolder against the send-time difference of adjacent
         * rows.
         */
        val TIME_GAP_MS = 5 * 60 * 1000


        /**
         * Each private code has a public val with the same value for use outside the adapter.
         */
        private val TYPE_TEXT_RECEIVE = 1
        val textReceiveType = TYPE_TEXT_RECEIVE
        private val TYPE_TEXT_SEND = 2
        val textSendType = TYPE_TEXT_SEND
        private val TYPE_PIC_RECEIVE = 3
        val picReceiveType = TYPE_PIC_RECEIVE
        private val TYPE_VOICE = 4
        val voiceType = TYPE_VOICE
        private val TYPE_PIC_SEND = 5
        val picSendType = TYPE_PIC_SEND

        private val TYPE_TIPS_101 = 101  //信息提示卡片 101   隐藏输入区域
        val tipsType101 = TYPE_TIPS_101
        private val TYPE_TIPS_103 = 103  //信息提示卡片 103   显示输入区域
        val tipsType103 = TYPE_TIPS_103
        private val TYPE_TIPS_104 = 104  //信息提示卡片 104  错题本更新
        val tipsType104 = TYPE_TIPS_104
        private val TYPE_TIPS_105 = 105//信息提示卡片 105  相册更新
        val tipsType105 = TYPE_TIPS_105
        private val TYPE_TIPS_106 = 106//信息提示卡片 106  公告更新
        val tipsType106 = TYPE_TIPS_106
        private val TYPE_TIPS_107 = 107  //信息提示卡片 107  入班需要系统升级
        val tipsType107 = TYPE_TIPS_107
        private val TYPE_TIPS_108 = 108  //信息提示卡片 108  入班需要系统升级
        val TYPE_TIPS_type108 = TYPE_TIPS_108
        private val TYPE_TIPS_109 = 109  //信息提示卡片 109  修改私聊提示
        val TYPE_TIPS_type109 = TYPE_TIPS_109

        private val TYPE_KICK_1001 = 1001
        val KICK_TIPS_1001 = TYPE_KICK_1001
        private val TYPE_KICK_1002 = 1002
        val KICK_TIPS_1002 = TYPE_KICK_1002
    }


    override fun onBindViewHolder(holder: TrainingGroupBaseHolder, position: Int) {
        val bean = list[position]
        val showTime: Boolean
        // Worked case: previous sendtime 1000000 and current 600000 give 400000, which exceeds
        // 300000, so the time shows. If the current row is later than the previous one, the
        // difference is negative and no time shows. Row 0 always shows its time.
        if (position > 0) {
            val lastBean = list[position - 1]
            //大于TIME_GAP才显示，否则不显示
            showTime = lastBean.sendtime - bean.sendtime > TIME_GAP_MS
        } else {
            //第一条显示
            showTime = position == 0
        }

        //第一步绑定点击事件  第二部绑定数据
        if (null != mlistener)
            holder.bindClickListener(mlistener!!)
        holder.bindView(bean, showTime, position)
    }

    fun setClickListener(mlistener: MessageClickListener) {
        this.mlistener = mlistener
    }

    /**
     * Holders receive this through bindClickListener. onViewClick reports the clicked view along
     * with the position, while onPositionClick reports only the position.
     */
    interface MessageClickListener {

        /**
         * 点击事件回掉函数，点击整个item会调用下面的函数
         *
         * @param view     点击的控件view
         * @param position 点击控件的位置position
         */
        fun onViewClick(view: View, position: Int)


        fun onPositionClick(position: Int)
    }

    /**
     * Ids equal positions, so a row's id shifts whenever rows before it are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun stopVoice() {
        try {
            // -1 means nothing is playing. Otherwise the row's flag is cleared and the row is
            // redrawn, the position is reset, and the player is reset only if it reports playing.
            // An IllegalStateException from these steps is printed and swallowed.
            if (TrainingGroupVoiceHolder.currentPlayingPosition != -1) {
                list[TrainingGroupVoiceHolder.currentPlayingPosition].isPlaying = false
                notifyItemChanged(TrainingGroupVoiceHolder.currentPlayingPosition)
                TrainingGroupVoiceHolder.currentPlayingPosition = -1
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.reset()
                    mediaPlayer.clearProgressSet()
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
