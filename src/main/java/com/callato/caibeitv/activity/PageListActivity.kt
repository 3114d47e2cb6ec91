package com.callato.caibeitv.activity

import com.alibaba.fastjson.JSON
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.utils.ToastUtils

/**
 * A paged list of the "Mine" tab (certificates, orders, comments, other companies' messages):
 * each page is {list: [...]} under the data of the URL with "page" added.
 */
open class PageListActivity : RecycleViewBaseActivity() {

    fun <T> loadPage(url: String, items: ArrayList<T>, clazz: Class<T>) {
        // For example, "a/b" becomes "a/b?page=2" and "a/b?x=1" becomes "a/b?x=1&page=2".
        val sep = if (url.contains("?")) "&" else "?"
        HttpManager.getInstance().get(object : JsonCallback(url + sep + "page=" + mPage, null) {
            override fun onSucceed(data: String?) {
                refreshComplete()
                // Null data or no "list" key gives null, which is handled like an empty page.
                val list = JSON.parseObject(data)?.getJSONArray("list")?.toJavaList(clazz)
                // Page 1 replaces the items and turns pull-up back on, since an earlier empty page
                // left only pull-down.
                if (mPage == 1) {
                    items.clear()
                    setRefreshMode(PullToRefreshBase.Mode.BOTH)
                }
                // An empty page ends the list: only pulling down to reload stays on.
                if (list == null || list.isEmpty()) {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    items.addAll(list)
                    mPage++
                }
                notifyDataSetChanged()
            }

            // mPage and items stay unchanged, so the next pull retries the same page.
            override fun onFailure(code: Int, msg: String?) {
                refreshComplete()
                ToastUtils.showSingletonToast(msg)
            }
        })
    }
}
