/*
 * Renders a LibraryInfoBean as one list row: author, time, introduction and a line of chapter
 * links. The binder inflates view_library_info and passes each item to its ViewHolder. bindView
 * turns nodeList into HTML anchors, parses them, and replaces each resulting URLSpan with a
 * MyUrlSpan for the matching chapter. Chapter taps go to LibraryDetailActivity, and the more
 * button calls the optional listener.
 */
package com.callato.caibeitv.provider

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.LibReaderActivity
import com.callato.caibeitv.activity.LibraryDetailActivity
import com.callato.caibeitv.entity.ChaptersModel
import com.callato.caibeitv.entity.LibraryInfoBean
import com.callato.caibeitv.utils.Utils
import me.drakeet.multitype.ItemViewBinder

/**
 * Media：图库详情
 *
 */
class LibraryHomeInfoBinder(val mListener: OnNodeMoreClickListener?, val mContext: Context) : ItemViewBinder<LibraryInfoBean, LibraryHomeInfoBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: LibraryInfoBean) {
        holder.bindView(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.view_library_info, parent, false))

    /**
     * Callback for the node_more button; the binder holds it as nullable, so a null listener makes
     * the button do nothing.
     */
    interface OnNodeMoreClickListener {
        fun onMoreClick()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.text_name) as TextView
        private val time: TextView = itemView.findViewById(R.id.text_time) as TextView
        private val node: TextView = itemView.findViewById(R.id.text_node) as TextView
        private val nodeMore: TextView = itemView.findViewById(R.id.node_more) as TextView
        private val introduce: TextView = itemView.findViewById(R.id.text_introduce) as TextView
        private val nodeView: RelativeLayout = itemView.findViewById(R.id.node_view) as RelativeLayout
        private val view_buy_notice: View = itemView.findViewById(R.id.view_buy_notice)

        init {
            // Without a movement method the TextView ignores touches on spans, so the chapter
            // links would never receive onClick.
            node.movementMethod = LinkMovementMethod.getInstance()
        }

        fun bindView(bean: LibraryInfoBean) {
            name.text = bean.author
            time.text = bean.time

            // Each href is the chapter's index in nodeList; chapters A and B give "<a
            // href='0'>A</a><font>  |  </font><a href='1'>B</a>". An empty list hides the node row
            // and yields an empty string.
            val nodeStr: String =
                    if (!bean.nodeList.isEmpty()) {
                        nodeView.visibility = View.VISIBLE
                        var str = ""
                        for (i in 0..bean.nodeList.size - 1) {
                            str = if (bean.nodeList.size - 1 == i) {
                                str + "<a href='$i'>" + bean.nodeList[i].name + "</a>"
                            } else {
                                str + "<a href='$i'>" + bean.nodeList[i].name + "</a><font>  |  </font>"
                            }
                        }
                        str
                    } else {
                        nodeView.visibility = View.GONE
                        ""
                    }

            val htmlContent = Html.fromHtml(nodeStr)
            val spans = htmlContent.getSpans<URLSpan>(0, htmlContent.length, URLSpan::class.java)

            val spannableStringBuilder = SpannableStringBuilder(htmlContent)
            // Removes every span from fromHtml, URLSpans included, leaving plain text before the
            // chapter spans are laid over the same ranges.
            spannableStringBuilder.clearSpans() // should clear old spans
            for (urlSpan in spans) {
                // The href parsed as an integer indexes nodeList, so the span over "B" has url "1"
                // and maps to nodeList[1].
                val chapterLinkSpan = MyUrlSpan(mContext, bean.nodeList[Integer.parseInt(urlSpan.url)])
                spannableStringBuilder.setSpan(chapterLinkSpan, htmlContent.getSpanStart(urlSpan),
                        htmlContent.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            node.text = spannableStringBuilder

            introduce.text = bean.introduce
            nodeMore.setOnClickListener { mListener?.onMoreClick() }

            // With any other context, the notice view's visibility is left as it was.
            if (mContext is LibraryDetailActivity) {
                view_buy_notice.visibility = if (mContext.isShowBuyNotice()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * A click does something only when the context is LibraryDetailActivity. It opens the reader
     * with the chapter's kbId and id when isShowBuyNotice() is true, and otherwise calls
     * hintDialog().
     */
    private class MyUrlSpan(val context: Context, val bean: ChaptersModel) : ClickableSpan() {
        override fun onClick(widget: View?) {
            if (context is LibraryDetailActivity) {
                if (context.isShowBuyNotice()) {
                    LibReaderActivity.start(context, bean.kbId, bean.id)
                } else {
                    context.hintDialog()
                }
            }
        }

        override fun updateDrawState(ds: TextPaint?) {
            super.updateDrawState(ds)
            // Draws the link in the app_1 color without the underline that the base ClickableSpan
            // applies.
            ds?.color = Utils.color(R.color.app_1)
            ds?.isUnderlineText = false
        }
    }
}
