/*
 * Opens UserAgreementActivity with the application's agreement URL whenever the view is clicked.
 */
package com.callato.caibeitv.activity

import android.view.View
import com.callato.caibeitv.MainApplication

object AgreementLinkListener : View.OnClickListener {

	override fun onClick(view: View) {
		UserAgreementActivity.start(MainApplication.getInstance().agreementUrl)
	}

}
