/*
 * Shows a vertical list of plain strings that the caller hands over at launch, with one line of
 * text per row. start puts the list into the intent as a Serializable extra, and onCreate copies
 * it into datas before it attaches the adapter. The adapter sizes the list from datas and binds
 * each string to its row's single TextView.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import kotlinx.android.synthetic.main.activity_user_departments.*

class ExamUserDepartmentActivity : BaseActivity() {

    // The empty list is only a placeholder until onCreate assigns the list from the intent, and
    // the adapter reads this field and not a copy.
    private var datas = ArrayList<String>()
    private var myAdapter: MyAdapter? = null

    companion object {
        /**
         * start and onCreate both use this key, so the extra written at launch is the one read
         * back.
         */
        private val extraKey = "datas"

        @JvmStatic
        fun start(context: Context,datas:ArrayList<String>) {
            val intent = Intent(context, ExamUserDepartmentActivity::class.java)
            intent.putExtra(ExamUserDepartmentActivity.extraKey,datas)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast needs the extra that start puts in, because a launch without it gives null and
        // the cast throws.
        datas = intent.getSerializableExtra(extraKey) as ArrayList<String>
        setContentView(R.layout.activity_user_departments)
        recycle_view.layoutManager = LinearLayoutManager(this)
        myAdapter = MyAdapter()
        recycle_view.adapter = myAdapter
    }


    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // position is always between 0 and datas.size - 1, because getItemCount reports
            // datas.size.
            holder.bindView(datas[position])
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_departments, parent, false)
            return ViewHolder(view)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The view is found once when the holder is created and then reused for every string bound
         * to it.
         */
        private val titleTxt: TextView = itemView.findViewById(R.id.txt_title) as TextView

        fun bindView(title: String) {
            titleTxt.text = title
        }

    }

}
