/*
 * Shows a training project screen that hosts one fragment, chosen from launch extras. start() puts
 * the project id and type into the Intent under the companion's keys. onCreate reads them back and
 * closes with an error toast if the id is empty or the type is 0; otherwise it calls initView,
 * which adds the chosen fragment into main_view.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callato.caibeitv.fragment.ProfessionQuestionFragment
import com.callato.caibeitv.fragment.TrainingProjectCertificationFragment
import com.callato.caibeitv.utils.ToastUtils
import com.gartaria.caibeitv.R

class TrainingProjectInfoActivity : BaseActivity() {

    private var project_id = ""// 项目ID
    /**
     * Stays 0 when the extra is missing, which onCreate treats as invalid.
     */
    private var type = 0

    private fun initView() {
        val transaction = supportFragmentManager.beginTransaction()

        if (type == 1) {
            // Both branches use the tag "mainFragment", so a lookup by that tag finds whichever
            // fragment was added.
            transaction.add(R.id.main_view, TrainingProjectCertificationFragment.newInstance(project_id), "mainFragment")
        } else {
            transaction.add(R.id.main_view, ProfessionQuestionFragment.newInstance(project_id, false), "mainFragment")
        }

        transaction.commitAllowingStateLoss()
        // Runs the add now rather than later, so the fragment exists when onCreate returns.
        supportFragmentManager.executePendingTransactions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout and string resources come from the com.gartaria.caibeitv resource package
        setContentView(R.layout.activity_training_project_info)

        project_id = intent.getStringExtra(PROJECT_ID) ?: ""
        type = intent.getIntExtra(TYPE, 0)

        if (project_id.isEmpty() || type == 0) {
            ToastUtils.showSingletonToast(R.string.data_error)
            finish()
        } else if (savedInstanceState == null) {
            initView()
        }
    }

    companion object Companion {

        private val PROJECT_ID = "project_id"
        private val TYPE = "type"

        fun getProjectIdKey(): String {
            return PROJECT_ID
        }

        fun getTypeKey(): String {
            return TYPE
        }

        /**
         * Opens the training project info screen.
         *
         * @param context
         * @param projectId 项目ID
         * @param type      1 shows the certification fragment, any other non-zero value the question fragment
         */
        @JvmStatic
        fun start(context: Context, projectId: String, type: Int) {
            val intent = Intent(context, TrainingProjectInfoActivity::class.java)
            intent.putExtra(getProjectIdKey(), projectId)
            intent.putExtra(getTypeKey(), type)
            context.startActivity(intent)
        }
    }
}
