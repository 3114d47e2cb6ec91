/*
 * Shows a project's details from a ProjectBean that showActivity passes as a Serializable extra:
 * cover, name, description, introduction text, time, and the first listed teacher. onCreate runs
 * initView, initData and initEvent in that order. initData stores the teacher's link in the
 * teacher row's tag, and initEvent's click handler reads it back and passes it to
 * Utils.processUrlJump. A false return from that call gives a toast.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ProjectBean
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_project_detail_page.*
import com.gyf.barlibrary.ImmersionBar

class ProjectDetailPageActivity : BaseOneActivity() {
    private fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true)
                .statusBarView(tb_title)
                .init()

        // Gives the intro's toggle a text label and no drawables.
        etv_introduce.setToggleText("展开", null)
        etv_introduce.setToggleDrawable(null, null)
    }

    private fun initData() {
        val projectBean = intent.getSerializableExtra(PROJECT_BEAN)

        if(projectBean != null) {
            projectBean as ProjectBean

            Glide.with(this)
                    .load(projectBean.cover)
                    .placeholder(R.mipmap.bg_card_img)
                    .into(iv_course_icon)

            tv_project_title.text = projectBean.name
            tv_project_info.text = projectBean.name_desc
            etv_introduce.text = projectBean.introduction
            // The time is shown with a fixed prefix, e.g. project_time "2h" displays as "时间:2h".
            tv_project_intro_time.text = "时间:${projectBean.project_time}"

            val teacherLabels = projectBean.teacher_labels
            if(teacherLabels != null && teacherLabels.isNotEmpty()) {
                ll_project_teacher.visibility = View.VISIBLE

                // Only the first teacher is displayed; any further entries are ignored.
                val teacherBean = teacherLabels[0]

                Glide.with(this)
                        .load(teacherBean.avatar)
                        .asBitmap()
                        .placeholder(R.mipmap.ic_card_head)
                        .into(riv_teacher_head)

                tv_project_teacher_name.text = teacherBean.teacher_name
                tv_project_teacher_introduction.text = teacherBean.introduce
                // The tag carries the link to the click handler in initEvent.
                rl_project_teacher.tag = teacherBean.link
            } else {
                ll_project_teacher.visibility = View.GONE
            }
        } else {
            // A missing extra closes the screen and shows an error toast.
            finish()
            ToastUtils.showToast("数据错误")
        }
    }

    private fun initEvent() {
        rl_project_teacher.setOnClickListener {
            // Nothing happens when the tag is null, meaning no teacher was bound or the link was
            // null; otherwise the tag is cast to String.
            rl_project_teacher.tag?.let {
                if(!Utils.processUrlJump(this, it as String)) {
                    ToastUtils.showSingletonToast(R.string.update_tips)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_detail_page)

        initView()

        initData()

        initEvent()
    }

    companion object {

        private const val PROJECT_BEAN = "project_bean"

        /**
         * The bean travels through the Serializable putExtra overload and is read back in initData
         * under PROJECT_BEAN.
         */
        fun showActivity(context: Context, projectBean: ProjectBean) {
            val intent = Intent(context, ProjectDetailPageActivity::class.java)
            intent.putExtra(PROJECT_BEAN, projectBean)
            context.startActivity(intent)
        }
    }
}
