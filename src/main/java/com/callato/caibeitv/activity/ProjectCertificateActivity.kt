/*
 * Shows one project's certificate, which is loaded from the server before the screen opens. The
 * companion's showActivity shows a progress dialog and sends a GET request with a project query.
 * It parses the JSON reply into a ProjectCertificateBean and starts this activity with the bean as
 * a Serializable extra. onCreate then runs initView, initData and initEvent in that order.
 * initData fills the screen from the extra and stores the image URL in mCertificateUrl, which the
 * save handler in onClick later downloads through Glide and writes to the gallery.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.CertificateConditionBean
import com.callato.caibeitv.entity.ProjectCertificateBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.JsonCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.ui.view.nestview.NestBaseAdapter
import com.callato.caibeitv.ui.view.nestview.NestViewHolder
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.ToastUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

import java.io.File

import kotlinx.android.synthetic.main.activity_project_certificate.*
import com.gyf.barlibrary.ImmersionBar

class ProjectCertificateActivity : BaseOneActivity(), View.OnClickListener{

    /**
     * Set in initData only when the bean has a certificate, and read by onClick; while it stays
     * null or empty, tapping save does nothing.
     */
    private var mCertificateUrl:String ?= null

    /**
     * Both views route to onClick, which tells them apart by view id.
     */
    private fun initEvent() {
        iv_back.setOnClickListener(this)

        tv_save_certificate.setOnClickListener(this)
    }

    private fun initData() {
        // Placed by showActivity; null when the activity is started without it, which leads to the
        // error toast and finish below.
        val certificateBean = intent.getSerializableExtra(CERTIFICATE_BEAN)

        if(certificateBean != null) {
            // The cast statement smart-casts certificateBean for the rest of the block; an extra
            // of another Serializable type would throw ClassCastException here.
            certificateBean as ProjectCertificateBean

            val certificate = certificateBean.certificate
            if(certificate != null) {
                mCertificateUrl = certificate.image

                Glide.with(this)
                        .load(certificate.image)
                        .into(iv_project_certificate)

                val status = certificate.certificate_status
                if(status != null) {
                    tv_status.text = status.title

                    // Color.parseColor throws on a string it cannot parse; the catch keeps the
                    // rest of the screen filling in, but a bad bg_color also skips the text color,
                    // since that line comes second.
                    try {
                        tv_status.setBackgroundColor(Color.parseColor(status.bg_color))
                        tv_status.setTextColor(Color.parseColor(status.color))
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }

                    // Status 1 shows the save button instead of the label; any other value, e.g.
                    // 0, hides the button and shows the server's title and colors.
                    if(status.status == 1) {
                        tv_save_certificate.visibility = View.VISIBLE
                        tv_status.visibility = View.GONE
                    } else {
                        tv_save_certificate.visibility = View.GONE
                        tv_status.visibility = View.VISIBLE
                    }
                }

                // 证书条件
                val projectConditionBeans = certificate.condition
                if(projectConditionBeans != null && projectConditionBeans.isNotEmpty()) {
                    nflv_certificate_condition.visibility = View.VISIBLE

                    // Clears any child views already in the container before the adapter is
                    // attached.
                    nflv_certificate_condition.removeAllViews()

                    val nestBaseAdapter = object : NestBaseAdapter<CertificateConditionBean>(R.layout.item_certificate_condition, projectConditionBeans) {
                        override fun onBind(position: Int, condition: CertificateConditionBean, holder: NestViewHolder) {
                            // Numbering is 1-based: position 0 with title "A" displays as "1、A".
                            holder.setText(R.id.tv_condition, "${position+1}、${condition.title}")

                            // Only is_complete == 1 counts as passed (pass icon, black text);
                            // every other value gets the fail icon and red text.
                            if(condition.is_complete == 1) {
                                holder.setImageResource(R.id.iv_status, R.mipmap.icon_condition_pass)
                                holder.setTextColor(R.id.tv_condition, ContextCompat.getColor(this@ProjectCertificateActivity, R.color.black_3))
                            } else {
                                holder.setImageResource(R.id.iv_status, R.mipmap.icon_condition_no_pass)
                                holder.setTextColor(R.id.tv_condition, ContextCompat.getColor(this@ProjectCertificateActivity, R.color.red_1))
                            }
                        }
                    }

                    nflv_certificate_condition.adapter = nestBaseAdapter
                } else {
                    nflv_certificate_condition.visibility = View.GONE
                }
            }

            // 项目信息
            val projectBean = certificateBean.blocks
            if(projectBean != null) {
                tv_project_title.text = projectBean.title
            }
        } else {
            ToastUtils.showToast("数据错误")
            finish()
        }
    }

    private fun initView() {
        // Dark status-bar icons, with tb_title used as the view that the status bar's inset is
        // applied to.
        ImmersionBar.with(this).statusBarDarkFont(true)
                .statusBarView(tb_title)
                .init()
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.iv_back -> finish()

            R.id.tv_save_certificate -> {
                if(!mCertificateUrl.isNullOrEmpty()) {
                    Glide.with(this)
                            .load(mCertificateUrl)
                            .downloadOnly(object : SimpleTarget<File>() {
                                override fun onResourceReady(file: File, glideAnimation: GlideAnimation<in File>) {
                                    if(FileUtils.saveToDCMI(this@ProjectCertificateActivity, file)) {
                                        ToastUtils.showToast("保存相册成功")
                                    } else {
                                        ToastUtils.showToast("保存相册失败")
                                    }
                                }
                            })
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_certificate)

        // All three run after setContentView because they touch its views; initEvent still runs
        // even when initData has called finish.
        initView()
        initData()
        initEvent()
    }

    companion object {

        private const val CERTIFICATE_BEAN = "certificate_bean"

        @JvmStatic
        fun showActivity(context: Context, project: String) {
            val progressDialog = DialogUtils.createProgressDialog(context)
            progressDialog.show()

            // The project value is appended as is, e.g. project "12" gives the base URL followed
            // by "?project=12".
            val url = Constant.URL_GET_PRACTICAL_CERTIFICATE + "?project=" + project
            HttpManager.getInstance().get(object : JsonCallback(url, null) {
                // The dialog is dismissed on both outcomes, so it never stays open after a reply.
                override fun onFailure(code: Int, message: String?) {
                    progressDialog.dismiss()
                    ToastUtils.getToast(message).show()

                }

                override fun onSucceed(s: String?) {
                    progressDialog.dismiss()

                    val parseObject = JSON.parseObject(s, ProjectCertificateBean::class.java)

                    val intent = Intent(context, ProjectCertificateActivity::class.java)
                    // Passed through the Serializable putExtra overload and read back by
                    // getSerializableExtra in initData under the same key.
                    intent.putExtra(CERTIFICATE_BEAN, parseObject)
                    context.startActivity(intent)
                }

            })
        }
    }
}
