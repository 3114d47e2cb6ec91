/*
 * Shows the certificate page for one training project: it loads a certificate record for a project
 * id over HTTP and fills the inflated layout from it. The id arrives in the arguments bundle built
 * by newInstance and is read once the view exists, which starts the first load. fetchData resets
 * the empty/error panel, sends the request and, on success, passes the record to initView. The
 * reload button and pull-to-refresh both call fetchData again, so the whole layout is refilled on
 * every response.
 */
package com.callato.caibeitv.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.ProfessionCertificationActivity
import com.callato.caibeitv.entity.CertificationDetailBean
import com.callato.caibeitv.entity.TPCertificateBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshScrollView
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.PracticalCertificateRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils

/**
 * <p>描述：当前培训项目的证书</p>
 */
class TrainingProjectCertificationFragment : BaseFragment() {

    companion object {

        /**
         * Bundle key shared by newInstance, which writes the id, and onViewCreated, which reads it
         * back.
         */
        private const val PROJECT_ID = "projectId"

        @JvmStatic
        fun newInstance(projectId: String): TrainingProjectCertificationFragment {
            val fragment = TrainingProjectCertificationFragment()
            val bundle = Bundle()
            bundle.putString(PROJECT_ID, projectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays empty until onViewCreated copies it from the arguments; fetchData sends whatever value
     * it holds at call time.
     */
    private var projectId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_training_project_certification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws when no arguments bundle was set on the fragment.
        projectId = arguments!!.getString(PROJECT_ID)
        view.findViewById<TextView>(R.id.tv_reload)!!.setOnClickListener {
            fetchData()
        }
        // The first load shows the progress dialog, because showDialog defaults to true.
        fetchData()
    }

    /**
     * Every lookup goes through view?, so with no view each step is skipped, except the
     * txtProgress!! calls below, which throw.
     */
    private fun initView(bean: TPCertificateBean) {
        val imgCover = view?.findViewById<ImageView>(R.id.img_cover)
        if (imgCover != null) {
            imgCover.displayUrl(bean.cover, R.mipmap.x_find_certification_banner)
        }
        
        val txtTitle = view?.findViewById<TextView>(R.id.txt_title)
        txtTitle?.let { 
            it.text = bean.title
        }
      
        val txtIntroduce = view?.findViewById<TextView>(R.id.txt_introduce)
        txtIntroduce?.let { 
            it.text = bean.project_progress
        }
              
        val txtProgress = view?.findViewById<TextView>(R.id.txt_progress)
        txtProgress?.let {
            it.text = bean.status_des
        }
        
        val  scrollViewRefresh = view?.findViewById<PullToRefreshScrollView>(R.id.scroll_view_refresh)
        scrollViewRefresh?.let { 
            it.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ScrollView> {
                override fun onRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                    // Passes false, so a pull gesture reloads without opening the progress dialog.
                    fetchData(false)
                }
            })
        }      
               
        /* 项目进度状态 */
        if (bean.completed) {
            /* 通过 */
            val txtProgress = view?.findViewById<TextView>(R.id.txt_progress)
            txtProgress?.let { 
                it.setTextColor(ContextCompat.getColor(activity, R.color.app_1))
            }
            // completed selects the success colour and icon, and any other value the failure pair;
            // a layout without txt_progress throws at this !!.
            setDrawableLeft(txtProgress!!,R.mipmap.x_icon_smg_successful)

        } else {
            /* 未通过 */
            val txtProgress = view?.findViewById<TextView>(R.id.txt_progress)
            txtProgress?.let {
                it.setTextColor(ContextCompat.getColor(activity, R.color.red_1))
            }
            setDrawableLeft(txtProgress!!, R.mipmap.x_icon_smg_failure)
        }
        
        //  项目独立证书描述
        val txtProjectName = view?.findViewById<TextView>(R.id.txt_project_name)
        txtProjectName?.let { 
            it.text = bean.cer_title
        }

        //  项目独立证书介绍
        val txtProjectIntroduce = view?.findViewById<TextView>(R.id.txt_project_introduce)
        txtProjectIntroduce?.let { 
            it.text = bean.cer_des
        }

        val txtBtn = view?.findViewById<TextView>(R.id.txt_button)

        txtBtn?.let { 
            it.text = bean.button_text
        }

        //  项目证书状态描述
        val txtDesc = view?.findViewById<TextView>(R.id.txt_desc)
        txtDesc?.let { 
            it.text =  bean.cer_status_des
        }

        //  项目证书状态颜色
        if (!TextUtils.isEmpty(bean.cer_status_color)){
            // Only a non-empty cer_status_color replaces the text colour; an empty value keeps the
            // layout default.
            val txtDesc = view?.findViewById<TextView>(R.id.txt_desc)

            txtDesc?.let {
                it.setTextColor(Color.parseColor(bean.cer_status_color))
            }
        }
        
        /* 是否可点击 */
        if (bean.cer_enable) {
            // cer_enable sets both the background and the enabled flag, so a disabled button also
            // looks disabled and ignores taps.
            val txtBtn = view?.findViewById<TextView>(R.id.txt_button)

            txtBtn?.let {
                it.setBackgroundResource(R.drawable.selector_round_corners_button)
            }

            txtBtn?.let {
                it.isEnabled = true
            }
        } else {
            val txtBtn = view?.findViewById<TextView>(R.id.txt_button)

            txtBtn?.let {
                it.setBackgroundResource(R.drawable.shape_profession_bg_2)
            }

            txtBtn?.let {
                it.isEnabled = false
            }
        }
        
        //证书点击事件
        val txtProfessionBtn = view?.findViewById<TextView>(R.id.txt_button)
        txtProfessionBtn?.let { 
            it.setOnClickListener {
                // The tap opens the detail screen only when link is non-empty; otherwise an
                // enabled button does nothing.
                if (!bean.link.isNullOrEmpty()){
                    CertificationDetailBean().apply { 
                        certificateUrl = bean.link
                        status = 5
                        ProfessionCertificationActivity.showActivityWithBean(activity, this )
                    }
                }
            }
        }
    }

