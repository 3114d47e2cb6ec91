/*
 * Renders one library contribution section as a row in a multitype RecyclerView list. The binder
 * inflates the section layout and hands each bound bean to its ViewHolder. The ViewHolder shows
 * the record total, feeds the bean's list to a horizontal nested list, and makes the "more" text
 * open the contribution list for the bean's kbId. The nested layout manager and adapter are
 * attached once when the holder is created, so each bind only swaps data and the click target.
 */
package com.callato.caibeitv.provider

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.ContributionListActivity
import com.callato.caibeitv.adapter.LibraryContributionAdapter
import com.callato.caibeitv.entity.LibraryContributionBean
import me.drakeet.multitype.ItemViewBinder

class LibraryHomeContribution : ItemViewBinder<LibraryContributionBean, LibraryHomeContribution.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.view_contribution_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LibraryContributionBean) {
        holder.bindView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val countText = itemView.findViewById(R.id.count_text) as TextView
        private val contributionMore = itemView.findViewById(R.id.contribution_more) as TextView
        private val recyclerView = itemView.findViewById(R.id.recycler_view) as RecyclerView
        /**
         * One adapter per holder, kept across binds so a recycled holder reuses it instead of
         * building a new nested list.
         */
        private val adapter = LibraryContributionAdapter()

        init {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = adapter
        }

        fun bindView(mBean: LibraryContributionBean) {
            // Shows the total in parentheses, so a totalRecord of 12 displays "(12)".
            countText.text = "(" + mBean.totalRecord + ")"
            adapter.setData(mBean.listData)
            // Redraws the whole nested list, since every item may differ from the previously bound
            // bean.
            adapter.notifyDataSetChanged()
            // The listener is set again on every bind so a recycled holder opens the kbId of the
            // bean it currently shows, not a stale one.
            contributionMore.setOnClickListener {
                ContributionListActivity.start(contributionMore.context, mBean.kbId)
            }
        }

    }
}
