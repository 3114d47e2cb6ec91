/*
 * Binds a list of knowledge-graph comments to RecyclerView rows and sends like and cancel-like
 * requests from each row. onBindViewHolder hands one KbComment to ViewHolder.bindView. bindView
 * fills the avatar, text, quoted target and like state, then attaches a tap handler. That handler
 * picks one of three request paths from the comment's targetType and from the optional course set
 * with setCourse. Each successful response updates the row's views and writes isLike and likeTotal
 * back into the shared comment object.
 */
package com.callato.caibeitv.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.CourseInfoBean
import com.callato.caibeitv.entity.KbComment
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.ToastRequest
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.network.request.CommentLikeRequest
import com.callato.caibeitv.network.request.LikeCommentRequest
import com.callato.caibeitv.network.request.UnlikeKbComment
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import org.json.JSONObject

/**
 * 知识图谱评论列表适配器
 */
class KbCommentAdapter(val dataSource: List<KbComment>, // 是否是讲师评论
                       val istechercomment: Boolean = false) : RecyclerView.Adapter<KbCommentAdapter.ViewHolder>() {


    // 课程信息
    var mCourseInfoBean: CourseInfoBean? = null

    /**
     * Stores the course whose is_task flag picks the like endpoints. isTask reads it when a row is
     * tapped, not when it is bound, so it can be set after rows are shown.
     */
    fun setCourse(mCourseInfoBean: CourseInfoBean?) {
        this.mCourseInfoBean = mCourseInfoBean
    }

    /* 课程任务相关 */
    fun isTask(): Boolean {
        // When no course is set, this returns false, so rows use the knowledge-base like requests
        // rather than the task ones.
        return mCourseInfoBean?.is_task ?: false
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing attachToRoot false lets RecyclerView attach the row itself while the parent
        // still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_kb_comment_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The like callbacks write isLike and likeTotal into this same object, so a row that is
        // recycled and rebound shows the latest like state.
        holder.bindView(dataSource[position])
    }


    /**
     * All row views are looked up once when the holder is created, so bindView only sets content
     * and listeners.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headImg: CircleImageView = itemView.findViewById(R.id.img_head) as CircleImageView
        val nickName: TextView = itemView.findViewById(R.id.txt_name) as TextView
        val content: TextView = itemView.findViewById(R.id.txt_content) as TextView

        val targetView: View = itemView.findViewById(R.id.view_target)
        val targetChapter: TextView = itemView.findViewById(R.id.txt_target_chapter) as TextView
        val targetKb: ImageView = itemView.findViewById(R.id.img_target_kb) as ImageView
        val targetTitle: TextView = itemView.findViewById(R.id.target_title) as TextView

        val createDate: TextView = itemView.findViewById(R.id.txt_date) as TextView
        val zanImg: ImageView = itemView.findViewById(R.id.img_zan) as ImageView
        val zanNum: TextView = itemView.findViewById(R.id.txt_zan_num) as TextView
        val zanView: View = itemView.findViewById(R.id.view_zan)

        val layout_course: View = itemView.findViewById(R.id.layout_course)

        fun bindView(bean: KbComment) {
            headImg.displayUrl(bean.avatarThumb, R.mipmap.ic_lecturer_head)
            nickName.text = bean.nickName
            content.text = bean.content

            // Types 1 and 3 always hide the quotation block. Other types show it only when
            // targetTitle is non-empty; the chapter line shows the title and the title view shows
            // targetName. For type 2 with title "Ch1", the block shows "引自  Ch1"; with an empty
            // title, the block is hidden but its text is still set.
            if (bean.targetType == 1 || bean.targetType == 3) {
                targetView.visibility = View.GONE
                targetTitle.text = bean.targetTitle

            } else {
                if (TextUtils.isEmpty(bean.targetTitle)) {
                    targetView.visibility = View.GONE

                } else {
                    targetView.visibility = View.VISIBLE
                }

                targetChapter.text = "引自  ${bean.targetTitle}"
                targetTitle.text = bean.targetName
            }
            //判断是否是课程评论
            if (bean.targetType == 3) {
                // Type 3 gets the course icon and type 4 the courseware icon. Every other value,
                // including 0 to 2, gets the knowledge-base icon.
                targetKb.setImageResource(R.mipmap.ico_course)

            } else if (bean.targetType == 4) {
                targetKb.setImageResource(R.mipmap.ico_courseware)

            } else {
                targetKb.setImageResource(R.mipmap.ico_small_knowledge_base)
            }

            if (bean.isLike) {
                zanImg.setImageResource(R.mipmap.ic_praise_selected)
                zanNum.setTextColor(Utils.color(R.color.app_2))

            } else {
                zanImg.setImageResource(R.mipmap.ic_praise_normal)
                zanNum.setTextColor(Utils.color(R.color.color_999))
            }

            // For lecturer comments, the grey like style is forced regardless of isLike, and
            // tapping the course layout opens the comment's app_rule link. This is the only place
            // that attaches that listener, so a non-lecturer adapter gets no course click handler
            // from this code.
            if (istechercomment) {
                //是讲师评论
                zanImg.setImageResource(R.mipmap.ic_praise_normal)
                zanNum.setTextColor(Utils.color(R.color.color_999))
                layout_course?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Utils.processUrlJump(layout_course.context, bean.app_rule)
                    }
                })

            }

            createDate.text = bean.createDate
            zanNum.text = bean.likeTotal.toString()

            // A new listener is set on each bind and captures the current bean, so a recycled row
            // acts on the comment it now shows.
            zanView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (istechercomment) {
                        //是讲师评论不可点赞
                        return
                    }
                    // Types 0 to 2 call like or unLike depending on the current isLike. Types 3
                    // and 4 send courseLike with the opposite of isLike. Any other type makes the
                    // tap do nothing.
                    if (bean.targetType == 0 || bean.targetType == 1 || bean.targetType == 2) {
                        run {
                            if (bean.isLike) {
                                unLike(bean, zanImg, zanNum)

                            } else {
                                like(bean, zanImg, zanNum)
                            }

                        }

                    } else if (bean.targetType == 3 || bean.targetType == 4) {
                        courseLike(bean, !bean.isLike)

                    }
                }

            })
        }

        /* 点赞 */
        private fun like(bean: KbComment, zanImg: ImageView, zanNum: TextView) {
            // Task courses post the course id and comment id to the task like endpoint. All other
            // cases use LikeCommentRequest keyed by kbId and commentId.
            if (isTask()) {
                //如果是课程任务
                HttpManager.getInstance().post(object : ToastRequest(Constant.TASK_COMMENT_LIKE, UrlParamsRequest().apply {
                    put("taskCourseId", mCourseInfoBean?.course_id)
                    put("taskCommentId", bean.commentId)
                }) {
                    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode) {
                        // The base failure handling runs before the toast that carries the
                        // server's message.
                        super.onFaliled(errorCode)
                        ToastUtils.showToast("点赞失败: ${errorCode.msg}")
                    }

                    override fun onSucceed(data: String) {
                        zanImg.setImageResource(R.mipmap.ic_praise_selected)
                        zanNum.setTextColor(Utils.color(R.color.app_2))
                        // The new count is read as text from like_total, shown directly, then
                        // parsed into likeTotal. For example, a response with like_total "5"
                        // displays 5 and stores 5. A non-numeric value makes Integer.parseInt
                        // throw.
                        val likeCount = JSONObject(data).optString("like_total")
                        zanNum.text = likeCount
                        bean.isLike = true
                        bean.likeTotal = Integer.parseInt(likeCount)
                    }
                })

            } else {
                HttpManager.getInstance().post(object : LikeCommentRequest(bean.kbId, bean.commentId) {
                    override fun onLikeError(message: String) {
                        ToastUtils.showToast("点赞失败: $message")
                    }

                    // The icon, colour and bean change only after the server confirms the like. On
                    // failure, a toast appears and the row keeps its previous state.
                    override fun onLikeSuccess(total: String) {
                        zanImg.setImageResource(R.mipmap.ic_praise_selected)
                        zanNum.setTextColor(Utils.color(R.color.app_2))
                        zanNum.text = total
                        bean.isLike = true
                        bean.likeTotal = Integer.parseInt(total)
                    }
                })
            }
        }

        /* 取消点赞 */
        fun unLike(bean: KbComment, zanImg: ImageView, zanNum: TextView) {
            // Mirrors like, using the task cancel endpoint or UnlikeKbComment. Failure toasts here
            // show the server message with no prefix.
            if (isTask()) {
                HttpManager.getInstance().post(object : ToastRequest(Constant.TASK_COMMENT_LIKE_NO, UrlParamsRequest().apply {
                    put("taskCourseId", mCourseInfoBean?.course_id)
                    put("taskCommentId", bean.commentId)
                }) {
                    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode) {
                        super.onFaliled(errorCode)
                        ToastUtils.showToast(errorCode.msg)
                    }

                    override fun onSucceed(data: String) {
                        zanImg.setImageResource(R.mipmap.ic_praise_normal)
                        zanNum.setTextColor(Utils.color(R.color.color_999))
                        // As in like, the count displayed is the server's like_total, not a local
                        // decrement, so the row matches the server's total.
                        val likeCount = JSONObject(data).optString("like_total")
                        zanNum.text = likeCount
                        bean.isLike = false
                        bean.likeTotal = Integer.parseInt(likeCount)
                    }
                })

            } else {
                HttpManager.getInstance().post(object : UnlikeKbComment(bean.kbId, bean.commentId) {
                    override fun onUnlikeFail(message: String) {
                        ToastUtils.showToast(message)
                    }

                    // Only a confirmed cancel switches the row back to the grey style and clears
                    // isLike in the bean.
                    override fun onUnlikeSuccess(total: String) {
                        zanImg.setImageResource(R.mipmap.ic_praise_normal)
                        zanNum.setTextColor(Utils.color(R.color.color_999))
                        zanNum.text = total
                        bean.isLike = false
                        bean.likeTotal = Integer.parseInt(total)
                    }
                })
            }
        }

        // 课程点赞
        private fun courseLike(bean: KbComment, islike: Boolean) {
            // A single request covers both directions: islike tells the server whether to like or
            // cancel. The callback's success flag sets the icon and isLike, and likeTotal replaces
            // the displayed count.
            HttpManager.getInstance().post(object : CommentLikeRequest(bean.kbId, bean.commentId, islike) {
                override fun onLikeResult(success: Boolean, likeTotal: Int) {
                    if (success) {
                        zanImg.setImageResource(R.mipmap.ic_praise_selected)
                        zanNum.setTextColor(Utils.color(R.color.app_2))

                    } else {
                        zanImg.setImageResource(R.mipmap.ic_praise_normal)
                        zanNum.setTextColor(Utils.color(R.color.color_999))
                    }

                    zanNum.text = likeTotal.toString()

                    bean.isLike = success
                    bean.likeTotal = likeTotal
                }

                // On failure, only a toast is shown, so the icon, count and bean stay as they
                // were.
                override fun onLikeFailed(message: String) {
                    ToastUtils.showToast("点赞失败: $message")
                }
            })
        }

    }

}
