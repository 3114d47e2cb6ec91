/*
 * Renders one library dynamic section as a row in a multitype RecyclerView list. The binder
 * inflates the section layout and passes each bound bean to its ViewHolder. The ViewHolder creates
 * its adapter and a vertical nested list once, in init. Each bind replaces the adapter's data and
 * points the "more" text at the dynamic list screen for the bean's kbId.
 */
package com.callato.caibeitv.provider

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.LibraryDynamicListActivity
import com.callato.caibeitv.adapter.LibraryDynamicAdapter
import com.callato.caibeitv.entity.LibraryDynamicBean
import me.drakeet.multitype.ItemViewBinder

class LibraryHomeDynamic : ItemViewBinder<LibraryDynamicBean, LibraryHomeDynamic.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.view_library_dynamic_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LibraryDynamicBean) {
        holder.bindView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val moreView = itemView.findViewById(R.id.text_more) as TextView
        private val recyclerView: RecyclerView
        private val adapter: LibraryDynamicAdapter

        init {
            adapter = LibraryDynamicAdapter()
            recyclerView = itemView.findViewById(R.id.recycler_view) as RecyclerView
            // With no orientation given, LinearLayoutManager stacks items vertically, unlike the
            // horizontal contribution row.
            recyclerView.layoutManager = LinearLayoutManager(itemView.context)
            recyclerView.adapter = adapter
        }
        /**
         * Refreshes both the nested items and the more link, so a recycled holder shows only the
         * current bean.
         */
        fun bindView(mBean: LibraryDynamicBean) {

            adapter.setData(mBean.data)
            // Full refresh, because the new data may share nothing with the previously bound bean.
            adapter.notifyDataSetChanged()
            //显示更多
            moreView.setOnClickListener {
                //kbId列表更多-查看
                LibraryDynamicListActivity.start(moreView.context, mBean.kbId)
            }
        }
    }
}
