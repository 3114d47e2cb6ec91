/*
 * Shows two tabbed pages of exam entries for one target id, plus a scan icon that opens the
 * check-in scanner once camera permission is held. onCreate reads the target id from the launching
 * intent before it builds the pager adapter, because the adapter passes that id into each page's
 * fragment. The scan icon calls the permission method, which either opens the scanner or asks for
 * the camera permission with request code 101.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.fragment.TrainingTestUserFragment
import com.callato.caibeitv.ui.view.TabLayoutUtils
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class TrainingTestPlanActivity : PermissionBaseActivity() {

    /**
     * Stays empty until onCreate copies the TARGET_ID extra into it, and both pager pages read it.
     */
    private var targetId = ""


    /**
     * The annotation's code must match the 101 passed to requestPermissions below, so that
     * EasyPermissions runs this method again once the camera permission is granted.
     */
    @AfterPermissionGranted(101)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            CheckInScannerActivity.start(this)
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "\u626b\u63cf\u4e8c\u7ef4\u7801\u9700\u8981\u76f8\u673a\u6743\u9650", 101, *perms)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_test_plan)
        // This must run before the adapter is set, since the adapter reads targetId when it
        // creates each fragment.
        targetId = intent.getStringExtra(TARGET_ID)
        findViewById<ViewPager>(R.id.view_pager).adapter = Adapter(supportFragmentManager)
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
        TabLayoutUtils.setIndicator(findViewById<TabLayout>(R.id.tab_layout), 20, 20)
        findViewById<ImageView>(R.id.img_scan).setOnClickListener {
            methodRequiresPermission()
        }
    }

    /**
     * This is an inner class so that getItem can read the activity's targetId.
     */
    inner class Adapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            // getCount returns 2, so the else branch only ever serves position 1, which gets type
            // 1; position 0 gets type 0.
            return when (position) {
                0 -> TrainingTestUserFragment.newInstance(0, targetId)
                else -> TrainingTestUserFragment.newInstance(1, targetId)
            }
        }

        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Titles follow the same order as getItem: position 0 uses wait_exam and position 1
            // uses finish_exam.
            return when (position) {
                0 -> getString(R.string.wait_exam)
                else -> getString(R.string.finish_exam)
            }
        }
    }

    companion object {

        private const val TARGET_ID = "target_id"

        @JvmStatic
        fun start(mContext: Context, targetId: String) {
            mContext.startActivity(Intent(mContext, TrainingTestPlanActivity::class.java).apply {
                putExtra(TARGET_ID, targetId)
            })
        }

    }

}
