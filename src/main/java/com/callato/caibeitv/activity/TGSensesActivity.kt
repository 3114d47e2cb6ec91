/*
 * Loads a list of options from the server, lets the user mark exactly one, and returns the marked
 * option's value and title to the launching activity. start passes the currently selected value,
 * which onCreate stores before wiring the RecyclerView and calling fetchData. The fetch callback
 * fills dataSource and checks the items that match that value. The row views read and change the
 * same list. finish scans it for the first checked item to build the result.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TGSensesBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.TGSensesCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils

class TGSensesActivity : BaseActivity() {

    /**
     * This one list is shared by the fetch callback, the adapter, the row click handlers and
     * finish.
     */
    private val dataSource: ArrayList<TGSensesBean> = ArrayList()
    private var myAdapter: MyAdapter? = null
    /**
     * Replaced in onCreate by the caller's extra; it decides which fetched items start checked.
     */
    private var selectValue = "1"

    private fun fetchData() {
        val progressDialog = DialogUtils.createProgressDialog(this)
        progressDialog.show()
        val callback = object : TGSensesCallback() {
            override fun onGetSuc(list: MutableList<TGSensesBean>) {
                progressDialog.dismiss()
                // An empty list shows the no-data view instead of the list.
                if (list.size == 0){
                    findViewById<RecyclerView>(R.id.recycle_view).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.view_no_data).visibility = View.VISIBLE
                }else{
                    findViewById<RecyclerView>(R.id.recycle_view).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.view_no_data).visibility = View.GONE
                }
                // New items are appended to dataSource rather than replacing it; fetchData is only
                // called once, from onCreate.
                dataSource.addAll(list)
                // Every item whose value equals selectValue is checked; if several match, finish
                // returns the first.
                for (senses in dataSource){
                    if (senses.value == selectValue){
                        senses.isCheck = true
                    }
                }
                myAdapter?.notifyDataSetChanged()
            }

            // A failure shows the server message as a toast and the no-data view, leaving the list
            // empty.
            override fun onGetfaild(s: String?) {
                progressDialog.dismiss()
                ToastUtils.getToast(s)
                findViewById<RecyclerView>(R.id.recycle_view).visibility = View.GONE
                findViewById<LinearLayout>(R.id.view_no_data).visibility = View.VISIBLE
            }

        }
        callback.setSenses(true)
        HttpManager.getInstance().get(callback)
    }

    override fun finish() {
        // If no item is checked, no result is set, so the caller gets the platform default of
        // RESULT_CANCELED.
        for (senses in dataSource){
            if (senses.isCheck){
                val intent = Intent()
                intent.putExtra("sense_value",senses.value)
                intent.putExtra("sense_title",senses.title)
                this@TGSensesActivity.setResult(Activity.RESULT_OK,intent)
                break
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectValue = intent.getStringExtra(SELECT_VALUE)
        setContentView(R.layout.activity_senses)
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(this)
        myAdapter = MyAdapter()
        findViewById<RecyclerView>(R.id.recycle_view).adapter = myAdapter
        fetchData()
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = dataSource[position]
            holder.bindView(item)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.item_sense, parent, false)
            return ViewHolder(itemView)
        }

    }

    /**
     * Each row reads its bean live from dataSource, so flipping isCheck and notifying the adapter
     * is enough to repaint every row.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title = itemView.findViewById(R.id.txt_title) as TextView
        private val check = itemView.findViewById(R.id.img_check) as ImageView
        private val desc = itemView.findViewById(R.id.txt_desc) as TextView
        private val remind = itemView.findViewById(R.id.txt_remind) as TextView

        fun bindView(bean: TGSensesBean) {
            title.text = bean.title
            // A disabled option hides its check icon. The icon is the only click target, so a
            // disabled option cannot be chosen from this row.
            if (bean.isDisable){
                check.visibility = View.GONE
            }else{
                check.visibility = View.VISIBLE
            }
            desc.text = bean.desc
            if (TextUtils.isEmpty(bean.remind)){
                remind.visibility = View.GONE
            }else{
                remind.visibility = View.VISIBLE
                remind.text = bean.remind
            }
            if (bean.isCheck){
                check.setImageResource(R.mipmap.x_btn_checked)
            }else{
                check.setImageResource(R.mipmap.x_btn_not_checked)
            }

            // Clicking an already checked item does nothing, so the user can move the choice but
            // never clear it entirely.
            check.setOnClickListener { view ->
                if (!bean.isCheck){
                    // All flags are cleared before the clicked one is set, which keeps at most one
                    // item checked after any click.
                    for (senses in dataSource){
                        senses.isCheck = false
                    }
                    bean.isCheck = true
                    // A full refresh is needed because the previously checked row, possibly
                    // elsewhere in the list, must also swap its icon.
                    myAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {

        private val SELECT_VALUE = "select_value"

        @JvmStatic
        fun start(context: Activity, selectValue:String) {
            val intent = Intent(context, TGSensesActivity::class.java)
            intent.putExtra(SELECT_VALUE,selectValue)
            context.startActivityForResult(intent, TGAddExamActivity.SENSE_REQUEST_CODE)
        }
    }
}
