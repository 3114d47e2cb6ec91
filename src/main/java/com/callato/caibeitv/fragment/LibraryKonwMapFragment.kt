/*
 * Shows a book's chapters as a knowledge map. newInstance packs the id and title into the
 * arguments, and onCreate reads them back. onViewCreated then calls fetchData. The request
 * callback converts the chapter list into a KonwledgeBean, binds the full-screen entry through
 * init, hands the bean to the map layout and switches between the map and the empty-state views. A
 * failed request only shows a toast.
 */
package com.callato.caibeitv.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.LibMapActivity
import com.callato.caibeitv.entity.ChaptersModel
import com.callato.caibeitv.entity.KonwledgeBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.KbChaptersRequest
import com.callato.caibeitv.ui.view.KnowledgeMapLayout
import com.callato.caibeitv.utils.ToastUtils

/**
 * 知识地图Fragment
 */
class LibraryKonwMapFragment : BaseFragment() {
    companion object {
        const val TITLE_KEY = "title"

        /**
         * The "library_id" and TITLE_KEY keys written here must match the ones read in onCreate,
         * because the fragment gets its state only through these arguments.
         */
        fun newInstance(kbId: String, title: String): LibraryKonwMapFragment {
            val args = Bundle()
            args.putString("library_id", kbId)
            args.putString(TITLE_KEY, title)
            val fragment = LibraryKonwMapFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var kbId: String = ""
    private var kb_title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! operators throw if the fragment was created without arguments or without either
        // key, so instances must come from newInstance.
        kbId = arguments!!.getString("library_id")!! //图书ID
        kb_title = arguments!!.getString(TITLE_KEY)!! //图书标题
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lib_konw_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchData()
    }

    /**
     * 获取思维导图数据
     */
    private fun fetchData() {
        // The callbacks may run after the view is gone, because Fragment.view is then null. Every
        // view update below uses safe calls, so in that case the updates are simply skipped.
        val request = object : KbChaptersRequest(kbId) {
            override fun onGetChapters(dataSource: ArrayList<ChaptersModel>) {
                if (dataSource.isNotEmpty()) {
                    // The book title is passed to the conversion along with the chapter list, so
                    // the resulting bean carries both.
                    val bean = KonwledgeBean.changeToKonwledge(dataSource, kb_title)
                    init(bean) //绑定知识地图事件
                    view?.findViewById<KnowledgeMapLayout>(R.id.layout_map)?.setData(bean) //设置数据
                    view?.findViewById<RelativeLayout>(R.id.view_map)?.visibility =
                        View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.view_no_data)?.visibility =
                        View.GONE
                } else {
                    // An empty chapter list hides the map container and shows the no-data view
                    // instead.
                    view?.findViewById<RelativeLayout>(R.id.view_map)?.visibility =
                        View.GONE
                    view?.findViewById<LinearLayout>(R.id.view_no_data)?.visibility =
                        View.VISIBLE
                }
            }

            // On failure, neither the map nor the no-data view is switched, so both keep the
            // visibility they were inflated with.
            override fun onGetFailure(msg: String) {
                ToastUtils.showSingletonToast(msg)
            }
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * 绑定知识地图事件
     */
    fun init(konwledge: KonwledgeBean) {
        //数据Id为空时不显示全屏入口
        if (!TextUtils.isEmpty(konwledge.kbId)) {
            // The full-screen icon is only made visible here. When the bean's kbId is empty, the
            // icon keeps its inflated state and gets no click listener.
            view?.findViewById<ImageView>(R.id.img_full)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.img_full)?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The map layout currently on screen is passed along with the bean and the
                    // host activity, as the view the transition starts from.
                    LibMapActivity.startWithTransition(
                        activity as Activity,
                        konwledge,
                        requireView().findViewById<KnowledgeMapLayout>(R.id.layout_map)
                    )
                }
            })
        }
    }
}
