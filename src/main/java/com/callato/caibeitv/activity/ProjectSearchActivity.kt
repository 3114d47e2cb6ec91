/*
 * A search screen for study projects that queries the server as the user types and keeps a history
 * of past keywords. Each text change either restores the history view, when the field is empty, or
 * sends a StudiesSearchRequest through HttpManager. The response fills mData, which the
 * RecyclerView adapter reads directly. Any editor action stores the keyword at the front of a
 * cached list under "project_search_history", and resetView rebuilds the tag row from that cache.
 * A response is dropped if the history is showing again or the field text has changed since the
 * request was sent.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.StudiesBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.StudiesSearchRequest
import com.callato.caibeitv.utils.CacheData
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_search_project.*
import java.io.Serializable

class ProjectSearchActivity : BaseOneActivity() {

    private fun initView() {
        // resetView runs before initAdapter, so the adapter is still null here and the safe call
        // on it skips notifyDataSetChanged.
        resetView()
        findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // This fires for every editor action, whatever the actionId or key event.
                // Returning true consumes the event.
                saveSearchResult(et_search_content!!.text.toString())
                return true
            }

        })
        findViewById<EditText>(R.id.et_search_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field empties the results and shows the history again. Any
                // non-empty text, even a single character, starts a new request.
                if (s == null || s.isEmpty()) {
                    resetView()
                    findViewById<RelativeLayout>(R.id.layout_history).visibility = View.VISIBLE
                } else {
                    search(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        findViewById<ImageView>(R.id.img_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Overwriting the cache with an empty list and then rebuilding leaves the tag row
                // empty.
                CacheData.saveSerializableObject("project_search_history", ArrayList<Any>())
                resetView()
            }

        })
        initAdapter()
    }

    /**
     * Hides the no-data view, empties the results and rebuilds one tag per cached history entry.
     * Each entry is cast to String, so the cache is expected to hold only strings.
     */
    private fun resetView() {
        val view = findViewById<LinearLayout>(R.id.view_no_data)
        view?.let {
            it.visibility = View.GONE
        }
        mData.clear()
        val refreshListView = findViewById<PullToRefreshBase<*>>(R.id.recycle_view)
        run { refreshListView.refreshableView as RecyclerView }.adapter?.notifyDataSetChanged()
        val layout = findViewById<FlexboxLayout>(R.id.layout_flex_box)
        layout?.let {
            it.removeAllViews()
        }
        val list = CacheData.getSerializableObjectList<Any>("project_search_history")
        list?.let {
            if (it.size > 0) {
                // Tags get a 10dp top, right and bottom margin but no left margin.
                val margin = DeviceInfoUtil.dip2px(this, 10.0f)
                it.forEach {
                    val item = it as String
                    val textView = LayoutInflater.from(this).inflate(R.layout.project_tag_item, null) as TextView
                    textView.setText(item)
                    textView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Setting the text triggers onTextChanged, which searches for the
                            // tapped keyword. The keyword is not saved to history again.
                            et_search_content?.let {
                                it.setText(item)
                            }
                        }

                    })
                    val layoutParams = FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(0, margin, margin, margin)
                    layout_flex_box.addView(textView, layoutParams)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_project)
        initView()
    }


    override fun onPause() {
        super.onPause()
        hideSoftKeyboard()
    }

    /**
     * mData holds the current results and is shared by the search callback, resetView and the
     * adapter. Every change to it is followed by notifyDataSetChanged.
     */
    private val mData = ArrayList<Any>()
    fun getMData(): java.util.ArrayList<Any> {
        return mData
    }
    fun initAdapter() {
        // Every row uses the same small layout and the view holder from
        // TrainingProjectListActivity, which binds each raw item together with its position.
        recycle_view.refreshableView.adapter = object : RecyclerView.Adapter<TrainingProjectListActivity.BaseViewHolder>() {
            override fun onBindViewHolder(holder: TrainingProjectListActivity.BaseViewHolder, position: Int) {
                val item = getMData().get(position)
                holder.bindView(item, position)
            }

            override fun getItemCount(): Int = getMData().size

            override fun getItemId(position: Int): Long = super.getItemId(position)

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingProjectListActivity.BaseViewHolder {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_tp_list_view_small, parent, false)
                return TrainingProjectListActivity.ViewHolder(view)
            }
        }
    }


    private fun search(content: String) {
        findViewById<RelativeLayout>(R.id.layout_history).visibility = View.GONE
        // Captured so that the callback can compare it with the field text at the time the
        // response arrives.
        val keyword = content
        val req = object : StudiesSearchRequest(content) {
            override fun onGetSuc(data: ArrayList<StudiesBean>) {
                // The history became visible again while the request was running, so drop the results
                if (findViewById<RelativeLayout>(R.id.layout_history).visibility == View.VISIBLE) {
                    mData.clear()
                    val refreshListView = findViewById<PullToRefreshBase<*>>(R.id.recycle_view)
                    run { refreshListView.refreshableView as RecyclerView }.adapter?.notifyDataSetChanged()
                    return
                }
                // Results for a keyword that no longer matches the field are outdated
                if (keyword != et_search_content?.text?.toString()) {
                    return
                }
                mData.clear()
                mData.addAll(data)
                val content = et_search_content?.text
                // The no-data view appears only when the field is non-empty and the server
                // returned zero items. In every other case it is hidden.
                if (!(content == null || content.length == 0) && data.size == 0) {
                    val view = findViewById<LinearLayout>(R.id.view_no_data)
                    view?.let {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    val view = findViewById<LinearLayout>(R.id.view_no_data)
                    view?.let {
                        it.visibility = View.GONE
                    }
                }
                val refreshListView = findViewById<PullToRefreshBase<*>>(R.id.recycle_view)
                run { refreshListView.refreshableView as RecyclerView }.adapter?.notifyDataSetChanged()
            }

            // A failure only shows a toast and leaves the current results on screen.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingleLongToast(msg)
            }
        }
        HttpManager.getInstance().get(req)
    }

    private fun saveSearchResult(content: String?) {
        // An empty keyword returns before the keyboard is hidden.
        if (content == null || content.length == 0) {
            return
        }
        var list: MutableList<String>? = CacheData.getSerializableObjectList("project_search_history")
        if (list == null) {
            list = ArrayList<String>(10)
        }
        // Newest keyword goes first; the oldest entry past the limit is dropped
        if (list.size > 10) {
            list.removeAt(10)
        }
        list.add(0, content)
        CacheData.saveSerializableObject("project_search_history", list as Serializable)
        hideSoftKeyboard()
    }

    companion object {
        /**
         * Launches the screen with a plain intent that carries no extras.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ProjectSearchActivity::class.java))
        }
    }
}
