/*
 * Shows the members of one group as a list grouped by first letter, with a side index for jumping
 * between letters and a pinned letter header that follows scrolling. On start it loads a cached
 * copy of the list and tag for the group, then requests page after page from the server into the
 * shared `data` model until a page comes back empty. After that it sorts, marks the first row of
 * each letter, caches the result and binds `MyAdapter`. In edit mode, rows whose member allows
 * deletion toggle a check when tapped, and confirming the delete sends the checked ids. On success
 * it re-sorts, re-caches and posts both a kick notice and the new list on EventBus.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.GroupMemberInfo
import com.callato.caibeitv.entity.GroupUserListBean
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.GroupDeleteUserRequest
import com.callato.caibeitv.network.request.GroupMemberListRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.LetterView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.CacheData
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_group_user_list.*

import org.greenrobot.eventbus.EventBus

class GroupUserListActivity : BaseActivity() {

    companion object {
        private val groupIdKey = "group_id"
        private val canDeleteKey = "can_delete"

        /**
         * Builds the launch intent with the group id and the delete permission flag, which
         * `onCreate` reads back under the same keys.
         */
        @JvmStatic
        fun start(context: Context, groupId: String, canDelete: Boolean) {
            val intent = Intent(context, GroupUserListActivity::class.java)
            intent.putExtra(groupIdKey, groupId)
            intent.putExtra(canDeleteKey, canDelete)
            context.startActivity(intent)
        }
    }

    /**
     * True while the checkbox edit mode is shown; the adapter reads it to show checkboxes and to
     * decide whether a row tap toggles.
     */
    private var canEdit = false
    /**
     * Copied from the launch flag; when true, `initView` makes the delete icon visible.
     */
    private var isEdit = false
    private var progressDialog: Dialog? = null
    /**
     * Running count of checked rows. Row taps change it, and entering edit mode sets it back to 0.
     */
    private var deleteSelectNum = 0
    /**
     * Single model shared by the adapter, the scroll listener, the letter index and the network
     * callbacks, so every list change goes through this object.
     */
    private val data = GroupUserListBean()
    private var groupId = ""
    private val dataTagPrefix = "data_tag_"
    var toast: Toast? = null
    private var toastText: TextView? = null

    /**
     * 28 section keys: `*`, A to Z, then `#`. Positions here match the letter view's indices and
     * the order `sortData` produces.
     */
    private val letters = arrayOf("*",
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "X",
        "Y",
        "Z",
        "#")

    private fun resetCheck() {
        for (item in data.list) {
            item.isChecked = false
        }
    }

    /**
     * Leaves edit mode and clears every check. `deleteSelectNum` is not touched here because it is
     * reset when edit mode is next entered.
     */
    private fun resetEdit() {
        canEdit = false
        img_delete.visibility = View.VISIBLE
        tv_delete.visibility = View.GONE
        tv_cancel.visibility = View.GONE
        img_back.visibility = View.VISIBLE
        resetCheck()
        (listView.adapter as? MyAdapter)?.notifyDataSetChanged()
    }

    /**
     * Checked rows are gathered when the user confirms, not when the dialog opens.
     */
    private fun showDeleteConfirmDialog() {
        DialogUtils.showConfirmDialog(this@GroupUserListActivity,
            getString(R.string.delete_user_tips),
            CancelClickListener,
            DialogInterface.OnClickListener { dialogInterface, i ->
                val selected = ArrayList<GroupMemberInfo>()
                for (item in data.list) {
                    if (item.isChecked) {
                        selected.add(item)
                    }
                }
                sendDeleteRequest(selected)
            })
    }

    /**
     * Sorts the list, then sets `isShowLetter` on the first row of each run of equal letters. For
     * example, letters A, A, B give true, false, true. It then caches the list together with the
     * tag.
     */
    private fun orderData() {
        data.list = sortData(data.list)
        for (index in data.list.indices) {
            val item = data.list[index]
            if (index == 0) {
                item.isShowLetter = true
            } else {
                item.isShowLetter = !item.first_letter.equals(data.list[index - 1].first_letter)
            }
        }
        CacheData.saveSerializableObject(dataTagPrefix + groupId, data)
    }

    /**
     * Shows the progress dialog, so `initView` must run first to create it. A cached list is shown
     * as data only until page 1 arrives and clears it. The cached tag is sent with that first
     * request.
     */
    private fun loadCachedData() {
        progressDialog?.show()
        try {
            val cachedData =
                CacheData.getSerializableObject(dataTagPrefix + groupId, GroupUserListBean::class.java)
            if (cachedData != null) {
                data.list = cachedData.list
                data.tag = cachedData.tag
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        fetchData(groupId, 1, data.tag)
    }

    /**
     * Builds a centered custom toast that shows the letter picked on the side index.
     */
    private fun initToast() {
        toast = Toast(this)
        toast!!.duration = Toast.LENGTH_SHORT
        val view = LayoutInflater.from(this).inflate(R.layout.toast_address, null)
        toast!!.view = view
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toastText = view.findViewById(R.id.txt_toast) as TextView
    }

    private fun initView() {
        progressDialog = DialogUtils.createProgressDialog(this)
        initToast()
        letterView.setLetters("*ABCDEFGHIJKLMNOPQRSTUVWXYZ#")
        letterView.setOnLetterChangeListener(object : LetterView.OnLetterChangeListener {
            // `i` indexes `letters`. The list jumps to the first header row whose letter matches,
            // ignoring case; if no member has that letter, only the toast shows.
            override fun onLetterSelected(i: Int) {
                val s = letters[i]
                toastText?.text = letters[i]
                toast?.show()
                var n: Int
                var size = data.list.size
                n = 0
                while (n < size) {
                    val member = data.list.get(n)
                    if (member.isShowLetter == true && member.first_letter.equals(s, true)
                    ) {
                        listView?.setSelection(n)
                        return
                    }
                    n++
                }
            }

            override fun onTouchEnd() {
            }
        })
        if (isEdit) {
            img_delete.visibility = View.VISIBLE
        }
        // Enters edit mode: the counter restarts at 0 and the adapter is refreshed so checkboxes
        // appear.
        img_delete.setOnClickListener {
            canEdit = true
            (listView.adapter as? MyAdapter)?.notifyDataSetChanged()
            img_delete.visibility = View.GONE
            tv_delete.visibility = View.VISIBLE
            deleteSelectNum = 0
            tv_delete.text = getString(R.string.delete_user, deleteSelectNum)
            tv_cancel.visibility = View.VISIBLE
            img_back.visibility = View.GONE
        }
        tv_cancel.setOnClickListener {
            resetEdit()
        }
        tv_delete.setOnClickListener {
            showDeleteConfirmDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_user_list)
        // The group id extra is required; `!!` throws when it is missing.
        groupId = intent.getStringExtra(groupIdKey)!!
        isEdit = intent.getBooleanExtra(canDeleteKey, false)
        initView()
        loadCachedData()
    }

    override fun onPause() {
        super.onPause()
        // Keeps the letter toast from staying on screen after the activity leaves the foreground.
        toast?.cancel()
    }

    /**
     * Posts a kick notice carrying the names of at most the first 20 members and the ids of all of
     * them, comma-joined.
     */
    private fun sendKickUserMsg(members: List<GroupMemberInfo>) {
        if (members.isEmpty()) {
            return
        }
        val info = TrainingGroupBean()
        info.type = TrainingGroupAdapter.KICK_TIPS_1001
        var i = 0
        val kickUserNames = StringBuilder()
        val kickUserIds = StringBuilder()
        for (item in members) {
            if (i < 20) {
                kickUserNames.append("“").append(item.nickname).append("“").append("、")
            }
            i++
            kickUserIds.append(item.user_id).append(",")
        }
        var names = kickUserNames.substring(0, kickUserNames.length - 2)
        // i counts every entry of members, so with exactly 20 members all names are shown yet the
        // count suffix is still added.
        if (i >= 20) {
            names += getString(R.string.user_names_num, members.size)
        }
        // Ids always end with one trailing comma, so length - 1 removes it; members is non-empty
        // here, so the builder is never empty.
        val ids = kickUserIds.substring(0, kickUserIds.length - 1)
        info.kick_user_id = ids
        info.kick_user_name = names

        EventBus.getDefault().post(info)
    }

    /**
     * An empty selection only shows a hint and sends nothing. Ids are joined with commas and the
     * trailing comma is cut, so ids 5 and 9 become "5,9".
     */
    private fun sendDeleteRequest(members: List<GroupMemberInfo>) {
        if (members.isEmpty()) {
            ToastUtils.showSingletonToast(getString(R.string.select_user_first))
            return
        }
        val ids = StringBuilder()
        for (item in members) {
            ids.append(item.user_id).append(",")
        }
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val request = object : GroupDeleteUserRequest(groupId, ids.substring(0, ids.length - 1)) {
            override fun onDeleteFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                progressDialog?.dismiss()
            }

            // The removed members are taken out of the shared list, then it is re-sorted so letter
            // headers are recomputed and the cache is updated before the UI leaves edit mode.
            override fun onDeleteSuc() {
                data.list.removeAll(members)
                orderData()

                progressDialog?.dismiss()
                resetEdit()
                sendKickUserMsg(members)
                EventBus.getDefault().post(data.list)
            }
        }
        HttpManager.getInstance().post(request)
    }

    private object CancelClickListener : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }

    private object NoOpClickListener : View.OnClickListener {

        override fun onClick(v: View?) {

        }
    }

    /**
     * Binds rows from `data.list` by position and reuses row views through a `ViewHolder` stored
     * in the view tag.
     */
    inner class MyAdapter : BaseAdapter {

        /**
         * The eight radii are x/y pairs for the four corners. `Color.parseColor` throws on a
         * string it cannot parse, so `icon_color` must be a valid color string.
         */
        private fun getRoundRect(s: String): Drawable {
            val radius = 5.0f
            val outerRadius = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            val roundRectShape = RoundRectShape(outerRadius, null, null)
            val drawable = ShapeDrawable(roundRectShape)
            drawable.paint.color = Color.parseColor(s)
            drawable.paint.style = Paint.Style.FILL
            return drawable
        }

        inner class ViewHolder {

            var letterView: TextView? = null

            var nameView: TextView? = null

            var checkBox: CheckBox? = null

            var iconView: TextView? = null

            var headView: CircleImageView? = null
        }

        constructor() {
        }

        override fun getCount(): Int {
            return data.list.size
        }

        override fun getItem(position: Int): Any {
            return data.list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        /**
         * Every bound field and listener is set again on each call because a recycled view still
         * carries the previous row's state.
         */
        override fun getView(position: Int, convertView: View?, arg2: ViewGroup): View {
            val holder: ViewHolder
            var view: View? = null
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(this@GroupUserListActivity).inflate(
                    R.layout.group_user_listitem, null)
                holder.nameView = view!!.findViewById(R.id.txt_name) as TextView
                holder.letterView = view.findViewById(R.id.txt_letter) as TextView
                holder.checkBox = view.findViewById(R.id.cb_box) as CheckBox
                holder.iconView = view.findViewById(R.id.tv_icon_name) as TextView
                holder.headView = view.findViewById(R.id.img_head) as CircleImageView
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val item = data.list[position]
            if (item!!.isShowLetter == true) {
                holder.letterView!!.visibility = View.VISIBLE
                holder.letterView!!.text = item.first_letter
            } else {
                holder.letterView!!.visibility = View.GONE
            }
            holder.checkBox?.isChecked = item.isChecked
            holder.iconView?.text = item.icon_title
            holder.iconView?.background = getRoundRect(item.icon_color)
            holder.nameView?.text = item.nickname
            holder.headView?.displayUrl(item.avatar_thumb, R.mipmap.ic_teacher_head)
            holder.checkBox?.visibility = if (canEdit) View.VISIBLE else View.GONE
            holder.checkBox?.isEnabled = item.can_delete
            // The checkbox ignores touches, so the row click below is the only way to toggle it.
            holder.checkBox?.isClickable = false
            if (item.can_delete) {
                // Taps are ignored outside edit mode. Each toggle updates the model, the checkbox
                // and the running count shown on the delete button.
                view.setOnClickListener {
                    if (!canEdit) {
                        return@setOnClickListener
                    }
                    item.isChecked = !item.isChecked
                    holder.checkBox?.isChecked = item.isChecked
                    if (item.isChecked) {
                        deleteSelectNum++
                    } else {
                        deleteSelectNum--
                    }
                    tv_delete.text = getString(R.string.delete_user, deleteSelectNum)
                }
            } else {
                // Replaces any toggle listener left on a recycled view by a deletable row.
                view.setOnClickListener(NoOpClickListener)
            }
            return view
        }
    }

    /**
     * A new adapter is set on every call. `sort` is false on the login-expired path, where the
     * list is shown as it already stands.
     */
    private fun setViewData(sort: Boolean) {
        if (sort) {
            orderData()
        }
        progressDialog?.dismiss()
        listView?.adapter = MyAdapter()
        listView?.setOnScrollListener(object : AbsListView.OnScrollListener {

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int,
                                  totalItemCount: Int) {

                // The first visible row's letter picks the selected section, or 0 when it matches
                // none of `letters`.
                val list = data.list
                if (list.isEmpty()) {
                    return
                }
                val firstItem = list.get(firstVisibleItem)
                var sectionIndex = 0
                for (i in letters.indices) {
                    if (letters[i].equals(firstItem!!.first_letter, true)) {
                        sectionIndex = i
                    }
                }
                letterView!!.setSelectedIndex(sectionIndex)
                val userIndex = sectionIndex + 1;
                val nextSection = if (userIndex == 28) 27 else userIndex

                // `getPosition` returns 0 both for "not found" and for row 0, so 0 is treated as
                // not found. Later sections are tried until a row is found or index 28 is reached.
                var position = 0
                var i = nextSection
                while (position == 0) {
                    position = getPosition(list, i)
                    i++
                    if (i == 28) {
                        break
                    }
                }
                // When the next section's header row is directly below the first visible row, the
                // overlay is pushed up as that row's bottom rises past the overlay height. For
                // example, bottom 30 and height 50 give padding -20.
                if (position == firstVisibleItem + 1) {

                    val childView = view.getChildAt(0)
                    if (childView != null) {
                        val bottom = childView.bottom
                        var textHeight = tvOverlay.height
                        var y = bottom - textHeight

                        if (y <= 0) {
                            viewOverlay.setPadding(0, y, 0, 0)
                        } else {
                            viewOverlay.setPadding(0, 0, 0, 0)
                        }
                        tvOverlay.text = letters[sectionIndex]

                    } else {
                        return
                    }

                } else {
                    viewOverlay.setPadding(0, 0, 0, 0)
                    tvOverlay.text = letters[sectionIndex]
                }
            }

            override fun onScrollStateChanged(arg0: AbsListView, arg1: Int) {}
        })
    }


    /**
     * Groups members in the order of `letters`, comparing ignoring case and keeping server order
     * within a letter. Members whose `first_letter` matches none of the entries are left out.
     */
    fun sortData(datas: ArrayList<GroupMemberInfo>): ArrayList<GroupMemberInfo> {
        val list = ArrayList<GroupMemberInfo>()
        for (letter in letters) {
            for (info in datas) {
                if (letter.equals(info.first_letter, true)) {
                    list.add(info)
                }
            }
        }
        return list
    }

    /**
     * Page 1 clears the list, and each non-empty page appends and requests the next page. An empty
     * page ends the chain with sorting and binding. Pages after the first are requested with the
     * default empty tag.
     */
    private fun fetchData(groupId: String, page: Int, tag: String = "") {
        val request = object : GroupMemberListRequest(groupId, page, tag) {

            override fun onGetMembers(list: ArrayList<GroupMemberInfo>, tag: String) {
                // An empty tag in the response keeps the previous tag.
                if (tag.isNotEmpty()) {
                    data.tag = tag
                }
                if (page == 1) {
                    data.list.clear()
                }
                if (list.size > 0) {
                    data.list.addAll(list)
                    fetchData(groupId, page + 1)
                } else {
                    setViewData(true)
                }
            }

            override fun onLoginExpired() {
                setViewData(false)
            }

            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                progressDialog?.dismiss()
            }
        }
        HttpManager.getInstance().get(request)
    }

    /**
     * `position` indexes `letters`. The result is the first row whose letter matches ignoring
     * case, or 0 when the list is empty or nothing matches.
     */
    private fun getPosition(list: ArrayList<GroupMemberInfo>?, position: Int): Int {
        var size = list!!.size
        if (0 >= size) {
            return 0
        }
        for (i in 0..(size - 1)) {
            if (letters[position].equals(list[i].first_letter, true)) {
                return i
            }
        }
        return 0
    }
}
