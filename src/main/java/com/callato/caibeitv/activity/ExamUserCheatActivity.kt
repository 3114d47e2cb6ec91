/*
 * Shows a vertical list of ExamCheatBean entries that the caller hands over at launch. The caller
 * uses start, which stores the list in the intent as a Serializable extra. onCreate reads that
 * extra back into dataSource before it builds the layout and attaches the adapter. The adapter and
 * its holders read dataSource directly, and each row shows one entry's title, desc and value.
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
import com.callato.caibeitv.entity.ExamCheatBean
import kotlinx.android.synthetic.main.activity_user_cheat.*

import java.util.ArrayList

class ExamUserCheatActivity : BaseActivity() {

    /**
     * The empty list is only a placeholder, because onCreate replaces it before the adapter is
     * attached, and getItemCount and onBindViewHolder always read the current field.
     */
    private var dataSource = ArrayList<ExamCheatBean>()
    private var myAdapter: MyAdapter? = null

    companion object {
        /**
         * start writes the extra under this key and onCreate reads it back under the same key.
         */
        private val extraKey = "datas"

        @JvmStatic
        fun start(context: Context,dataSource:ArrayList<ExamCheatBean>) {
            val intent = Intent(context, ExamUserCheatActivity::class.java)
            // The ArrayList goes in as a Serializable extra, so every ExamCheatBean in it must be
            // serializable too.
            intent.putExtra(ExamUserCheatActivity.extraKey,dataSource)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This expects a launch through start, because a missing extra gives null and the cast to
        // a non-null list throws.
        dataSource = intent.getSerializableExtra(extraKey) as ArrayList<ExamCheatBean>
        setContentView(R.layout.activity_user_cheat)
        recycle_view.layoutManager = LinearLayoutManager(this)
        myAdapter = MyAdapter()
        recycle_view.adapter = myAdapter
    }


    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // RecyclerView only passes positions in 0 until getItemCount(), so this index stays in
            // range of dataSource.
            holder.bindView(dataSource[position])
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_cheat, parent, false)
            return ViewHolder(view)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The three views are looked up once per holder and then reused each time a new entry is
         * bound.
         */
        private val title: TextView = itemView.findViewById(R.id.txt_title) as TextView
        private val count: TextView = itemView.findViewById(R.id.txt_count) as TextView
        private val desc: TextView = itemView.findViewById(R.id.txt_desc) as TextView

        fun bindView(bean: ExamCheatBean) {
            title.text = bean.title
            desc.text = bean.desc
            count.text = bean.value
        }

    }

}
