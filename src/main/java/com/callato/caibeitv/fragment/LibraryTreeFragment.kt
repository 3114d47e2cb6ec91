/*
 * Shows a book's chapters as a tree list and opens the reader at a clicked chapter. onViewCreated
 * registers the node click listener before calling fetchData, so the listener is already in place
 * when the tree receives its data. A click only acts inside a LibraryDetailActivity. That
 * activity's isShowBuyNotice and canClick decide between tracking events and starting
 * LibReaderActivity with the book id and chapter id, or showing its hintDialog. A fetched list
 * fills the tree, and an empty one shows the no-data view.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.LibReaderActivity
import com.callato.caibeitv.activity.LibraryDetailActivity
import com.callato.caibeitv.entity.ChaptersModel
import com.callato.caibeitv.extra.treeview.TreeRecyclerView
import com.callato.caibeitv.extra.treeview.listener.OnItemClickListener
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.KbChaptersRequest
import com.callato.caibeitv.utils.ToastUtils

/**
 * 树形菜单Fragment
 */
class LibraryTreeFragment : BaseFragment() {
    companion object {
        fun newInstance(kbId: String): LibraryTreeFragment {
            val args = Bundle()
            args.putString("library_id", kbId)
            val fragment = LibraryTreeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var kbId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! operators throw if the fragment was not built through newInstance, which is what
        // puts "library_id" into the arguments.
        kbId = arguments!!.getString("library_id")!! //图书ID
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_library_tree, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside onViewCreated, requireView() returns the same view that was just created, so this
        // lookup cannot hit a missing view.
        requireView().findViewById<TreeRecyclerView>(R.id.tree_recycler_view)?.setOnNodeItemClickListener(
            object : OnItemClickListener<ChaptersModel> {
                // Selection changes are deliberately ignored; only item clicks matter here.
                override fun onSelectionChanged() {}

                override fun onItemClick(itemData: ChaptersModel) {
                    // This check ensures that every cast to LibraryDetailActivity below succeeds.
                    // A click while detached, or while hosted by any other activity, does nothing.
                    if (activity == null || activity !is LibraryDetailActivity) {
                        return
                    }
                    // When isShowBuyNotice is true, or nothing is left to join (the purchase bar is
                    // gone), the reader opens at the clicked chapter after tracking. Otherwise the
                    // activity's join/buy dialog is shown and the reader is not opened.
                    if ((activity as LibraryDetailActivity).isShowBuyNotice() || (activity as LibraryDetailActivity).canClick()) {
                        // This event is sent on every click that opens the reader, before the
                        // first-read check below.
                        EventTracker.create("101200020006")
                            .setTargetSource(EventTracker.getMsgSourceType())
                            .setTargetIdFromCache()
                            .send()
                        // isFirstRead lives on LibraryDetailActivity's companion, so it is shared
                        // by every instance. This file only ever clears it, so the second event is
                        // sent at most once while the flag stays false.
                        if (LibraryDetailActivity.isFirstRead) {
                            LibraryDetailActivity.isFirstRead = false
                            EventTracker.create("101200020008")
                                .setTargetSource(EventTracker.getMsgSourceType())
                                .setTargetIdFromCache()
                                .send()
                        }
                        // The clicked node's id is passed as the chapter to open, together with
                        // the book id read in onCreate.
                        LibReaderActivity.start(activity!!, kbId, itemData.id)
                    } else {
                        (activity as LibraryDetailActivity).hintDialog()
                    }
                }
            })
        fetchData()
    }

    /**
     * 获取图书树形菜单
     */
    private fun fetchData() {
        val request = object : KbChaptersRequest(kbId) {
            override fun onGetChapters(dataSource: ArrayList<ChaptersModel>) {
                if (dataSource.isNotEmpty()) {
                    // A non-empty list fills the tree and hides the empty-state view.
                    view?.findViewById<TreeRecyclerView>(R.id.tree_recycler_view)
                        ?.setData(dataSource, 1)
                    view?.findViewById<LinearLayout>(R.id.view_no_data)?.visibility =
                        View.GONE
                } else {
                    // An empty result only shows the no-data view; the tree's own visibility is
                    // left unchanged.
                    view?.findViewById<LinearLayout>(R.id.view_no_data)?.visibility =
                        View.VISIBLE
                }

            }

            // On failure, only a toast appears, and both views keep their current visibility.
            override fun onGetFailure(msg: String) {
                ToastUtils.showSingletonToast(msg)
            }
        }
        HttpManager.getInstance().get(request)
    }
}
