/*
 * Shows a single KonwledgeBean in a KnowledgeMapLayout that cannot be clicked, opened with a
 * shared-element transition. startWithTransition serializes the bean into the intent under
 * EXTRA_KONWLEDGE, and onCreate casts it back. For this reason the extra must be present and must
 * hold a KonwledgeBean.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.KonwledgeBean
import com.callato.caibeitv.ui.view.KnowledgeMapLayout

class LibMapActivity : BaseActivity() {

    private var mKonwledge: KonwledgeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_map)
        mKonwledge = intent.getSerializableExtra(EXTRA_KONWLEDGE) as KonwledgeBean
        // The layout is reset and made non-clickable before it receives the data.
        findViewById<KnowledgeMapLayout>(R.id.know_map_layout).reset()
        findViewById<KnowledgeMapLayout>(R.id.know_map_layout).setCanClick(false)
        findViewById<KnowledgeMapLayout>(R.id.know_map_layout).setData(mKonwledge!!)
    }

    companion object {
        const val EXTRA_KONWLEDGE = "konwledge"

        fun startWithTransition(activity: Activity, konwledge: KonwledgeBean, view: View) {
            // The given view is paired with the transition name "know_map_layout" for the scene
            // animation.
            val transitionCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "know_map_layout")
            val intent = Intent()
            intent.setClass(activity, LibMapActivity::class.java)
            intent.putExtra(EXTRA_KONWLEDGE, konwledge)
            ContextCompat.startActivity(activity, intent, transitionCompat.toBundle())
        }
    }
}
