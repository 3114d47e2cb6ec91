/*
 * A search screen for library entries. Any non-empty text in the box swaps the history panel for
 * the results panel and sends a LibSearchRequest. Pressing search also puts the query at the top
 * of a history list of up to ten entries, which is saved in onPause. Each response replaces the
 * shown results only if its keywords still equal the current text. mHistory backs the
 * SimpleAdapter and mSearchResultList backs LibSearchAdapter, so both lists are changed in place
 * and their adapters are then notified.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.SimpleAdapter
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.LibSearchAdapter
import com.callato.caibeitv.entity.LibSearchBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.LibSearchRequest
import com.callato.caibeitv.utils.CacheData
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.KeyboardUtils
import kotlinx.android.synthetic.main.activity_lib_search_result.*
import java.util.LinkedList

class LibSearchResultActivity : BaseOneActivity() {

    private var searchText: String? = null
    private var mAdapter: SimpleAdapter? = null
    private var mResultAdapter: LibSearchAdapter? = null
    /**
     * Read from the intent in onCreate and passed into every LibSearchRequest built by
     * searchResult.
     */
    private var isFootPrint:Boolean = false    //是否足迹



    companion object {
        const val SEARCH_HISTORY_KEY = "lib_search_history"
        private val FOOTPRINT_KEY = "is_footprint"
        /**
         * The flag is stored under FOOTPRINT_KEY and defaults to false, which is also the default
         * used when onCreate reads it back.
         */
        fun start(context: Context, isFootPrint: Boolean = false) {
            context.startActivity(Intent(context, LibSearchResultActivity::class.java).apply {
                putExtra(FOOTPRINT_KEY,isFootPrint)
            })
        }
    }

    fun showSearchResultList(){
        lib_search_results_list.visibility = View.VISIBLE
        view_no_data.visibility = View.GONE
    }

    fun showSearchNodata(){
        lib_search_results_list.visibility = View.GONE
        view_no_data.visibility = View.VISIBLE
    }

    private var mHotTags = ArrayList<String>()
    /**
     * Each entry is a map with the single key "content", the key the history SimpleAdapter reads.
     */
    private var mHistory = LinkedList<HashMap<String, Any>>()

    fun testData() {
        var map = HashMap<String, Any>()

        map.put("content", "产品经理")
        mHistory.add(map)
        map = HashMap<String, Any>()
        map.put("content", "灭火器使用")
        mHistory.add(map)

        mHotTags.add("产品经理")
        mHotTags.add("Iphone6s更换电池")
        mHotTags.add("灭火器的使用")
        mHotTags.add("科学理财")
    }

    fun readHistory() {
        mHistory = CacheData.getLibSearchHistoryData()
    }

    /**
     * Clears and rebuilds the flex box from mHotTags. Clicking a tag sets the search text, so the
     * text watcher runs a search for that tag.
     */
    fun initHotTags() {
        val margin = DeviceInfoUtil.dip2px(this, 10f)

        layout_flex_box.removeAllViews()
        for (tag in mHotTags) {
            val inflate = LayoutInflater.from(this).inflate(R.layout.tag_item, null)
            val hotTag = inflate as TextView
            hotTag.text = tag
            val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The arguments are left, top, right, bottom, so each tag gets a gap of 10dp above it
            // and to its right.
            params.setMargins(0, margin, margin, 0)
            layout_flex_box.addView(hotTag, params)
            hotTag.setOnClickListener {
                edit_search.setText(hotTag.text)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_search_result)

        // Read before init, because searchResult passes this flag into every request.
        isFootPrint = intent.getBooleanExtra(FOOTPRINT_KEY,false)
        init()
    }

    override fun onPause() {
        super.onPause()
        // History is written on every pause, so additions and a cleared list both survive leaving
        // the screen.
        CacheData.saveLibSearchHistoryData(mHistory)
    }

    fun init() {
        // Must run before the SimpleAdapter is built below, because the adapter keeps the list
        // object it is given and mHistory is replaced here.
        readHistory()
        edit_search.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, so each keystroke sends a new request. Clearing the box
                // empties the results and shows the history panel again.
                if (!s?.toString().isNullOrEmpty()) {
                    img_delete.visibility = View.VISIBLE
                    searchText = s?.toString()
                    showSearchResult()
                    // searchText is set first, so the keyword check in onSearchSuc matches this
                    // request.
                    searchResult(searchText!!)
                } else {
                    img_delete.visibility = View.GONE
                    searchText = ""
                    mSearchResultList.clear()
                    mResultAdapter?.notifyDataSetChanged()
                    showDefault()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        edit_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideSoftInput(this, edit_search)
                searchText = edit_search.text.toString()
                searchResult(searchText!!)
                // The query goes to the front even if it is blank or already in the list. With 10
                // entries, adding one makes 11, and the oldest is dropped.
                var map = HashMap<String, Any>()
                map.put("content", searchText!!)
                mHistory.addFirst(map)
                if (mHistory.size > 10) {
                    mHistory.removeLast()
                }
                mAdapter?.notifyDataSetChanged()

                // Returning true consumes the action, so the default editor handling does not run.
                return@setOnEditorActionListener true
            }
            false
        }
        img_delete.setOnClickListener {
            edit_search.text.clear()
        }
        txt_cancel.setOnClickListener {
            finish()
        }
        mAdapter = SimpleAdapter(this, mHistory, R.layout.lib_search_history_item, arrayOf("content"),
                intArrayOf(R.id.tv_content))
        list_view.adapter = mAdapter
        // Putting the saved text back into the box starts a search through the text watcher.
        list_view.setOnItemClickListener { parent, view, position, id ->
            edit_search.setText(mHistory[position]["content"] as String)
        }
        tv_delete.setOnClickListener {
            mHistory.clear()
            mAdapter?.notifyDataSetChanged()
        }

        // The adapter holds mSearchResultList itself, so searchResult updates the rows by clearing
        // and refilling that list.
        mResultAdapter = LibSearchAdapter(this,mSearchResultList)
        lib_search_results_list.setMode(PullToRefreshBase.Mode.DISABLED)
        lib_search_results_list.refreshableView.adapter = mResultAdapter
        mResultAdapter?.setOnItemClickListener(object :LibSearchAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                LibraryDetailActivity.start(this@LibSearchResultActivity,mSearchResultList.get(position).id)
            }
        })
    }

    fun showDefault() {
        view_search_record.visibility = View.VISIBLE
        view_result.visibility = View.GONE
    }

    fun showSearchResult() {
        view_search_record.visibility = View.GONE
        view_result.visibility = View.VISIBLE
    }

    private var mSearchResultList = ArrayList<LibSearchBean>()
    /**
     * Each request is sent with this page number. It starts at 1.
     */
    private var mPage = 1
    /**
     * Shows the loading indicator, hides the delete icon and sends the request through
     * HttpManager. Both callbacks restore those two views.
     */
    fun searchResult(keywords : String) {
        val nextPageRequest = object :LibSearchRequest(isFootPrint,mPage,keywords){
            override fun onSearchSuc(list: List<LibSearchBean>, totalPage: Int) {
                view_loading_progress.visibility = View.GONE
                img_delete.visibility = View.VISIBLE
                // Drops stale responses. If the user typed "ab" while the request for "a" was in
                // flight, the "a" result is ignored.
                if (keywords != this@LibSearchResultActivity.searchText) return
                if (list.size>0 ){
                    showSearchResultList()
                }else{
                    showSearchNodata()
                }
                // Replaces the old results rather than adding to them.
                mSearchResultList.clear()
                mSearchResultList.addAll(list)
                mResultAdapter?.notifyDataSetChanged()
            }

            override fun onSearchFail(msg: String) {
                this@LibSearchResultActivity.toast(msg)
                view_loading_progress.visibility = View.GONE
                img_delete.visibility = View.VISIBLE
            }
        }
        view_loading_progress.visibility = View.VISIBLE
        img_delete.visibility = View.GONE
        HttpManager.getInstance().get(nextPageRequest)

    }
}
