/*
 * Builds a fragment for one major id carried in its arguments, fetches that major's certification
 * rows once its view exists, and shows them in a single-column list. newInstance supplies the
 * arguments that onCreate reads back with a non-null assertion. onViewCreated installs the adapter
 * before sending the request, so the list is ready when the result arrives. The success callback
 * replaces the shared dataSource and refreshes the adapter. The adapter renders step rows and
 * label rows differently and binds any other bean type as blank text.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ProfessionCertificationBaseBean
import com.callato.caibeitv.entity.ProfessionCertificationItemBean
import com.callato.caibeitv.entity.ProfessionCertificationLabelBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.ProfessionCertificationRequest
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils

import kotlinx.android.synthetic.main.fragment_profession_list.*

/**
 * 专业认证: the major's certification steps (status, progress and the step's button) and labels.
 */
class ProfessionCertificationFragment : BaseFragment() {

    // Empty until onCreate reads it from the arguments; the request built in onViewCreated sends
    // whatever value is held at that moment.
    private var majorId = ""
    // Holds step and label beans in the order the server returns them. The adapter reads it by
    // position, and only the success callback changes it, always followed by a full refresh.
    private val dataSource = ArrayList<ProfessionCertificationBaseBean>()

    companion object {
        const val MAJOR_ID = "major_id"

        @JvmStatic
        fun newInstance(majorId: String): ProfessionCertificationFragment {
            return ProfessionCertificationFragment().apply {
                val bundle = Bundle()
                bundle.putString(MAJOR_ID, majorId)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without newInstance has no arguments and fails on this non-null
        // assertion.
        majorId = arguments!!.getString(MAJOR_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profession_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = MyAdapter()
        // Sent each time the view is created, so recreating the view fetches again and replaces
        // the list.
        HttpManager.getInstance().get(object : ProfessionCertificationRequest(majorId) {
            override fun onGetSuc(beanArrayList: ArrayList<ProfessionCertificationBaseBean>) {
                dataSource.clear()
                dataSource.addAll(beanArrayList)
                // The ?. calls skip the refresh when the view was destroyed before the response
                // arrived, because the synthetic recycler_view is then null.
                recycler_view?.adapter?.notifyDataSetChanged()
            }

            override fun onGetFailure(msg: String) {
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profession_row, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = dataSource[position]
            // Clears the listener left by an earlier binding of this recycled row, so a disabled
            // step or a label row cannot open another row's link.
            holder.itemView.setOnClickListener(null)
            when (bean) {
                is ProfessionCertificationItemBean -> {
                    // Example: title "Exam" with status "Passed" shows "Exam  Passed", with two
                    // spaces; the description puts the progress text and the button text on
                    // separate lines.
                    holder.txtTitle.text = bean.title + "  " + bean.status
                    holder.txtDesc.text = bean.progressDesc + "\n" + bean.buttonTxt
                    if (bean.isButtonEnable) {
                        holder.itemView.setOnClickListener {
                            Utils.processUrlJump(it.context, bean.buttonLink)
                        }
                    }
                }
                is ProfessionCertificationLabelBean -> {
                    holder.txtTitle.text = bean.title
                    holder.txtDesc.text = bean.desc
                }
                else -> {
                    // Any other bean type gets blank text and, after the reset above, no click
                    // action.
                    holder.txtTitle.text = ""
                    holder.txtDesc.text = ""
                }
            }
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
    }
}
