/*
 * Collects a name and an ID number, posts them to Constant.URL_OCR_ID_CARD_BIND, and locks the
 * form once the post succeeds. newInstance stores the completion flag and any saved values in the
 * arguments bundle, which initViews reads to pick either a read-only submitted view or an editable
 * one. The submit click runs bindUser, whose success callback applies the same read-only styling
 * and then opens a dialog that finishes the host activity.
 */
package com.callato.caibeitv.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.IdentityVerifyActivity
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.ui.view.dialog.RogerDialog
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_identity_verify_three.*

class IdentityVerifyThreeFragment:BaseTwoFragment() {
    companion object {

        /**
         * These keys are shared by newInstance, which writes the bundle, and initViews, which
         * reads it back.
         */
        private val KEY_CERTIFICATION_COMPLETE = "certification_complete"
        private val KEY_CERTIFICATION_NAME = "certification_name"
        private val KEY_CERTIFICATION_NUM = "certification_num"

        /**
         * name and num may be null; initViews turns a missing value into an empty string, which
         * setInformation then shows as the "***" placeholder.
         */
        fun newInstance(certificationComplete:Boolean,name:String?,num:String?): IdentityVerifyThreeFragment {
            val args = Bundle()
            args.putBoolean(KEY_CERTIFICATION_COMPLETE, certificationComplete)
            args.putString(KEY_CERTIFICATION_NAME, name)
            args.putString(KEY_CERTIFICATION_NUM, num)
            val fragment = IdentityVerifyThreeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Created on the first submit and reused after that; it is shown before the post and dismissed
    // in both callbacks.
    private var progressDialog: Dialog?=null

    private fun bindUser() {
        val name: String = et_name.text.toString().trim()
        val number: String = et_number.text.toString().trim()
        // Both trimmed values must be non-empty, so an input of "  " trims to "" and gives a toast
        // with no request sent.
        if (name.isNotEmpty()&&number.isNotEmpty()) {
            if (progressDialog == null) {
                progressDialog = DialogUtils.createProgressDialog(context)
            }
            progressDialog?.show()

            val urlString = Constant.URL_OCR_ID_CARD_BIND
            val urlParams = UrlParamsRequest()
            urlParams.put("name", name)
            urlParams.put("num", number)

            // Nothing here blocks a second tap while the post is running, so each tap sends its
            // own request.
            HttpManager.getInstance().post(object : JsonCallback(urlString, urlParams) {
                override fun onFailure(errorNo: Int, strMsg: String?) {
                    progressDialog?.dismiss()
                    ToastUtils.showToast("" + strMsg)
                }

                override fun onSucceed(result: String?) {
                    progressDialog?.dismiss()
                    (activity as? IdentityVerifyActivity)?.setSubmitFinish(true)

                    // This matches the completed branch of initViews, except that it leaves the
                    // dialog to finish the activity.
                    tv_submit.visibility=View.INVISIBLE
                    et_name.isFocusable=false
                    et_name.isFocusableInTouchMode=false
                    et_name.keyListener =null

                    et_number.isFocusable=false
                    et_number.isFocusableInTouchMode=false

                    tv_flag.text="已提交认证"
                    tv_flag.textSize=18f
                    tv_flag.setTextColor(ContextCompat.getColor(context, R.color.green_4))
                    // setCompoundDrawables draws nothing for a drawable whose bounds are unset, so
                    // the bounds are sized to the icon's minimum dimensions.
                    val drawable = ContextCompat.getDrawable(context, R.mipmap.icon_identity_verify_three)
                    if (drawable != null)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tv_flag.setCompoundDrawables(drawable, null, null, null)
                    showDialog( "您已提交认证")
                }
            })
        }else{
            ToastUtils.showToast("姓名和身份证号不能为空！")
        }


    }

    override fun initViews() {
        // The !! throws if the fragment has no arguments, so it must be built through newInstance.
        if (arguments!!.getBoolean(KEY_CERTIFICATION_COMPLETE,false)){
            tv_submit.visibility=View.INVISIBLE
            et_name.isFocusable=false
            et_name.isFocusableInTouchMode=false
            et_name.keyListener =null

            et_number.isFocusable=false
            et_number.isFocusableInTouchMode=false


            // A stored null becomes "", which setInformation shows as "***".
            val name = arguments!!.getString(KEY_CERTIFICATION_NAME) ?: ""
            val num = arguments!!.getString(KEY_CERTIFICATION_NUM) ?: ""
            setInformation(name, num)

            tv_flag.text="已提交认证"
            tv_flag.textSize=18f
            tv_flag.setTextColor(ContextCompat.getColor(context, R.color.green_4))
            val drawable = ContextCompat.getDrawable(context, R.mipmap.icon_identity_verify_three)
            if (drawable != null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_flag.setCompoundDrawables(drawable, null, null, null)
        }else{
            // The editable branch also clears any icon from tv_flag.
            tv_submit.visibility=View.VISIBLE
            et_name.isFocusable=true
            et_name.isFocusableInTouchMode=true

            et_number.isFocusable=true
            et_number.isFocusableInTouchMode=true
            tv_flag.text="请确认姓名和身份证号"
            tv_flag.textSize=16f
            tv_flag.setCompoundDrawables(null, null, null,null)
        }
    }

    override fun initEvents() {
        tv_submit.setOnClickListener {
            bindUser()
        }
    }

    override fun loadData() {
        onContentViewAdded()
    }
    override fun getLayoutId(): Int = R.layout.fragment_identity_verify_three

    // Each empty value is replaced separately, so name "" with number "123" shows "***" and "123".
    fun setInformation(name: String, number: String) {
        if (name.isEmpty()){
            et_name.setText("***")
        }else{
            et_name.setText(name)
        }
        if (number.isEmpty()){
            et_number.setText("***")
        }else{
            et_number.setText(number)
        }
    }

    // The content is set after show(); confirming dismisses the dialog and then finishes the host
    // activity.
    private fun showDialog( msg: String) {
        val dialog = RogerDialog(context)
        dialog.setOnRogerListener(object : RogerDialog.RogerConfirmListener {
            override fun onConfirm(v: View) {
                dialog.dismiss()
                activity?.finish()
            }
        })
        dialog.show()
        dialog.setContent(msg)

    }


    // Defers to the superclass and adds nothing else.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
