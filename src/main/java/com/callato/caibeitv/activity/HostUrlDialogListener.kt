package com.callato.caibeitv.activity

import android.support.v7.app.AlertDialog
import android.util.Patterns
import android.view.View
import android.widget.EditText
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils

class HostUrlDialogListener(private val urlInput: EditText, private val dialog: AlertDialog) : View.OnClickListener {

	override fun onClick(view: View) {
		// 验证输入的URL是否合法
		val urlString = urlInput.text.toString().trim { it <= ' ' }
		// The scheme is always prefixed, so input that already starts with a scheme becomes a
		// doubled prefix and fails the pattern.
		val url = "http://$urlString"
		if (Patterns.WEB_URL.matcher(url).matches()) {
			// The dialog stays open on invalid input so the user can correct it; only a matching
			// URL is saved.
			PreferenceUtils.sharePreference().setString("base_host_url", url)
			dialog.dismiss()
		} else {
			ToastUtils.showToast("URL非法")
		}
	}

}
