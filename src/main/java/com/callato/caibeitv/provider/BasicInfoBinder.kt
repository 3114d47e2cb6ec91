/*
 * Shows a BasicInfoTypeBean's string map as a two-column table inside a GridLayout, with one row
 * of a key cell and a value cell per map entry. The binder inflates the item layout and hands it
 * to ViewHolder, which casts the root view to GridLayout. On each bind, bindView clears the grid
 * and calls addValue per entry. addValue sizes the key column to a third of the width and the
 * value column to two thirds. It gives both cells the taller of their two measured heights, found
 * by getMaxHeight.
 */
package com.callato.caibeitv.provider

import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.text.StaticLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.BasicInfoTypeBean
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.DisplayUtil
import me.drakeet.multitype.ItemViewBinder

/**
 * 基础信息栏Binder
 */
class BasicInfoBinder : ItemViewBinder<BasicInfoTypeBean, BasicInfoBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: BasicInfoBinder.ViewHolder, item: BasicInfoTypeBean) {
        holder.bindView(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BasicInfoBinder.ViewHolder {
        val view: View = inflater.inflate(R.layout.basic_info_binder_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

        /**
         * The cast throws ClassCastException unless basic_info_binder_item has a GridLayout as its
         * root view.
         */
        private val gridlayout: GridLayout = itemview as GridLayout

        var min_text_height: Int = DeviceInfoUtil.dip2px(itemview.context, 20F)
        var main_height: Int = DisplayUtil.dip2px(itemview.context, 35F)
        var padding: Int = DeviceInfoUtil.dip2px(itemview.context, 10f)

        fun bindView(bean: BasicInfoTypeBean) {
            // Holders are recycled, so cells from the previously bound item must be dropped before
            // new ones are added.
            gridlayout.removeAllViews()
            gridlayout.columnCount = 2
            // With two columns, each entry's key and value cells fill one row, in the map's
            // iteration order.
            gridlayout.rowCount = bean.map.size

            for (entity: Map.Entry<String, String> in bean.map.entries) {
                addValue(gridlayout, entity)
            }
        }

        fun addValue(view: ViewGroup, item: Map.Entry<String, String>) {

            //键
            val tvKey = TextView(view.context)
            tvKey.text = item.key
            tvKey.textSize = 13F
            tvKey.setTextColor(ContextCompat.getColor(view.context, R.color.btn_get_code_color))
            tvKey.gravity = Gravity.CENTER
            tvKey.setBackgroundResource(R.color.lib_table_text_color)

            tvKey.setPadding(padding, padding, padding, padding)

            tvKey.setLineSpacing(0f, 1.3F)

            val keyParams = GridLayout.LayoutParams()
            keyParams.setMargins(1, 1, 1, 1)
            keyParams.setGravity(Gravity.FILL)
            // For example, with SCREEN_WIDTH 1080 and 40dp equal to 120px, the key width is (1080
            // - 120) / 3 = 320 and the value width is 640.
            keyParams.width = (Constant.SCREEN_WIDTH - DisplayUtil.dip2px(view.context, 40F)) / 3

            //value
            val tvValue = TextView(view.context)
            tvValue.text = item.value
            tvValue.textSize = 13F
            tvValue.setTextColor(ContextCompat.getColor(view.context, R.color.app_text_black))
            tvValue.gravity = Gravity.CENTER
            tvValue.setBackgroundResource(R.color.white)

            tvValue.setPadding(padding, padding, padding, padding)
            tvValue.setLineSpacing(0f, 1.3F)

            val valueParams = GridLayout.LayoutParams()
            valueParams.setMargins(1, 1, 1, 1)
            valueParams.setGravity(Gravity.FILL)
            valueParams.width = keyParams.width * 2

            // Each text is measured against its own column width, and the larger height is applied
            // to both cells so the row's borders line up.
            var height = getMaxHeight(item.key, tvKey, keyParams.width)
            val valueHeight = getMaxHeight(item.value, tvValue, keyParams.width * 2)

            if (height < valueHeight) {
                height = valueHeight
            }

            keyParams.height = height
            valueParams.height = height

            view.addView(tvKey, keyParams)
            view.addView(tvValue, valueParams)
        }


        fun getMaxHeight(text: String, textView: TextView, max_width: Int): Int {

            // The text is laid out 20dp narrower than the column, which equals the cell's two 10dp
            // side paddings, and 20dp is added back to the height. The 1.3 multiplier matches the
            // cells' line spacing. For example, a 320px column with 20dp as 60px gives a 260px
            // layout, so text measuring 150px tall yields 210.
            val height = StaticLayout(text, textView.paint, max_width - min_text_height, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true).height + min_text_height

            // The result is never lower than main_height (35dp), so short single-line rows keep a
            // common minimum height.
            return if (main_height > height) {
                main_height
            } else {
                height
            }
        }
    }
}
