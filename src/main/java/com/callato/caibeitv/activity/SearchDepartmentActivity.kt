/*
 * Lets the user pick a department of a company by typing a query. Each non-blank edit sends a
 * CompanySearchGroupRequest for the company id from the launch intent, and the returned maps
 * refill mSearchResult, which a SimpleAdapter lists by each map's "name" value. Tapping a row
 * returns that whole map as the "RESULT" extra with RESULT_OK, while cancel and back return
 * RESULT_CANCELED. Callers launch it through start with getRequestCode, so the result can be
 * matched by that code. A loading view and the clear icon are toggled around each request.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.SimpleAdapter

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CompanySearchGroupRequest
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_search_department.*

import java.util.HashMap
import java.util.LinkedList

/**
 * 部门查询
 */

class SearchDepartmentActivity : BaseActivity() {

    private var mAdapter: SimpleAdapter? = null

    /**
     * Backing list of the adapter; it is changed in place with clear and addAll rather than
     * replaced, because the adapter holds this exact list.
     */
    private var mSearchResult: LinkedList<HashMap<String, String>> = LinkedList()

    private var mCompany_ID: String = ""

    /**
     * getRequestCode and getCompanyIdExtraKey expose the private constants, so callers match the
     * values start uses.
     */
    companion object {
        fun getRequestCode(): Int {
            return REQUEST_CODE
        }

        fun getCompanyIdExtraKey(): String {
            return ID
        }

        private val REQUEST_CODE = 1001
        private val ID = "COMPANY_ID"

        fun start(context: Activity, company_id: String) {
            val intent = Intent()
            intent.setClass(context, SearchDepartmentActivity::class.java)
            intent.putExtra(getCompanyIdExtraKey(), company_id)
            context.startActivityForResult(intent, getRequestCode())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_search_department)
        // Read with the same key start writes, so the activity expects to be opened through start.
        mCompany_ID = intent.getStringExtra(ID)
        initView()
    }


    private fun initView() {

        edit_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank input, empty or whitespace only, clears the list and hides the clear icon
                // without sending a request.
                if (s!!.trim().isEmpty()) {

                    img_delete.visibility = View.GONE
                    mSearchResult.clear()
                    mAdapter?.notifyDataSetChanged()

                } else {
                    // One request goes out per edit, and each response replaces the whole list, so
                    // whichever response arrives last decides what is shown.
                    getData(mCompany_ID, s.trim().toString())
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
        img_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text fires afterTextChanged, which also clears the result list.
                edit_search.setText("")
                img_delete.visibility = View.GONE
            }

        })

        txt_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })

        // Each row binds the map's "name" value to tv_content; any other keys travel only in the
        // map returned to the caller.
        mAdapter = SimpleAdapter(this, mSearchResult, R.layout.lib_search_department_item,
                arrayOf("name"),
                intArrayOf(R.id.tv_content)
        )
        list_view.adapter = mAdapter
        list_view.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val map = mSearchResult[position]
            val intent = Intent()
            intent.putExtra("RESULT", map)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    fun onStartLoading() {
        view_loading_progress.visibility = View.VISIBLE
        // The clear icon stays hidden while a request runs, and onStopLoading brings it back only
        // if the box still has text.
        img_delete.visibility = View.GONE
    }

    fun onStopLoading() {
        view_loading_progress.visibility = View.GONE
        if (edit_search.text.isNotEmpty())
            img_delete.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun getData(company_id: String, text: String) {
        onStartLoading()
        var searchRequest = object : CompanySearchGroupRequest(company_id, text) {
            override fun onGetSuc(list: LinkedList<HashMap<String, String>>) {
                mSearchResult.clear()
                mSearchResult.addAll(list)
                mAdapter?.notifyDataSetChanged()
                onStopLoading()
                // text is always non-blank here because getData is only called for non-blank
                // input, so the no-data view depends on the result count alone.
                if (mSearchResult.size == 0 && text.isNotEmpty()) {
                    view_no_data.visibility = View.VISIBLE
                } else {
                    view_no_data.visibility = View.GONE
                }
            }

            // On failure only the message is shown and loading stops; the previous results stay
            // listed.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                onStopLoading()
            }
        }
        HttpManager.getInstance().get(searchRequest)
    }

}