    private fun  setDrawableLeft(view : TextView , id : Int){
        // setCompoundDrawables needs bounds already set on the drawable, so they are set to its
        // minimum size first; a null drawable passes through unchanged.
        val img = ContextCompat.getDrawable(activity, id).apply {
            this?.let { it.setBounds(0, 0, it.minimumWidth, it.minimumHeight) }
        }
        view.setCompoundDrawables(img, null, null, null)
    }
            
    /**
     * Resets the placeholder before each request by showing the no-data container and hiding its
     * error image, message and reload button, so an earlier failure disappears while loading. Each
     * lookup ends in !!, so this must only run while the fragment has a view.
     */
    private fun fetchData(showDialog: Boolean = true) {
        view?.findViewById<LinearLayout>(R.id.view_no_data)!!.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.img_error_bg)!!.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_error)!!.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_reload)!!.visibility = View.GONE
        
        //进度条
        val progressDialog = DialogUtils.createProgressDialog(context)
        // The dialog is created even when it is not shown, and both callbacks dismiss it, which
        // covers either case.
        if (showDialog) progressDialog.show()
        val request = object : PracticalCertificateRequest(projectId) {
            override fun onGetCertificate(bean: TPCertificateBean) {
                // Success hides the whole placeholder and ends any pull-to-refresh in progress
                // before the views are filled.
                view?.findViewById<LinearLayout>(R.id.view_no_data)?.visibility = View.GONE
                progressDialog?.dismiss()
                // onRefreshComplete() ends the pull-to-refresh state on the refresh view, so the
                // header does not keep spinning after the response.
                view?.findViewById<PullToRefreshScrollView>(R.id.scroll_view_refresh)?.onRefreshComplete()
                // A response that arrives after the view is gone finds no img_cover, so initView
                // is skipped.
                if (view?.findViewById<ImageView>(R.id.img_cover) != null)
                    initView(bean)
            }

            // Failure shows the server message in tv_error along with the error image and reload
            // button; reload calls fetchData with the dialog.
            override fun onGetFail(msg: String) {
                view?.findViewById<PullToRefreshScrollView>(R.id.scroll_view_refresh)?.onRefreshComplete()
                view?.findViewById<LinearLayout>(R.id.view_no_data)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_error)?.let {
                    it.text = msg
                }
                view?.findViewById<ImageView>(R.id.img_error_bg)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_error)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_reload)?.visibility = View.VISIBLE
                progressDialog?.dismiss()
            }

        }
        // The result reaches the fragment only through the two overrides above.
        HttpManager.getInstance().get(request)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
