/*
 * Opens UserAgreementActivity with the application's privacy URL whenever the view is clicked.
 */
package com.callato.caibeitv.activity

import android.view.View
import com.callato.caibeitv.MainApplication

object PrivacyLinkListener : View.OnClickListener {

	override fun onClick(view: View?) {
		UserAgreementActivity.start(MainApplication.getInstance().privacyUrl)
	}

}
