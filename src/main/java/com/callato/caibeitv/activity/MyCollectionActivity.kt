/*
 * Hosts MyCollectionCourseFragment in main_view. The list and its loading live in that fragment,
 * and this screen adds only the back button.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callato.caibeitv.fragment.MyCollectionCourseFragment
import com.gartaria.caibeitv.R

/**
 * 我的收藏: the courses the user has collected.
 */
class MyCollectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        initBackButton()
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        supportFragmentManager.beginTransaction()
                .add(R.id.main_view, MyCollectionCourseFragment())
                .commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyCollectionActivity::class.java))
        }
    }
}
