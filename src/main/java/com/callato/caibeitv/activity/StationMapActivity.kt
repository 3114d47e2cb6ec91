/*
 * Shows the jobs of one department as swipeable tabs and lets the user switch department through a
 * dropdown tree of up to four levels. The static showActivity fetches the department tree over
 * HTTP and passes it in the intent; onCreate then has initData put the top level into mStationMaps
 * and build the first pages from its jobs through initFragment. Tapping the title calls
 * showPopupWindow, which builds the popup once over the shared level lists, restores the
 * server-flagged path with initPopupWindowData and wires clicks with initPopupWindowEvent. Each
 * click rebuilds the path in mSelectLevelData and refills the deeper lists. Confirming sends the
 * last path entry to getJobList, whose response goes back into initFragment to rebuild the tabs.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.SelectLevelAdapter
import com.callato.caibeitv.adapter.StationMapLevelAdapter
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.StationMapDataBean
import com.callato.caibeitv.entity.StationMapLabelBean
import com.callato.caibeitv.entity.StationNameBean
import com.callato.caibeitv.fragment.StationMapFragment
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.CustomPopWindow
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils

class StationMapActivity : BaseOneActivity(), View.OnClickListener {

    /**
     * Horizontal strip showing the chosen path; it stays null until the first showPopupWindow call
     * assigns it.
     */
    private var recyclerLevelData: RecyclerView? = null
    private var mSelectLevelAdapter: SelectLevelAdapter? = null
    /**
     * Chosen path, with index 0 the level-one item, index 1 level two and so on, up to four
     * entries; the click handlers read positions 0 to 2 as the parent levels, and confirm sends
     * the last entry.
     */
    private var mSelectLevelData: ArrayList<StationMapLabelBean> = ArrayList()

    //一级分类
    private var mLevelOneAdapter: StationMapLevelAdapter? = null
    /**
     * The level lists are never reassigned, only cleared and refilled in place, and the matching
     * adapter is notified after each change.
     */
    private var mLevelOneData: ArrayList<StationMapLabelBean> = ArrayList()
    //二级分类
    private var mLevelTwoAdapter: StationMapLevelAdapter? = null
    private var mLevelTwoData: ArrayList<StationMapLabelBean> = ArrayList()
    /**
     * Divider before level two; a level-one click shows it only when the new level-two list is
     * non-empty.
     */
    private var lineTwo: View? = null
    //三级分类
    private var mLevelThreeAdapter: StationMapLevelAdapter? = null
    private var mLevelThreeData: ArrayList<StationMapLabelBean> = ArrayList()
    private var lineThree: View? = null
    //四级分类
    private var mLevelFourAdapter: StationMapLevelAdapter? = null
    private var mLevelFourData: ArrayList<StationMapLabelBean> = ArrayList()

    /**
     * Replaced with a new dialog on every getJobList call.
     */
    private var progressDialog: Dialog? = null
    /**
     * Parallel to mStationFragments: index i in both lists comes from the same job bean, and
     * MyAdapter reads the two together.
     */
    private val mStationNames: ArrayList<StationNameBean> = ArrayList()
    private val mStationFragments: ArrayList<Fragment> = ArrayList()
    private var mAdapter: StationMapActivity.MyAdapter? = null
    /**
     * Top-level department tree from the intent; the title click opens the popup only when this
     * holds at least one entry.
     */
    private val mStationMaps: ArrayList<StationMapLabelBean> = ArrayList()
    /**
     * Built lazily on the first title click and reused afterwards.
     */
    private var popupWindow: CustomPopWindow? = null

    /**
     * Reads the tree that showActivity put under STATION_MAP_DATA; with no extra only a toast is
     * shown and the pager is never set up.
     */
    private fun initData() {
        val mTransferStationMapData = intent.getSerializableExtra(STATION_MAP_DATA)
        if (mTransferStationMapData != null) {
            val mStationMapDataBean = mTransferStationMapData as StationMapDataBean
            findViewById<TextView>(R.id.tv_title).text = mStationMapDataBean.title
            val items = mStationMapDataBean.items
            // Cleared before the copy so the list holds exactly this response's items.
            mStationMaps.clear()
            mStationMaps.addAll(items)
            //职业
            val jobs = mStationMapDataBean.jobs
            // Jobs may be null or empty, in which case initFragment shows the no-data view instead
            // of tabs.
            initFragment(jobs)
        } else {
            ToastUtils.showToast("数据错误")
        }

    }

    /**
     * Both views route to onClick, which tells them apart by id.
     */
    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener(this)
    }

    /**
     * Walks the tree down from level one using the server's selected == 1 flags. For example, if
     * the level-one item at index 2 is flagged and has three children, those three fill
     * mLevelTwoData, the item is added to the path, index 2 is highlighted, and the scan repeats
     * on level two. Every flagged item is appended, and the last flagged item with children
     * decides the next level's list.
     */
    private fun initPopupWindowData() {
        // The lower-level lists are not cleared here; they are only replaced when a flagged parent
        // has children. This runs once, right after the adapters are created, while those lists
        // are still empty.
        mSelectLevelData.clear()

        mLevelOneData.clear()
        mLevelOneData.addAll(mStationMaps)

        for ((index, levelOne) in mLevelOneData.withIndex()) {
            if (levelOne.selected == 1) {
                val levelsTwo = levelOne.items
                if (levelsTwo != null && !levelsTwo.isEmpty()) {
                    mLevelTwoData.clear()
                    mLevelTwoData.addAll(levelsTwo)
                }

                mSelectLevelData.add(levelOne)
                mLevelOneAdapter?.setSelectedPosition(index)
            }
        }

        // Skips a level entirely when no flagged parent supplied children.
        if (mLevelTwoData.size > 0) {
            for ((index, levelTwo) in mLevelTwoData.withIndex()) {
                if (levelTwo.selected == 1) {
                    val levelsThree = levelTwo.items
                    if (levelsThree != null && !levelsThree.isEmpty()) {
                        mLevelThreeData.clear()
                        mLevelThreeData.addAll(levelsThree)
                    }

                    mSelectLevelData.add(levelTwo)
                    mLevelTwoAdapter?.setSelectedPosition(index)
                }
            }
        }

        if (mLevelThreeData.size > 0) {
            for ((index, levelThree) in mLevelThreeData.withIndex()) {
                if (levelThree.selected == 1) {
                    val levelsFour = levelThree.items
                    if (levelsFour != null && !levelsFour.isEmpty()) {
                        mLevelFourData.clear()
                        mLevelFourData.addAll(levelsFour)
                    }

                    mSelectLevelData.add(levelThree)
                    mLevelThreeAdapter?.setSelectedPosition(index)
                }
            }
        }

        if (mLevelFourData.size > 0) {
            for ((index, levelFour) in mLevelFourData.withIndex()) {
                if (levelFour.selected == 1) {
                    mLevelFourAdapter?.setSelectedPosition(index)

                    mSelectLevelData.add(levelFour)
                }
            }
        }

        mSelectLevelAdapter?.notifyDataSetChanged()

        // The strip is made visible only when something was preselected; otherwise it keeps its
        // layout visibility until the first click.
        if (mSelectLevelData.size > 0) {
            recyclerLevelData?.visibility = View.VISIBLE
        }

        mLevelOneAdapter?.notifyDataSetChanged()
        mLevelTwoAdapter?.notifyDataSetChanged()
        mLevelThreeAdapter?.notifyDataSetChanged()
        mLevelFourAdapter?.notifyDataSetChanged()
    }

    /**
     * Attaches click handlers to the four level adapters. A click at any level keeps the path
     * entries above it, replaces its own entry, and clears all deeper levels. For example, with
     * path [A, B, C], tapping level-two item D gives [A, D], fills level three with D's children
     * and empties level four.
     */
    private fun initPopupWindowEvent() {
        mLevelOneAdapter?.setOnItemClickListener(object : StationMapLevelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A level-one click starts a new path containing only this item.
                mLevelOneAdapter?.setSelectedPosition(position)
                val levelOneItem = mLevelOneData[position]

                //展示已选择item
                mSelectLevelData.clear()
                mSelectLevelData.add(levelOneItem)
                mSelectLevelAdapter?.notifyDataSetChanged()
                //添加二级目录
                mLevelTwoData.clear()
                val levelsTwo = levelOneItem.items
                if (levelsTwo != null && levelsTwo.size > 0) {
                    mLevelTwoData.addAll(levelsTwo)
                }
                // The level-two list was replaced, so -1 removes any highlight carried over from
                // the old list.
                mLevelTwoAdapter?.setSelectedPosition(-1)
                //清空3、4级目录
                mLevelThreeData.clear()
                mLevelFourData.clear()

                mLevelOneAdapter?.notifyDataSetChanged()
                mLevelTwoAdapter?.notifyDataSetChanged()
                mLevelThreeAdapter?.notifyDataSetChanged()
                mLevelFourAdapter?.notifyDataSetChanged()

                // Level three was just emptied, so its divider is hidden.
                lineThree?.visibility = View.INVISIBLE
                recyclerLevelData?.visibility = View.VISIBLE

                if (mLevelTwoData.size > 0) {
                    lineTwo?.visibility = View.VISIBLE
                } else {
                    lineTwo?.visibility = View.INVISIBLE
                }
            }
        })

        mLevelTwoAdapter?.setOnItemClickListener(object : StationMapLevelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                mLevelTwoAdapter?.setSelectedPosition(position)
                val levelTwoItem = mLevelTwoData[position]

                // A level-two pick needs a level-one entry at position 0; without one, only the
                // priority toast is shown.
                if (mSelectLevelData.size > 0) {
                    val levelOneItem = mSelectLevelData[0]
                    //展示已选择item
                    mSelectLevelData.clear()
                    mSelectLevelData.add(levelOneItem)
                    mSelectLevelData.add(levelTwoItem)
                    mSelectLevelAdapter?.notifyDataSetChanged()
                    //添加三级目录
                    mLevelThreeData.clear()
                    val levelsThree = levelTwoItem.items
                    if (levelsThree != null && levelsThree.size > 0) {
                        mLevelThreeData.addAll(levelsThree)
                    }
                    mLevelThreeAdapter?.setSelectedPosition(-1)
                    //清空4级目录
                    mLevelFourData.clear()

                    mLevelTwoAdapter?.notifyDataSetChanged()
                    mLevelThreeAdapter?.notifyDataSetChanged()
                    mLevelFourAdapter?.notifyDataSetChanged()

                    recyclerLevelData?.visibility = View.VISIBLE
                    if (mLevelThreeData.size > 0) {
                        lineThree?.visibility = View.VISIBLE
                    } else {
                        lineThree?.visibility = View.INVISIBLE
                    }

                } else {
                    com.callato.caibeitv.utils.ToastUtils.showToast(R.string.priority_select)
                }
            }
        })

        mLevelThreeAdapter?.setOnItemClickListener(object : StationMapLevelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                mLevelThreeAdapter?.setSelectedPosition(position)
                val levelThreeItem = mLevelThreeData[position]

                // Needs both level-one and level-two entries, since positions 0 and 1 are copied
                // into the rebuilt path.
                if (mSelectLevelData.size > 1) {
                    val levelOneItem = mSelectLevelData[0]
                    val levelTwoItem = mSelectLevelData[1]
                    //展示已选择item
                    mSelectLevelData.clear()
                    mSelectLevelData.add(levelOneItem)
                    mSelectLevelData.add(levelTwoItem)
                    mSelectLevelData.add(levelThreeItem)
                    mSelectLevelAdapter?.notifyDataSetChanged()
                    //添加四级目录
                    mLevelFourData.clear()
                    val levelsFour = levelThreeItem.items
                    if (levelsFour != null && levelsFour.size > 0) {
                        mLevelFourData.addAll(levelsFour)
                    }
                    mLevelFourAdapter?.setSelectedPosition(-1)

                    mLevelThreeAdapter?.notifyDataSetChanged()
                    mLevelFourAdapter?.notifyDataSetChanged()

                    recyclerLevelData?.visibility = View.VISIBLE

                } else {
                    com.callato.caibeitv.utils.ToastUtils.showToast(R.string.priority_select)
                }
            }
        })

        mLevelFourAdapter?.setOnItemClickListener(object : StationMapLevelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                mLevelFourAdapter?.setSelectedPosition(position)
                val levelFourItem = mLevelFourData[position]

                // Needs three parent entries; any earlier level-four choice is replaced rather
                // than appended.
                if (mSelectLevelData.size > 2) {
                    val levelOneItem = mSelectLevelData[0]
                    val levelTwoItem = mSelectLevelData[1]
                    val levelThreeItem = mSelectLevelData[2]

                    //展示已选择item
                    mSelectLevelData.clear()
                    mSelectLevelData.add(levelOneItem)
                    mSelectLevelData.add(levelTwoItem)
                    mSelectLevelData.add(levelThreeItem)
                    mSelectLevelData.add(levelFourItem)
                    mSelectLevelAdapter?.notifyDataSetChanged()

                    mLevelFourAdapter?.notifyDataSetChanged()

                    recyclerLevelData?.visibility = View.VISIBLE

                } else {
                    com.callato.caibeitv.utils.ToastUtils.showToast(R.string.priority_select)
                }
            }
        })
    }

    /**
     * On the first call it inflates the popup, creates the adapters, restores the selection and
     * builds the window; later calls only show the same window again, so the previous selection
     * state is kept.
     */
    private fun showPopupWindow() {
        if (popupWindow == null) {
            val contentView = layoutInflater.inflate(R.layout.view_station_map_pop, null)

            //分类级别
            recyclerLevelData = contentView.findViewById<RecyclerView>(R.id.rv_level_data)

            //级别列表
            val recycleLevelOne = contentView.findViewById<RecyclerView>(R.id.rv_level_one)
            val recycleLevelTwo = contentView.findViewById<RecyclerView>(R.id.rv_level_two)
            lineTwo = contentView.findViewById<View>(R.id.v_line_two)
            val recycleLevelThree = contentView.findViewById<RecyclerView>(R.id.rv_level_three)
            lineThree = contentView.findViewById<View>(R.id.v_line_three)
            val mRecycleLevelFour = contentView.findViewById<RecyclerView>(R.id.rv_level_four)

            val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
            val tvSure = contentView.findViewById<TextView>(R.id.tv_sure)

            // The path strip scrolls sideways, and the four level lists scroll vertically.
            recyclerLevelData?.layoutManager = LinearLayoutManager(
                    this, LinearLayout.HORIZONTAL, false)
            recycleLevelOne.layoutManager = LinearLayoutManager(this)
            recycleLevelTwo.layoutManager = LinearLayoutManager(this)
            recycleLevelThree.layoutManager = LinearLayoutManager(this)
            mRecycleLevelFour.layoutManager = LinearLayoutManager(this)

            tvCancel.setOnClickListener {
                popupWindow?.dismiss()
            }
            // Confirm uses the deepest chosen item as the department; with an empty path it only
            // dismisses.
            tvSure.setOnClickListener {
                if (mSelectLevelData.size > 0) {
                    val stationMapLabelBean = mSelectLevelData.last() // 获取最后一项，也就是用户选中的
                    getJobList(stationMapLabelBean)
                    com.callato.caibeitv.utils.ToastUtils.showToast(stationMapLabelBean.title)
                }
                popupWindow?.dismiss()
            }

            //分类级别
            if (mSelectLevelAdapter == null) {
                mSelectLevelAdapter = SelectLevelAdapter(this, mSelectLevelData)
                recyclerLevelData?.adapter = mSelectLevelAdapter
            }

            //一级
            if (mLevelOneAdapter == null) {
                mLevelOneAdapter = StationMapLevelAdapter(this, mLevelOneData)
                recycleLevelOne.adapter = mLevelOneAdapter
            }

            //二级
            if (mLevelTwoAdapter == null) {
                mLevelTwoAdapter = StationMapLevelAdapter(this, mLevelTwoData)
                recycleLevelTwo.adapter = mLevelTwoAdapter
            }

            //三级
            if (mLevelThreeAdapter == null) {
                mLevelThreeAdapter = StationMapLevelAdapter(this, mLevelThreeData)
                recycleLevelThree.adapter = mLevelThreeAdapter
            }

            //四级
            if (mLevelFourAdapter == null) {
                mLevelFourAdapter = StationMapLevelAdapter(this, mLevelFourData)
                mRecycleLevelFour.adapter = mLevelFourAdapter
            }

            // Must run after the adapters exist: both calls reach the adapters through safe calls,
            // which would silently do nothing while they are still null.
            initPopupWindowData()
            initPopupWindowEvent()

            popupWindow = CustomPopWindow.CustomPopWindowBuilder(this)
                    .setView(contentView)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .build()

            // Restores the down arrow on every dismiss, undoing the up arrow that onClick sets
            // before showing.
            popupWindow?.popWindow?.setOnDismissListener {
                val nav_down = ContextCompat.getDrawable(this@StationMapActivity, R.mipmap.x_nav_arrow_down)
                nav_down?.setBounds(0, 0, nav_down.minimumWidth, nav_down.minimumHeight)
                findViewById<TextView>(R.id.tv_title).setCompoundDrawables(null, null, nav_down, null)
            }
            // Anchored directly below the title divider, with no offset.
            popupWindow?.showAsDropDown(findViewById<View>(R.id.v_title_line), 0, 0)
        } else {
            popupWindow?.showAsDropDown(findViewById<View>(R.id.v_title_line), 0, 0)
        }
    }

    /**
     * Back finishes the activity; the title click turns the arrow upward and opens the popup, but
     * only when the tree has entries.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_title -> {
                if (mStationMaps.size > 0) {
                    val drawable = ContextCompat.getDrawable(this, R.mipmap.x_nav_arrow_upward)
                    if (drawable != null) {
                        // setCompoundDrawables draws using the drawable's bounds, so they are set
                        // to its intrinsic minimum size first.
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    }
                    findViewById<TextView>(R.id.tv_title).setCompoundDrawables(null, null, drawable, null)
                    showPopupWindow()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData and initEvent, because both look up views by id.
        setContentView(R.layout.activity_station_map)
        initData()
        initEvent()
    }


    /**
     * Rebuilds the parallel name and fragment lists from the given jobs and selects the tab of the
     * last bean with select == 1, falling back to 0. For example, select flags [0, 1, 0, 1] open
     * tab 3.
     */
    private fun initFragment(mListBeen: ArrayList<StationNameBean>?) {
        if (mListBeen != null && mListBeen.size > 0) {
            findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
            var currentItem = 0
            mStationNames.clear()
            mStationFragments.clear()
            for ((i, bean) in mListBeen.withIndex()) {
                if (bean.select == 1) {
                    currentItem = i
                }
                mStationNames.add(bean)
                mStationFragments.add(StationMapFragment.newInstance(bean.id))
            }
            // The first call binds the adapter, the page limit and the tab strip; later calls only
            // notify, and MyAdapter's POSITION_NONE makes the pager recreate every page from the
            // new lists.
            if (mAdapter == null) {
                mAdapter = MyAdapter(supportFragmentManager)
                findViewById<ViewPager>(R.id.vp_content).adapter = mAdapter
                // ViewPager raises limits below 1 to its default of 1, so neighbouring pages are
                // still created.
                findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = 0     // 预加载数量
                findViewById<TabLayout>(R.id.tl_tab).setupWithViewPager(findViewById<ViewPager>(R.id.vp_content))
                findViewById<ViewPager>(R.id.vp_content).currentItem = currentItem
            } else {
                mAdapter?.notifyDataSetChanged()
                findViewById<ViewPager>(R.id.vp_content).currentItem = currentItem
            }
        } else {
            // A null or empty job list hides the pager area and shows the no-data text.
            findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
        }
    }


    /**
     * Loads the jobs of the chosen department by its id, showing a progress dialog until the
     * callback. On success it sets the title to the department's title and rebuilds the tabs
     * through initFragment.
     */
    private fun getJobList(stationMapLabelBean: StationMapLabelBean?) {
        progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog?.show()
        val url = Constant.URL_GET_JMAP_JOBS_LIST + "?department_id=" + stationMapLabelBean?.id
        HttpManager.getInstance().get(object : JsonCallback(url, null) {
            override fun onFailure(code: Int, message: String?) {
                progressDialog?.dismiss()
                com.callato.caibeitv.utils.ToastUtils.getToast(message).show()
            }

            override fun onSucceed(t: String?) {
                progressDialog?.dismiss()
                // The anonymous TypeReference subclass keeps the generic argument, so fastjson
                // parses the items as StationNameBean.
                val result: DataBean<StationNameBean>? = JSON.parseObject(t, object : TypeReference<DataBean<StationNameBean>>() {

                })
                // When parsing yields null, only a toast is shown; the title and tabs stay as they
                // were.
                if (result != null) {
                    findViewById<TextView>(R.id.tv_title).text = stationMapLabelBean?.title
                    val items = result.items
                    initFragment(items)
                } else {
                    com.callato.caibeitv.utils.ToastUtils.showToast(R.string.data_error)
                }
            }
        })
    }

    /**
     * Page count and titles come from mStationNames, and pages come from the parallel
     * mStationFragments list.
     */
    inner class MyAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return mStationNames.size
        }

        override fun getItem(i: Int): Fragment {
            return mStationFragments[i]
        }

        override fun getPageTitle(position: Int): CharSequence {
            // For any position below the count, the modulo returns the position unchanged, for
            // example 2 % 5 = 2.
            return mStationNames[position % mStationNames.size].title
        }

        //重写下面这个方法之后，在调用notifyDatasetchanged时，会更新Fragment
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

    }

    companion object {
        /**
         * Intent key shared by showActivity, which writes the tree, and initData, which reads it.
         */
        private val STATION_MAP_DATA = "StationMapData"

        /**
         * Fetches the department tree before the activity exists, with a progress dialog on the
         * caller's context; the activity is started only after a successful, non-null parse.
         */
        fun showActivity(mContext: Context) {
            val progressDialog = DialogUtils.createProgressDialog(mContext).apply {
                show()
            }
            val url = Constant.URL_GET_JMAP_DEPARTMENT
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                override fun onFailure(code: Int, message: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(message).show()
                }

                override fun onSucceed(t: String?) {
                    progressDialog.dismiss()
                    val bean = JSON.parseObject(t, StationMapDataBean::class.java)
                    // When parsing yields null, no activity is started and only a toast is shown.
                    if (bean != null) {
                        mContext.startActivity(Intent(mContext, StationMapActivity::class.java).apply {
                            putExtra(STATION_MAP_DATA, bean)       // 将StationMapDataBean数据传递过去
                        })
                    } else
                        ToastUtils.showToast(R.string.data_error)
                }
            })
        }
    }
}
