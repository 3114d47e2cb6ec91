/*
 * Shows a paged list of dynamics for one library, whose id arrives as the "library_id" extra that
 * start puts on the intent. onCreate builds the list and loads page 1. Pulling down resets mPage
 * to 1 and reloads; pulling up requests mPage. Each successful response fills dataSource, which
 * the adapter reads directly, and then advances mPage. A failure toasts its message and shows the
 * empty view only if nothing has been loaded yet.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.LibraryDynamicBean
import com.callato.caibeitv.entity.LibraryDynamicListBean
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.LibraryDynamicRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import kotlinx.android.synthetic.main.layout_library_dynamic_list.*

class LibraryDynamicListActivity : BaseActivity() {

	private var progressDialog:Dialog? = null
	// The adapter holds this same list, so every clear or addAll must be followed by
	// notifyDataSetChanged.
	private var dataSource = ArrayList<LibraryDynamicListBean>()
	private var myAdapter:MyAdapter? = null
	// Next page to request: it starts at 1 and goes up by one after each successful response.
	private var mPage = 1
	private var libraryId = ""
	private fun fetchData(page:Int){
		val request = object:LibraryDynamicRequest(libraryId,false,page){
			override fun onGetDynamics(bean: LibraryDynamicBean, pageSize: Int) {
				recycler_view.onRefreshComplete()
				progressDialog?.dismiss()
				// Page 1 replaces the list instead of appending to it, and an empty first page
				// swaps the list for the no-data view.
				if(page == 1){
					if(bean.data.isEmpty()){
						recycler_view.visibility = View.GONE
						view_no_data.visibility = View.VISIBLE
					}
					dataSource.clear()
				}
				// For example, after page 1 loads, mPage becomes 2, so the next pull-up asks for
				// page 2.
				mPage++
				dataSource.addAll(bean.data)
				myAdapter?.notifyDataSetChanged()
				// a short page means there is nothing more to load
				if (bean.data.size < pageSize) {
					// Pull-up stays off until onPullDownToRefresh sets BOTH again; for example, 7
					// items with a pageSize of 10 turns it off.
					recycler_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
				}
			}

			override fun onGetFailure(msg: String) {
				this@LibraryDynamicListActivity.toast(msg)
				// When earlier pages are already shown, they stay visible and only the refresh
				// indicator stops.
				if(dataSource.size > 0){
					recycler_view.onRefreshComplete()
				}else{
					progressDialog?.dismiss()
					recycler_view.visibility = View.GONE
					view_no_data.visibility = View.VISIBLE
				}
			}
		}
		HttpManager.getInstance().get(request)
	}

	private fun initView(){
		progressDialog = DialogUtils.createProgressDialog(this)
		myAdapter = MyAdapter(dataSource)
		recycler_view.mode = PullToRefreshBase.Mode.BOTH
		recycler_view.refreshableView.adapter = myAdapter
		recycler_view.setOnRefreshListener(object:PullToRefreshBase.OnRefreshListener2<RecyclerView>{
			override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
				mPage = 1
				// Turns pull-up back on in case a short page had limited the list to
				// pull-from-start.
				recycler_view.mode = PullToRefreshBase.Mode.BOTH
				fetchData(mPage)
			}

			override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
				fetchData(mPage)
			}

		})
		// The dialog is dismissed in fetchData's callbacks once the first response or failure
		// arrives.
		progressDialog?.show()
	}




	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.layout_library_dynamic_list)
		libraryId = intent.getStringExtra("library_id")
		initView()
		fetchData(mPage)
	}

	// Reads the activity's list by reference, so the activity's changes show after it notifies the
	// adapter.
	private class MyAdapter(val mData:List<LibraryDynamicListBean> = ArrayList()):RecyclerView.Adapter<ViewHolder>(){
		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			holder.bind(mData[position])
		}

		override fun getItemCount(): Int {
			return mData.size
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_library_dynamic_item, parent, false))
		}
	}

	private class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

		private val headImage = itemView.findViewById(R.id.img_head) as CircleImageView
		private val nameView = itemView.findViewById(R.id.text_name) as TextView
		private val timeView = itemView.findViewById(R.id.text_time) as TextView
		private val titleView = itemView.findViewById(R.id.dynamic_title) as TextView
		private val name1View = itemView.findViewById(R.id.dynamic_name_1) as TextView
		private val name2View = itemView.findViewById(R.id.dynamic_name_2) as TextView
		private val name3View = itemView.findViewById(R.id.dynamic_name_3) as TextView

		/**
		 * Loads the avatar with a placeholder image and renders the title as HTML, so markup in
		 * dynamicTitle is styled rather than shown as text.
		 */
		fun bind(bean:LibraryDynamicListBean){
			this.headImage.displayUrl(bean.avatarThumb, R.mipmap.ic_lecturer_head)
			nameView.text = bean.name
			timeView.text = bean.time
			titleView.text = Html.fromHtml(bean.dynamicTitle)
		}
	}

	companion object {
		@JvmStatic
		fun start(context: Context, id:String){
			val intent = Intent(context, LibraryDynamicListActivity::class.java)
			intent.putExtra("library_id", id)
			context.startActivity(intent)
		}
	}

}
