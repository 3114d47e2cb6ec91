/*
 * Shows a list of companies for the user to pick from, taken from a list passed in the launching
 * intent or, when none is passed, fetched over the network. onCreate reads the intent extras
 * before calling initView and fetchData, because both methods branch on isLogin. When isLogin is
 * true, the back key is ignored and the back and add icons are hidden, so the user can only leave
 * by choosing a company. Otherwise the title changes and the add icon opens the join-company
 * screen. The companion builders set the extras that drive these branches.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.CompanySelectAdapter
import com.callato.caibeitv.entity.CompanyInfoBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CompanyListRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils

/**
 * 有多个公司的情况下，需要选择公司
 */
class SelectCompanyActivity : BaseOneActivity() {
    private var progressDialog: Dialog? = null

    private var mList: ArrayList<CompanyInfoBean>? = null
    private var isLogin: Boolean = false                    //是否是登录弹出的界面

    /**
     * Back is ignored only when isLogin is true; otherwise the activity finishes as usual.
     */
    override fun onBackPressed() {
        if (isLogin) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_company)

        // Any exception here is printed and leaves both fields at their defaults: mList null and
        // isLogin false. A null mList later sends fetchData to the network request.
        try {
            mList = intent.getSerializableExtra(EXTRA_COMPANY_LIST) as ArrayList<CompanyInfoBean>
            isLogin = intent.getBooleanExtra(EXTRA_IS_LOGIN_SELECT, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initView()
        fetchData()
    }

    /**
     * A list from the intent is shown directly. Only when it is null does the method request the
     * companies and fill the list from the callback.
     */
    fun fetchData() {
        if (mList != null) {
            val recyclerView = findViewById(R.id.recycle_view) as RecyclerView
            recyclerView.adapter = CompanySelectAdapter(isLogin, this, mList!!)
        } else {
            // Reuses a dialog from an earlier call rather than creating a second one.
            progressDialog = progressDialog ?: DialogUtils.createProgressDialog(this)
            HttpManager.getInstance().get(object : CompanyListRequest() {
                override fun onGetSuc(list: ArrayList<CompanyInfoBean>) {
                    // The dialog is dismissed on both success and failure, so it never stays up
                    // after the request ends.
                    progressDialog?.dismiss()
                    val recyclerView = findViewById(R.id.recycle_view) as RecyclerView
                    recyclerView.adapter = CompanySelectAdapter(isLogin, this@SelectCompanyActivity, list)
                }

                override fun onGetFail(msg: String) {
                    progressDialog?.dismiss()
                    DialogUtils.showMessage(this@SelectCompanyActivity, msg)
                }

            })
        }
    }

    /**
     * Must run after isLogin is read. It sets the layout manager before fetchData attaches any
     * adapter.
     */
    fun initView() {
        val recyclerView = findViewById(R.id.recycle_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)

        if (!isLogin) {
            val companyTitle = findViewById(R.id.company_title) as TextView
            companyTitle.setText(R.string.change_company)
            val imgAdd = findViewById(R.id.img_add) as ImageView
            imgAdd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    ApplyJoinCompanyActivity.start(this@SelectCompanyActivity)
                }

            })
        } else {
            val back = findViewById(R.id.img_back) as ImageView
            back.visibility = View.GONE

            val imgAdd = findViewById(R.id.img_add) as ImageView
            imgAdd.visibility = View.GONE
        }
    }

    companion object {
        const val EXTRA_COMPANY_LIST = "company_list"

        /**
        isLogin = true 表示 登录判断是否存在多个企业，这种登录流程中，不能让用户直接退出界面，或者选择加入企业这些操作
         */
        const val EXTRA_IS_LOGIN_SELECT = "is_login_select"

        /**
        登录是选择公司
        @param context
         */
        @JvmStatic
        fun startLogin(context: Context) {
            // Sets only the login flag and no company list, so mList stays null and the companies
            // are fetched from the network.
            val intent = Intent()
            intent.setClass(context, SelectCompanyActivity::class.java)
            intent.putExtra(EXTRA_IS_LOGIN_SELECT, true)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, list: ArrayList<CompanyInfoBean>, isLogin: Boolean) {
            val intent = Intent()
            intent.setClass(context, SelectCompanyActivity::class.java)
            intent.putExtra(EXTRA_COMPANY_LIST, list)
            intent.putExtra(EXTRA_IS_LOGIN_SELECT, isLogin)
            context.startActivity(intent)
        }

        /**
         * Uses request code 100, which the calling activity must match in its result handling.
         */
        @JvmStatic
        fun startForResult(context: Activity, list: ArrayList<CompanyInfoBean>, isLogin: Boolean) {
            val intent = Intent()
            intent.setClass(context, SelectCompanyActivity::class.java)
            intent.putExtra(EXTRA_COMPANY_LIST, list)
            intent.putExtra(EXTRA_IS_LOGIN_SELECT, isLogin)
            context.startActivityForResult(intent, 100)
        }
    }
}
