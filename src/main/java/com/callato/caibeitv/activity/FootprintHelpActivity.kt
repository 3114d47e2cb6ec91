/*
 * Opens a static help screen with no extras. onCreate only sets the layout and styles the status
 * bar.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartaria.caibeitv.R
import kotlinx.android.synthetic.main.activity_footprint_help.*

class FootprintHelpActivity : BaseOneActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FootprintHelpActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_footprint_help)
        // This runs after setContentView so that tb_title is already inflated. It asks for dark
        // status-bar icons and passes that view to barHelper.
        barHelper.statusBarDarkFont(true).statusBarView(tb_title).init()
    }
}
