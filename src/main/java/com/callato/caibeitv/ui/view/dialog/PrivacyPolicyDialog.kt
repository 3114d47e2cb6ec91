/*
 * Shows a centered consent dialog that the user cannot dismiss with Back, and whose two link lines
 * open the privacy policy and the user agreement in the in-app browser. Confirming stores a
 * consent flag, closes the dialog and then calls the caller's listener. Cancelling exits every
 * activity that ActivityManage tracks.
 */
package com.callato.caibeitv.ui.view.dialog

import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.MainApplication
import com.callato.caibeitv.activity.WebBrowserActivity
import com.callato.caibeitv.utils.ActivityManage
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.PreferenceUtils

class PrivacyPolicyDialog(context: Context, onConfirmClick: View.OnClickListener) : BaseDialog(context) {

    init {
        setContentView(R.layout.dialog_private_policy)
        val window = window!!
        window.decorView.setPadding(DeviceInfoUtil.dip2px(context, 25f), 0, DeviceInfoUtil.dip2px(context, 25f), 0)
        val wl = window.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wl.gravity = Gravity.CENTER
        window.attributes = wl

        // The link string holds HTML markup, so it is parsed into styled text; the whole TextView
        // handles the click, not the individual spans.
        findViewById<TextView>(R.id.txt_content_2)!!.text = Html.fromHtml(context.getString(R.string.private_police_link))
        findViewById<TextView>(R.id.txt_content_2)!!.setOnClickListener(OpenPrivacyPolicyListener)
        findViewById<TextView>(R.id.txt_content_3)!!.text = Html.fromHtml(context.getString(R.string.private_user_link))
        findViewById<TextView>(R.id.txt_content_3)!!.setOnClickListener(OpenUserAgreementListener)
        findViewById<TextView>(R.id.txt_cancel)!!.setOnClickListener{
            ActivityManage.getActivityManage().exitAllActivity()
            dismiss()
        }

        findViewById<TextView>(R.id.txt_confirm)!!.setOnClickListener {
            // The flag is written before the caller's listener runs, so that code already sees
            // consent as stored.
            PreferenceUtils.sharePreference().setBoolean("private_policy_data", true)
            dismiss()
            // The confirm view is passed as the click source even though the dialog has already
            // been dismissed.
            onConfirmClick.onClick(findViewById<TextView>(R.id.txt_confirm))
        }

        setCancelable(false)
    }

    /**
     * These are stateless singletons that read the URL from the application instance at click
     * time, not when the dialog is built.
     */
    private object OpenPrivacyPolicyListener : View.OnClickListener {
        override fun onClick(v: View?) {
            WebBrowserActivity.openUrl(MainApplication.getInstance().privacyUrl)
        }
    }

    private object OpenUserAgreementListener : View.OnClickListener {
        override fun onClick(v: View?) {
            WebBrowserActivity.openUrl(MainApplication.getInstance().agreementUrl)
        }
    }
}
