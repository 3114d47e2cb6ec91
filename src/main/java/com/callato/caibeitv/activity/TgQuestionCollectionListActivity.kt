/*
 * Shows a paged, searchable list of question collection items of the type passed in through the
 * intent, and returns a picked result to the screen that opened it. Pull-down refresh resets to
 * page 1 and pull-up fetches the next page, both through fetchData, whose callbacks append rows to
 * dataSource and then redraw the adapter. Keyword edits go through setKeyWord, where the isSearch
 * flag lets only one search refresh run at a time; a keyword that changed mid-request is searched
 * again when that request returns. Tapping a row opens the detail screen.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TgQuestionCollectionBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.QuestionCollectionRequest
import com.callato.caibeitv.utils.KeyboardUtils
import com.callato.caibeitv.utils.ToastUtils

class TgQuestionCollectionListActivity : BaseActivity() {
    companion object {
        const val TYPE: String = "type"
        @JvmStatic
        fun start(context: Activity, type: String) {
            val intent = Intent(context, TgQuestionCollectionListActivity::class.java)
            intent.putExtra(TYPE, type)
            context.startActivityForResult(intent, TGAddQuestionnairesActivity.REQUEST_CODE_COLLECTION)
        }
    }

    private var mPage = 1
    private var mType = "question"
    private val dataSource = ArrayList<TgQuestionCollectionBean>()
    private var myAdapter: MyAdapter? = null
    private var isSearch = false
    private var mKeyword = ""
    private fun fetchData() {
        // The keyword is captured when the request is built so the callbacks can tell whether the
        // user typed something new while it was in flight.
        val requestKeyword = mKeyword
        val request = object : QuestionCollectionRequest(mType, mKeyword, mPage) {
            override fun onGetSuc(list: List<TgQuestionCollectionBean>) {
                findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).onRefreshComplete()
                // Clearing the flag here lets the next keyword change start a new refresh; while a
                // request is in flight, keyword edits only update mKeyword, and a changed keyword
                // is fetched again once that request returns.
                isSearch = false
                // On page 1 the old rows are cleared only after the response arrives, so the
                // previous list stays visible until it is replaced.
                if (mPage == 1) {
                    if (list.isEmpty()) {
                        findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.view_no_data).visibility = View.VISIBLE
                    } else {
                        findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.view_no_data).visibility = View.GONE
                    }
                    dataSource.clear()
                }

                // A page past the first that comes back empty means the list is exhausted, so
                // load-more is switched off until a pull-down restores BOTH.
                if (mPage > 1 && list.isEmpty()) {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                }
                // The page counter advances after every successful response, even an empty one.
                // For example, if page 1 returns rows, mPage becomes 2 and the next pull-up asks
                // for page 2. If that page is empty, mPage becomes 3 and load-more is switched
                // off.
                mPage++
                dataSource.addAll(list)
                myAdapter?.notifyDataSetChanged()
                // This re-issues the search for a keyword that changed during the request. Because
                // isSearch was cleared above, setKeyWord can start a fresh refresh.
                if (requestKeyword != mKeyword) setKeyWord(mKeyword)
            }

            override fun onGetfaild(response: String?) {
                ToastUtils.getToast(response)
                isSearch = false
                // A failure ends the refresh animation; with data already shown the old rows are
                // kept, with nothing loaded the empty view is shown instead.
                if (dataSource.size > 0) {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).onRefreshComplete()
                } else {
                    findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).onRefreshComplete()
                    findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.view_no_data).visibility = View.VISIBLE
                }
                // This re-check is needed on failure as well; otherwise an edit made during a
                // failed request would never be searched.
                if (requestKeyword != mKeyword) setKeyWord(mKeyword)
            }
        }
        HttpManager.getInstance().get(request)
    }


    /**
     * When a child screen returns RESULT_OK with request code 101, its data is passed straight
     * back to this screen's caller and this screen closes. Any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = intent.getStringExtra(TYPE)
        setContentView(R.layout.activity_question_collection_list)
        myAdapter = MyAdapter()
        // BOTH enables pull-down refresh and pull-up load-more. The pull-down handler restores
        // this mode after an exhausted list has turned load-more off.
        findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).mode = PullToRefreshBase.Mode.BOTH
        findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).refreshableView.adapter = myAdapter
        // After a 500 ms delay, this starts the refresh indicator for the first load, which is
        // handled by the refresh listener set below.
        findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).postDelayed({
            findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setRefreshing()
        }, 500)

        findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).mode = PullToRefreshBase.Mode.BOTH
                // Resetting to page 1 makes the success callback clear dataSource before the new
                // rows are added.
                mPage = 1
                fetchData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // mPage is not changed here because the last success already advanced it to the
                // next unfetched page.
                fetchData()
            }
        })

        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // When the trimmed text is empty, the delete icon is hidden.
                if (editable.toString().trim { it <= ' ' }.isEmpty()) {
                    findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
                }
                // Every edit, including clearing the field, becomes the current keyword and can
                // trigger a search at once.
                mKeyword = editable.toString().trim { it <= ' ' }
                setKeyWord(mKeyword)

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Either the IME search action or a hardware Enter key submits; any other action
                // is left to the default handling by returning false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtils.hideSoftInput(this@TgQuestionCollectionListActivity, findViewById<EditText>(R.id.edit_search))          //去掉键盘
                    val keyword = findViewById<EditText>(R.id.edit_search).text.toString().trim { it <= ' ' }
                    // If a search is already pending, this only updates the stored keyword.
                    setKeyWord(keyword)
                    return true
                }
                return false
            }
        })

        findViewById<ImageView>(R.id.img_delete).setOnClickListener {
            // Clearing the text fires the TextWatcher above, which sets an empty keyword and
            // refreshes the list.
            findViewById<EditText>(R.id.edit_search).setText("")
            findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
        }
    }

    /**
     * The keyword is always stored. A refresh starts only when no search is pending, and isSearch
     * stays set until fetchData's success or failure callback clears it.
     */
    fun setKeyWord(txt: String) {
        mKeyword = txt
        // Only start a new refresh when no search request is pending
        if (!isSearch) {
            isSearch = true
            findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setRefreshing()
        }
    }

    /**
     * The adapter reads dataSource directly, so it must be notified after fetchData changes that
     * list.
     */
    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(dataSource[position])
        }

        override fun getItemCount(): Int {
            return dataSource.count()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_question_collection, parent, false)
            return ViewHolder(view)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.txt_title)
        fun bindView(bean: TgQuestionCollectionBean) {
            title.text = bean.title
            // The detail screen receives the current type and the tapped bean, and it is started
            // from this activity so its result comes back to onActivityResult.
            itemView.setOnClickListener { TgQuestionCollectionDetailActivity.start(this@TgQuestionCollectionListActivity, mType, bean) }
        }
    }

}
