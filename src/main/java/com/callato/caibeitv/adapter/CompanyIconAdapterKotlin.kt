/*
 * Shows one page of company icons in a grid. The page index and page size select a slice of the
 * list that all pages share. getCount, getItem and getItemId turn a grid position into an index in
 * that slice. getView binds each item's title, icon and link, and reuses recycled views through a
 * ViewHolder kept in the view tag.
 */
package com.callato.caibeitv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.CompanyItemInfo
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import java.util.ArrayList

/**
 * 描述　: 企业图标对应的Adapter，这个用于实现GridView的分页显示
 */
class CompanyIconAdapterKotlin(
    val datas: ArrayList<CompanyItemInfo>,
    val mIndex: Int, val mPagerSize: Int
) : BaseAdapter() {

    override fun getCount(): Int {
        // The last page holds only the remainder. For example, with 10 items and a page size of 8,
        // page 0 gives 8 and page 1 gives 10 - 8 = 2.
        return if (datas.size <= (mIndex + 1) * mPagerSize) datas.size - mIndex * mPagerSize else mPagerSize
    }

    override fun getItem(position: Int): Any {
        // Positions are relative to the page, so on page 1 of size 8, position 0 reads datas[8].
        return datas[position + mIndex * mPagerSize]
    }

    override fun getItemId(position: Int): Long {
        return (position + mIndex * mPagerSize).toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view: View
        val viewHolder: ViewHolder
        // A new view is inflated only when none is recycled. Its ViewHolder is stored in the tag
        // so reuse can skip the lookups.
        if (convertView == null) {
            // 这个需要根据自己的GridView实现的效果 进行编写
            view = LayoutInflater.from(parent?.context).inflate(R.layout.view_company_ico, null)
            viewHolder = ViewHolder()
            viewHolder.imageView = view.findViewById<View>(R.id.img) as ImageView
            viewHolder.textView = view.findViewById<View>(R.id.txt) as TextView
            view.tag = viewHolder
        }
        else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }

        // 判断当前的为第几个数据
        val item = getItem(position) as CompanyItemInfo
        viewHolder.textView?.text = item.title
        // 设置Item中的图标
        viewHolder.imageView?.displayUrl(item.icon, R.mipmap.btn_not_loaded_icon)
        // 设置item的点击事件
        viewHolder.imageView?.setOnClickListener {
            // The listener is set again on every bind, so a recycled view opens the current item's
            // link. If the jump fails, a toast asks the user to update.
            if (!Utils.processUrlJump(viewHolder.imageView?.context, item.link)) {
                ToastUtils.showSingletonToast(R.string.app_need_update)
            }
        }

        return view
    }

    class ViewHolder {
        var imageView: ImageView? = null

        var textView: TextView? = null
    }
}
