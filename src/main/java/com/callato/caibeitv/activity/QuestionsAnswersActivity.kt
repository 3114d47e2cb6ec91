/*
 * Switches one container between two fragments, type 0 for questions and type 1 for answers, using
 * two tab views. Both fragment instances are created with the activity and reused on every switch.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.callato.caibeitv.fragment.QuestionsAnswersFragment
import com.gartaria.caibeitv.R

/**
 * 我的问答: the user's questions (type 0) and answers (type 1), one QuestionsAnswersFragment each.
 */
class QuestionsAnswersActivity : BaseActivity() {
    /**
     * The array index equals the type passed to showType, so 0 and 1 are the only valid values.
     */
    private val fragments = arrayOf(QuestionsAnswersFragment.newInstance(0), QuestionsAnswersFragment.newInstance(1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_answers)
        initBackButton()
        findViewById<View>(R.id.tv_my_question).setOnClickListener { showType(0) }
        findViewById<View>(R.id.tv_my_answer).setOnClickListener { showType(1) }
        // The screen opens on the questions tab.
        showType(0)
    }

    private fun showType(type: Int) {
        // replace swaps in the kept instance for the chosen type. commitAllowingStateLoss lets a
        // tap after the state is saved still switch without throwing, at the cost of losing that
        // switch on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.main_view, fragments[type])
                .commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, QuestionsAnswersActivity::class.java))
        }
    }
}
