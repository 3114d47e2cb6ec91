package com.callato.caibeitv.fragment

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.IdentityVerifyActivity
import kotlinx.android.synthetic.main.fragment_identity_verify_one.*

class IdentityVerifyOneFragment : BaseTwoFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_identity_verify_one
    }

    override fun initEvents() {
        tv_next.setOnClickListener { (activity as? IdentityVerifyActivity)?.setCurrentItem(1) }
    }

    override fun loadData() {
        showContent()
    }

    companion object {
        fun newInstance(): IdentityVerifyOneFragment = IdentityVerifyOneFragment()
    }
}
