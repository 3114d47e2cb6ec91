/*
 * Shows a vertical list of industry catalog entries loaded for one catalog id and lets the user
 * pick one. newInstance stores the id and a check-mark flag in the arguments, onCreate reads them
 * back, and onViewCreated sets up the RecyclerView and starts the request. A successful response
 * replaces the shared list and redraws the adapter. Tapping a row calls the registered listener,
 * stores the row's id as the selection, and redraws every row so the check mark follows it.
 */
package com.callato.caibeitv.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.IndustryBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.IndustryCatalogRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils

class CatalogSelectFragment : BaseFragment() {
    /**
     * Id of the row drawn as checked; starts as the current catalog id and changes on every tap.
     */
    private var selectId: String = ""
    /**
     * Backing data for Adapter; the adapter reads this list directly, so it is changed only by
     * clearing and refilling it before notifyDataSetChanged.
     */
    private val list = arrayListOf<IndustryBean>()
    private var listener:OnSelectListener? = null

    private var currentCatalog = ""
    private var loadingDialog: Dialog? = null

    /**
     * When false, no row shows the check mark, whatever selectId holds.
     */
    private var needCheckState = false
    abstract class OnSelectListener {
        abstract fun onSelect(item: IndustryBean)
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_catalog_select, container, false)
    }

    companion object {
        private val currentCatalogKey = "current_catalog"
        private val needCheckStateKey = "need_check_state"

        @JvmStatic
        fun newInstance(catalogId: String, needCheckState: Boolean): CatalogSelectFragment {
            val bundle = Bundle()
            bundle.putString(currentCatalogKey, catalogId)
            bundle.putBoolean(needCheckStateKey, needCheckState)

            val fragment = CatalogSelectFragment()
            fragment.arguments = bundle

            return fragment
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun fetchData() {
        // The progress dialog is created once and reused on later fetches.
        if(loadingDialog == null){
            loadingDialog = DialogUtils.createProgressDialog(activity)
        }
        val httpRequest = object :IndustryCatalogRequest(currentCatalog){
            override fun onGetFail(msg: String) {
                loadingDialog?.dismiss()
                ToastUtils.showSingletonToast(msg)
            }

            // Replaces rather than appends, so a repeated fetch does not duplicate rows.
            override fun onGetSuc(list: List<IndustryBean>) {
                loadingDialog?.dismiss()
                this@CatalogSelectFragment.list.clear()
                this@CatalogSelectFragment.list.addAll(list)
                view?.findViewById<RecyclerView>(R.id.recycle_view)?.adapter?.notifyDataSetChanged()
            }

        }
        HttpManager.getInstance().get(httpRequest)
        // Shown after the request is handed off; both callbacks dismiss it.
        loadingDialog?.show()
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.recycle_view).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recycle_view).adapter = Adapter()
        fetchData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects the arguments set by newInstance; a missing catalog id makes this line throw.
        currentCatalog = arguments?.getString(currentCatalogKey)!!
        needCheckState = arguments?.getBoolean(needCheckStateKey)!!
        // Preselects the current catalog, so its row starts out checked when needCheckState is
        // true.
        selectId = currentCatalog
    }

    inner class Adapter:RecyclerView.Adapter<ViewHolder>(){
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(list[position])
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_catalog_select, parent, false))
        }

    }

    fun setOnSelectListener(listener: OnSelectListener){
        this.listener = listener
    }

    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view) {
        val view_empty = view.findViewById<View>(R.id.view_empty)
        val tv_name = view.findViewById<View>(R.id.tv_name) as TextView
        val tv_num = view.findViewById<View>(R.id.tv_num) as TextView
        val img_check = view.findViewById<View>(R.id.img_check) as ImageView
        /**
         * Resets every visual state on each bind, because recycled holders keep whatever the
         * previous row set.
         */
        fun bindView(bean: IndustryBean){
            // Rows flagged isNeedPass get the spacer view and normal weight; all other rows are
            // bold with no spacer.
            if(bean.isNeedPass){
                view_empty.visibility = View.VISIBLE
                tv_name.paint.isFakeBoldText = false
            } else {
                view_empty.visibility = View.GONE
                tv_name.paint.isFakeBoldText = true
            }
            tv_name.text = bean.name
            // The row whose id matches the current catalog shows the all_course text instead of
            // its name, always bold with no spacer.
            if(currentCatalog == bean.id){
                tv_name.text = getString(R.string.all_course)
                view_empty.visibility = View.GONE
                tv_name.paint.isFakeBoldText = true
            }
            tv_num.text = getString(R.string.course_count, bean.courseNum)
            // The id match ignores case, so "a1" and "A1" both select the row.
            if (needCheckState && selectId.equals(bean.id, true)) {
                img_check.visibility = View.VISIBLE
                tv_name.isSelected = true
                tv_num.isSelected = true
            } else {
                tv_name.isSelected = false
                tv_num.isSelected = false
                img_check.visibility = View.GONE
            }

            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The listener is called before selectId changes; if none is set, the tap
                    // still moves the check mark.
                    listener?.onSelect(bean)
                    selectId = bean.id
                    // Redraws all rows so the old check mark clears and the new one appears.
                    view!!.findViewById<RecyclerView>(R.id.recycle_view).adapter!!.notifyDataSetChanged()
                }
            })
        }

    }
}
