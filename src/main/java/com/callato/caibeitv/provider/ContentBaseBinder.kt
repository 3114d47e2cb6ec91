/*
 * Shows one ContentBase as a single styled text block, choosing font size, colour, bold and line
 * spacing from its type string. The binder inflates lib_reader_type, and the holder finds the text
 * view and a spacer image in it. Because holders are recycled, each type branch sets every style
 * property again. A type outside the four handled strings keeps whatever style the holder last
 * had.
 */
package com.callato.caibeitv.provider

import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ContentBase
import me.drakeet.multitype.ItemViewBinder

/**
 * 标题Binder
 */
class ContentBaseBinder : ItemViewBinder<ContentBase, ContentBaseBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ContentBaseBinder.ViewHolder, item: ContentBase) {
        holder.bindView(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ContentBaseBinder.ViewHolder {
        val view: View = inflater.inflate(R.layout.lib_reader_type, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

        private val tv_h1: TextView = itemview.findViewById<View>(R.id.tv_h1) as TextView
        private val image_bar: ImageView = itemview.findViewById<View>(R.id.image_padding) as ImageView

        fun bindView(item: ContentBase) {

            // The spacer keeps its space (INVISIBLE) only for the first adapter position, adding a
            // top gap. Everywhere else it is GONE and takes no space, including when the holder
            // has no position (-1).
            when {
                adapterPosition == 0 -> image_bar.visibility = View.INVISIBLE
                else -> image_bar.visibility = View.GONE
            }
            tv_h1.text = item.content

            when (item.type) {
                "h1" -> {
                    tv_h1.textSize = 19F
                    tv_h1.setTextColor(ContextCompat.getColor(tv_h1.context, R.color.app_text_black))
                    val tb: TextPaint = tv_h1.paint
                    // Fake bold is set on the TextView's paint. The "p" branch turns it off again
                    // so that a recycled heading holder does not stay bold.
                    tb.isFakeBoldText = true
                    tv_h1.setLineSpacing(0f, 1.3F)

                }
                "h2" -> {
                    tv_h1.textSize = 16F
                    tv_h1.setTextColor(ContextCompat.getColor(tv_h1.context, R.color.app_text_black))
                    val tb: TextPaint = tv_h1.paint
                    tb.isFakeBoldText = true
                    tv_h1.setLineSpacing(0f, 1.3F)
                }
                "p" -> {
                    tv_h1.textSize = 16F
                    tv_h1.setTextColor(ContextCompat.getColor(tv_h1.context, R.color.card_text_black_color))
                    tv_h1.paint.isFakeBoldText = false
                    // Paragraphs use a 1.5 line-spacing multiplier, while the heading types use
                    // 1.3.
                    tv_h1.setLineSpacing(0f, 1.5F)
                }
                "chapter_title" -> {
                    tv_h1.textSize = 25F
                    tv_h1.setTextColor(ContextCompat.getColor(tv_h1.context, R.color.app_text_black))
                    val tb: TextPaint = tv_h1.paint
                    tb.isFakeBoldText = true
                    tv_h1.setLineSpacing(0f, 1.3F)
                }
            }
        }
    }
}
