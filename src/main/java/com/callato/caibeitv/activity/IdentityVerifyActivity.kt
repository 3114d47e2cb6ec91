/*
 * Fetches the user's ID card record over HTTP before the screen opens, passes the parsed bean in
 * as an Intent extra, and builds a pager of verification step fragments from it. When the bean's
 * status is 0 or 2 the pager holds three step fragments; any other status shows only the third,
 * filled with the card's name and number. The fragments steer the flow through setCurrentItem,
 * setInformation and setSubmitFinish. Back steps one page back until page 0 is reached or a submit
 * has been marked finished.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.MainPageFragmentAdapter
import com.callato.caibeitv.entity.IdentityVerifyBean
import com.callato.caibeitv.fragment.IdentityVerifyOneFragment
import com.callato.caibeitv.fragment.IdentityVerifyThreeFragment
import com.callato.caibeitv.fragment.IdentityVerifyTwoFragment
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.InputTools
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_identity_verify.*

class IdentityVerifyActivity : BaseOneActivity() {
    // Pages for the pager, rebuilt in initData; its size tells onBackClick whether stepping back
    // between pages is possible.
    private val mShowFragment = arrayListOf<Fragment>()
    private var mAdapter: MainPageFragmentAdapter? = null
    // Index of the shown page, kept in step with the pager by setCurrentItem and by onBackClick,
    // which decrements it.
    private var currentIndex: Int = 0
    // Kept in both layouts so setInformation can forward to the last page.
    private var mIdentityVerifyThreeFragment: IdentityVerifyThreeFragment? = null
    // Once true, back leaves the screen at once instead of stepping through the pages.
    private var submitFinish: Boolean = false

    companion object {
        private const val IDENTITY_VERIFY_BEAN: String = "identity_verify_bean"

        @JvmStatic
        fun showActivity(context: Context) {
            // The dialog is dismissed in both callbacks, so it closes whether the request succeeds
            // or fails.
            val progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()
            HttpManager.getInstance().get(object : JsonCallback(Constant.URL_GET_MY_ID_CARD, null) {
                override fun onSucceed(response: String?) {
                    progressDialog.dismiss()
                    // Parsing can yield null, for example on an empty response, and then only a
                    // toast is shown and the screen is not opened.
                    val identityVerifyBean = JSON.parseObject(response, IdentityVerifyBean::class.java)
                    if (null != identityVerifyBean) {
                        val result = Intent(context, IdentityVerifyActivity::class.java)
                        // Read back in initData with getSerializableExtra under the same key.
                        result.putExtra(IDENTITY_VERIFY_BEAN, identityVerifyBean)
                        context.startActivity(result)
                    } else {
                        ToastUtils.showToast("数据错误");
                    }
                }

                override fun onFailure(errorNo: Int, strMsg: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(strMsg).show()
                }

            })
        }
    }

    fun setSubmitFinish(finish: Boolean) {
        submitFinish = finish
    }

    // Before initData has built the pages the field is null and this call does nothing.
    fun setInformation(name: String, number: String) {
        mIdentityVerifyThreeFragment?.setInformation(name, number)
    }

    fun setCurrentItem(position: Int) {
        currentIndex = position;
        fragment_container?.setCurrentItem(currentIndex);
    }

    // With three pages on page 2, back hides the keyboard and shows page 1; on page 0, with a
    // single page, or after submit, the base handler runs instead.
    override fun onBackClick(view: View?) {
        if (submitFinish) {
            super.onBackClick(view)
        } else if (mShowFragment.size > 1) {
            when (currentIndex) {
                0 -> {
                    super.onBackClick(view)
                }
                else -> {
                    if (currentIndex == 2) {
                        InputTools.HideKeyboard(view)
                    }
                    currentIndex--
                    fragment_container?.setCurrentItem(currentIndex)
                }
            }
        } else {
            super.onBackClick(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_verify)
        initData()
    }

    private fun initData() {
        // Without the extra, the method returns before any page or adapter is set, leaving the
        // pager empty.
        val identityVerifyBean = intent.getSerializableExtra(IDENTITY_VERIFY_BEAN) ?: return
        mShowFragment.apply {
            clear()
            val identityVerifyBeanCase = identityVerifyBean as IdentityVerifyBean
            // Status 0 or 2 gives the three-step flow with empty fields; other values give only
            // the last page with the card's name and number, either of which may be null.
            if ((identityVerifyBeanCase.status == 0) ||
                    (identityVerifyBeanCase.status == 2)) {
                add(IdentityVerifyOneFragment.newInstance())
                add(IdentityVerifyTwoFragment.newInstance())
                mIdentityVerifyThreeFragment = (IdentityVerifyThreeFragment.newInstance(false, null, null))
                add(mIdentityVerifyThreeFragment!!)
            } else {
                mIdentityVerifyThreeFragment = (IdentityVerifyThreeFragment.newInstance(true, identityVerifyBeanCase.id_card?.name, identityVerifyBeanCase.id_card?.num))
                add(mIdentityVerifyThreeFragment!!)
            }
        }
        // The adapter is created once around the same list object, so clear and add above change
        // its data in place.
        if (mAdapter == null) {
            mAdapter = MainPageFragmentAdapter(supportFragmentManager, mShowFragment)

        }
        // A limit of 3 keeps every page of this at most three-page pager alive, so fields typed on
        // one step survive moving to another.
        fragment_container?.setOffscreenPageLimit(3)
        fragment_container?.setAdapter(mAdapter)
        fragment_container?.setCurrentItem(currentIndex)
    }
}
