package com.callato.caibeitv.activity

import android.support.v7.app.AlertDialog
import android.util.Patterns
import android.view.View
import android.widget.EditText
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils

internal class SaveBaseUrlClickListener(private val text: EditText, private val dialog: AlertDialog)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        val hostUrl = "http://" + text.text.toString().trim { it <= ' ' }

        // An invalid URL leaves the dialog open so the user can correct it; only a valid one
        // dismisses it.
        if (!Patterns.WEB_URL.matcher(hostUrl).matches()) {
            ToastUtils.showToast("URL非法")
            return
        }

        PreferenceUtils.sharePreference().setString("base_host_url", hostUrl)
        dialog.dismiss()
    }
}
