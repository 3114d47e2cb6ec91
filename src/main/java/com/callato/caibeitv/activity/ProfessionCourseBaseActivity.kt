/*
 * Fetches a major's detail list for an id behind a modal progress dialog, then opens a screen
 * chosen by the returned buy type. All the work runs in the static showActivity before any new
 * screen opens. The activity's own onCreate adds nothing beyond its superclass.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.os.Bundle

import com.callato.caibeitv.entity.BaseMajorBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.MajorDetailRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils

class ProfessionCourseBaseActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun showActivity(context: Context, id: String) {
            // 加载数据
            val dialog = DialogUtils.createProgressDialog(context)
            dialog.show()
            // The anonymous subclass supplies both result callbacks. Each one dismisses the dialog
            // first, so it closes on success and on failure alike.
            val request = object : MajorDetailRequest(id) {
                override fun onMajorLoaded(datas: ArrayList<BaseMajorBean>, buyType: Int) {
                    dialog.dismiss()
                    // Any positive buyType opens the purchase screen, while zero or a negative
                    // value opens the plain course screen. For example, buyType 1 goes to
                    // ProfessionCourseBuyActivity and 0 goes to ProfessionCourseActivity.
                    if (buyType > 0) {
                        ProfessionCourseBuyActivity.start(context, datas)
                    } else {
                        ProfessionCourseActivity.start(context, datas)
                    }
                }

                override fun onGetFailure(msg: String) {
                    dialog.dismiss()
                    ToastUtils.showToast(msg)
                }

            }
            // The dialog is already showing when the request is handed to HttpManager. It stays up
            // until one of the two callbacks above runs.
            HttpManager.getInstance().get(request)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }
}
