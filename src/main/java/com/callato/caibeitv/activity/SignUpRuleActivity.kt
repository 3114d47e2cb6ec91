/*
 * Shows the sign-up rule text that start passes in as an intent extra. The activity only displays
 * that string and makes no other calls.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.gartaria.caibeitv.R
import kotlinx.android.synthetic.main.activity_sign_up_rule.*

/**
 * 报名规则
 */
class SignUpRuleActivity : BaseOneActivity() {
    companion object {
        /**
         * 报名规则key
         */
        private const val EXTRA_RULE_KEY = "rule"

        fun start(context: Context, rule: String) {
            val intent = Intent(context, SignUpRuleActivity::class.java)
            intent.putExtra(EXTRA_RULE_KEY, rule)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_rule)
        val rule = intent.getStringExtra(EXTRA_RULE_KEY)
        // A missing or empty rule leaves the text view with whatever text the layout gives it.
        if (!TextUtils.isEmpty(rule)) {
            tv_sign_up_rule.setText(rule)
        }
    }
}
