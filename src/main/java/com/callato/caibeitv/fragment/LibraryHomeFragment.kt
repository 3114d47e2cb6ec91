/*
 * Shows a library's home page as a vertical list of cards drawn by MultiType binders, one binder
 * per item class. onCreate reads the detail bean stored under "data" and keeps the host activity
 * if it is a LibraryDetailActivity. onViewCreated registers the binders first and then fills the
 * list. The info card's "more" click comes back through onMoreClick, which asks the host activity
 * to open its tree page.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.LibraryDetailActivity
import com.callato.caibeitv.entity.LibraryCommentBean
import com.callato.caibeitv.entity.LibraryContributionBean
import com.callato.caibeitv.entity.LibraryDetailBean
import com.callato.caibeitv.entity.LibraryDynamicBean
import com.callato.caibeitv.entity.LibraryInfoBean
import com.callato.caibeitv.provider.LibraryHomeCommentBinder
import com.callato.caibeitv.provider.LibraryHomeContribution
import com.callato.caibeitv.provider.LibraryHomeDynamic
import com.callato.caibeitv.provider.LibraryHomeInfoBinder
import kotlinx.android.synthetic.main.fragment_library_home.*
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 素材库 主页
 */
class LibraryHomeFragment : BaseFragment(), LibraryHomeInfoBinder.OnNodeMoreClickListener {
    override fun onMoreClick() {
        // Does nothing when the host is not a LibraryDetailActivity, because the reference is then
        // null.
        libraryDetailActivity?.selectTreePage()
    }

    private var libraryDetailActivity: LibraryDetailActivity? = null

    private var multiTypeAdapter = MultiTypeAdapter()
    private var items = ArrayList<Any>()
    /**
     * This placeholder is replaced in onCreate before any view code runs.
     */
    private var bean: LibraryDetailBean = LibraryDetailBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bean = arguments!!.getSerializable("data") as LibraryDetailBean
        // The safe cast yields null for any other host activity instead of throwing.
        libraryDetailActivity = this.activity as? LibraryDetailActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_library_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binders must be registered before items are bound, so initView runs first.
        initView()
        initData()
    }

    fun initData() {

        // The adapter keeps a reference to this same list, so clearing and refilling it and then
        // notifying updates the screen. Repeated calls rebuild the list rather than appending to
        // it.
        multiTypeAdapter.setItems(items);
        items.clear()
        items.add(LibraryInfoBean(bean.timeStr, bean.author, bean.introduce, bean.nodeList))
        items.add(bean.contributionBean)
        items.add(bean.dynamicBean)
        // The info, contribution and dynamic cards are always added, and the comment card only
        // when it has entries, so the list holds 3 or 4 items.
        if (!bean.commentBean.listData.isEmpty())
            items.add(bean.commentBean)

        multiTypeAdapter.notifyDataSetChanged()
    }

    fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.setHasFixedSize(true)

        multiTypeAdapter.register(LibraryInfoBean::class.java, LibraryHomeInfoBinder(this, activity))
        multiTypeAdapter.register(LibraryContributionBean::class.java, LibraryHomeContribution())
        multiTypeAdapter.register(LibraryDynamicBean::class.java, LibraryHomeDynamic())
        multiTypeAdapter.register(LibraryCommentBean::class.java, LibraryHomeCommentBinder(activity))

        recycler_view.adapter = multiTypeAdapter;

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * The "data" key must match the key read in onCreate.
         */
        fun newInstance(bean: LibraryDetailBean): LibraryHomeFragment {
            var args = Bundle()
            args.putSerializable("data", bean)
            var fragment = LibraryHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
