/*
 * Shows a paged, pull-to-refresh list of courses loaded by MyCreateCourseRequest, and lets the
 * user open, edit or delete each row or create a new course. fetchData fills mList page by page,
 * and the inner Adapter draws mList through ViewHolder. Row taps reach the activity through
 * OnMenuClickListener: a plain tap opens the course detail, edit loads the course and opens
 * CreateCourseActivity for a result, and delete posts a removal request. onActivityResult closes
 * both flows: a new course reloads from page 1, while an edit patches only the row saved in
 * lastEditPosition.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.MakeClassBean
import com.callato.caibeitv.entity.MakeCourseBean
import com.callato.caibeitv.entity.MakeCourseInfoBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CourseDeleteRequest
import com.callato.caibeitv.network.request.MakeCourseDetailRequest
import com.callato.caibeitv.network.request.MyCreateCourseRequest
import com.callato.caibeitv.ui.view.SlidingMenu
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_my_create_course.*

class MyCreateCourseActivity : BaseOneActivity() {

    // The two request codes let onActivityResult tell a newly created course apart from an edited
    // one.
    private val REQUEST_CREATE_CODE = 1000
    private val REQUEST_EDIT_CODE = 1001

    // Holds the row being edited between the detail request and the edit result; -1 means no edit
    // is pending.
    private var lastEditPosition = -1
    // Built lazily on first use and then shared by the edit and delete flows.
    private var progressDialog: Dialog? = null

    // 列表数据.
    private val mList = ArrayList<MakeCourseBean>()

    // Number of the next page to request; it goes up by one after each successful load and is
    // reset to 1 for a full reload.
    private var mPage = 1

    private val mAdapter = Adapter()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MyCreateCourseActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Sets up the create button, row actions, scroll handling and paging, then starts the first
    // load.
    private fun initView() {
        tv_join.setOnClickListener {
            val intent = Intent(this, CreateCourseActivity::class.java)
            startActivityForResult(intent, REQUEST_CREATE_CODE)
        }

        mAdapter.setOnMenuClickListener(object : OnMenuClickListener{
            override fun onItemClick(position: Int) {
                CourseDetailActivity.openFromScan(this@MyCreateCourseActivity, mList[position].course_id)
            }

            override fun onEditClick(position: Int) {

                fetchCourseData(mList[position].course_id, position)
            }

            override fun onDeleteClick(position: Int) {

                deleteCourse(mList[position].course_id)
            }
        })

        // Any change in scroll state clears the adapter's scrolling-menu reference.
        recycler_view.refreshableView.addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mAdapter.setScrollingMenu(null)
            }
        })
        recycler_view.refreshableView.adapter = mAdapter
        // BOTH allows pull-down to reload and pull-up to load the next page; onGetSuc narrows this
        // once a page comes back empty.
        recycler_view.mode = PullToRefreshBase.Mode.BOTH

        recycler_view.setOnRefreshListener(object: PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mPage = 1;
                fetchData(mPage)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
               fetchData(mPage)
            }
        })

        fetchData(mPage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CREATE_CODE){
                mPage = 1;
                fetchData(mPage)
            }else if(requestCode == REQUEST_EDIT_CODE){
                // Without a recorded row there is nothing to patch, so the result is ignored.
                val position = lastEditPosition
                if(position == -1) return

                val bean = mList[lastEditPosition]
                // The edit screen returns the new cover as a map holding "MAIN" and "THUMB"
                // entries, plus the new name under "edit_name".
                val covers = data?.getSerializableExtra("edit_img") as java.util.HashMap<String, String>
                bean.cover = covers["MAIN"].toString()
                bean.cover_thumb = covers["THUMB"].toString()
                bean.title = data.getStringExtra("edit_name")
                // Only the one row is redrawn; the list is not fetched again.
                mAdapter.notifyItemChanged(lastEditPosition)
                lastEditPosition = -1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_create_course)
        setPageInfo("15000000", "my_mobilephoneproductioncourse")
        initView()
    }

    // Both callbacks end the refresh animation first, so a failed load does not leave the spinner
    // running.
    private fun fetchData(page: Int){
        val request = object :MyCreateCourseRequest(page){
            override fun onGetFail(msg: String) {
                recycler_view.onRefreshComplete();
                ToastUtils.showSingletonToast(msg)
            }

            override fun onGetSuc(list: List<MakeCourseBean>) {
                recycler_view.onRefreshComplete();
                // A reply for page 1 replaces the whole list and restores both pull directions;
                // later pages are appended.
                if(mPage == 1){
                    recycler_view.mode = PullToRefreshBase.Mode.BOTH
                    mList.clear()
                }
                mList.addAll(list)
                if(mList.size == 0){
                    tv_empty_tips.visibility = View.VISIBLE
                }else{
                    tv_empty_tips.visibility = View.GONE
                }

                // For example, if page 1 returns 10 items, mPage becomes 2; if page 2 then returns
                // none, pull-up is turned off until a page-1 reload sets BOTH again.
                if(list.isEmpty()){
                    recycler_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }

                mAdapter.notifyDataSetChanged()
                // Incremented even when the page was empty, so pull-down is what resets paging.
                mPage += 1
            }
        }
        HttpManager.getInstance().get(request)
    }

    // 修改课程
    private fun fetchCourseData(courseId: String, position: Int){

        // The dialog stays up until either the success or the failure callback dismisses it.
        if (progressDialog == null) progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()

        val req = object : MakeCourseDetailRequest(courseId){
            override fun onGetFailure(msg: String) {
                progressDialog?.dismiss()
                this@MyCreateCourseActivity.toast(msg)
            }

            override fun onCourseDetailLoaded(bean: MakeCourseInfoBean, datas: ArrayList<MakeClassBean>) {

                progressDialog?.dismiss()

                // The position is recorded only after the detail loads, so a failed request leaves
                // no edit pending.
                lastEditPosition = position

                val intent = Intent(this@MyCreateCourseActivity, CreateCourseActivity::class.java)
                // The loaded course and its class list are handed to CreateCourseActivity so it
                // can open in edit mode.
                intent.putExtra("course_info_bean", bean)
                intent.putExtra("course_class_data", datas)
                startActivityForResult(intent, REQUEST_EDIT_CODE)
            }
        }
        HttpManager.getInstance().get(req)
    }

    // 删除课程
    private fun deleteCourse(courseId: String){

        if (progressDialog == null) progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()

        val request = object : CourseDeleteRequest(courseId){
            override fun onDeleteSuccess() {
                progressDialog?.dismiss()
                this@MyCreateCourseActivity.toast("删除课程成功")


                // The row is found by course_id rather than by position, so only the first entry
                // with that id is removed; if none matches, the list is left as it is.
                for (it in 0 until mList.size) {
                    if (mList[it].course_id == courseId) {
                        mList.removeAt(it)
                        mAdapter.notifyDataSetChanged()
                        break
                    }
                }
            }

            override fun onDeleteFailure(msg: String) {
                progressDialog?.dismiss()
                this@MyCreateCourseActivity.toast(msg)
            }
        }
        HttpManager.getInstance().post(request)
    }

    // Lets the adapter pass row actions, by position, back to the activity.
    interface OnMenuClickListener {
        fun onItemClick(position: Int)
        fun onEditClick(position: Int)
        fun onDeleteClick(position: Int)
    }

    // Reads mList directly from the outer activity, so every change to mList must be followed by a
    // notify call.
    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {

        /**
         * Cleared by the activity's scroll listener; this class only stores it and hands it back.
         */
        private var scrollingMenu: SlidingMenu? = null

        /**
         * The menu recorded by holdOpenMenu; closeOpenMenu closes it before any row action runs.
         */
        private var mOpenMenu: SlidingMenu? = null

        private var mOnMenuClickListener: OnMenuClickListener? = null

        /**
         * The id is just the row index, so it does not follow a course when rows move.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.creat_course_item, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            val t = mList[position]

            holder.bindView(t)

            // Each tap closes any open sliding menu before reporting the bound position to the
            // listener.
            holder.slidingMenu.setCustomOnClickListener(object : SlidingMenu.OnCustomClickListener {
                override fun onCustomClick() {
                    closeOpenMenu()
                    mOnMenuClickListener?.onItemClick(position)
                }
            })
            holder.editTxt.setOnClickListener {
                closeOpenMenu()
                mOnMenuClickListener?.onEditClick(position)
            }
            holder.delTxt.setOnClickListener {
                closeOpenMenu()
                mOnMenuClickListener?.onDeleteClick(position)
            }
        }

        fun setOnMenuClickListener(onMenuClickListener: OnMenuClickListener) {
            mOnMenuClickListener = onMenuClickListener
        }

        fun holdOpenMenu(slidingMenu: SlidingMenu) {
            mOpenMenu = slidingMenu
        }

        fun getScrollingMenu(): SlidingMenu? {
            return scrollingMenu
        }

        fun setScrollingMenu(scrollingMenu: SlidingMenu?) {
            this.scrollingMenu = scrollingMenu
        }

        /**
         * The reference is cleared only when the menu was actually open; a menu that is already
         * closed stays recorded.
         */
        fun closeOpenMenu() {
            if (mOpenMenu == null) return;
            if (mOpenMenu!!.isOpen()) {
                mOpenMenu!!.closeMenu()
                mOpenMenu = null
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val slidingMenu = itemView.findViewById(R.id.slidingMenu) as SlidingMenu

        val editTxt = itemView.findViewById(R.id.txt_edit) as TextView

        val delTxt = itemView.findViewById(R.id.txt_del) as TextView

        val img_pic = itemView.findViewById(R.id.img_pic) as ImageView

        val tv_title = itemView.findViewById(R.id.tv_title) as TextView

        val tv_status = itemView.findViewById(R.id.tv_status) as TextView

        /**
         * The thumbnail loads into img_pic, with bg_card_img as the fallback image passed to
         * displayUrl.
         */
        fun bindView(bean: MakeCourseBean){
            img_pic.displayUrl(bean.cover_thumb, R.mipmap.bg_card_img)
            tv_title.text = bean.title
            tv_status.text = bean.statusStr
            // Color.parseColor throws IllegalArgumentException when the string is not a colour it
            // recognises, such as "#RRGGBB"; a course without a status has none and keeps its colour.
            if (!bean.statisColor.isNullOrEmpty()) tv_status.setTextColor(Color.parseColor(bean.statisColor))
        }
    }
}
