/*
 * Shows a vertical list of title and count pairs handed in by whoever starts the screen. The
 * static start method puts the list into the Intent as a Serializable extra under a private key.
 * onCreate reads it back into exceptionList before the adapter is attached. Both the adapter and
 * the holder read that list, so they see what the Intent carried.
 */
package com.callato.caibeitv.activity

import android.annotation.SuppressLint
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
import kotlinx.android.synthetic.main.activity_user_exception.*

class ExamUserExceptionActivity:BaseActivity(){

    private var exceptionList = ArrayList<HashMap<String, String>>()
    private var myAdapter : MyAdapter? = null

    companion object {
        @JvmStatic
        private val datasKey = "datas"

        @JvmStatic
        fun start(context: Context,exceptions : ArrayList<HashMap<String, String>>) {
            val intent = Intent(context, ExamUserExceptionActivity::class.java)
            // ArrayList and HashMap are Serializable, which lets the whole list go into one extra.
            intent.putExtra(datasKey,exceptions)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen should be opened through start, because this unchecked cast depends on that
        // extra being present.
        exceptionList = intent.getSerializableExtra(datasKey) as ArrayList<HashMap<String, String>>
        setContentView(R.layout.activity_user_exception)
        recycle_view.layoutManager = LinearLayoutManager(this)
        myAdapter = MyAdapter()
        recycle_view.adapter= myAdapter
    }


    inner class MyAdapter: RecyclerView.Adapter<ViewHolder>(){
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(position)
        }

        override fun getItemCount(): Int {
            return exceptionList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Passing false to attachToRoot lets RecyclerView add the row itself, while the row
            // still takes its layout params from the parent.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_exception, parent,false)
            return ViewHolder(view)
        }
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        private val titleTxt = itemView.findViewById<View>(R.id.txt_title) as TextView
        private val count = itemView.findViewById<View>(R.id.txt_count) as TextView

        @SuppressLint("SetTextI18n")
        fun bindView(position: Int) {
            val item = exceptionList[position]
            // Each entry overwrites both TextViews. For a map of one pair, such as "late" to "3",
            // the row shows that pair. With several pairs, only the last one in the map's
            // iteration order remains visible.
            for (entry in item.entries) {
                titleTxt.text = entry.key
                count.text = entry.value
            }
        }


    }
}
