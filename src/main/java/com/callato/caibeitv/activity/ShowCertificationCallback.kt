package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.callato.caibeitv.entity.CertificationDetailBean
import com.callato.caibeitv.network.request.CertificationDetailRequest
import com.callato.caibeitv.utils.ToastUtils

/**
 * Loads a major's certification and opens the certification screen on it.
 * @property dialog the progress dialog shown while loading, dismissed either way
 * @property majorId the major the screen is opened for
 */
class ShowCertificationCallback(private val dialog: Dialog, private val context: Context, private val majorId: String, major: String) :
    CertificationDetailRequest(major) {

    override fun onCertificationLoaded(certificationDetailBean: CertificationDetailBean) {
        // Dismissed on both outcomes, so the dialog never outlives the request.
        dialog.dismiss()
        val intent = Intent(context, ProfessionCertificationActivity::class.java)
        intent.putExtra(ProfessionCertificationActivity.MAJOR_ID, majorId)
        intent.putExtra(ProfessionCertificationActivity.MAJOR_BEAN, certificationDetailBean)
        context.startActivity(intent)
    }

    /**
     * msg may be null; it is passed to the toast as it is.
     */
    override fun onGetfaild(msg: String?) {
        dialog.dismiss()
        ToastUtils.showToast(msg)
    }
}
