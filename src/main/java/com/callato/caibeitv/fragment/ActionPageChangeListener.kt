/*
 * Highlights the indicator image for the selected ViewPager page and switches every other one to
 * the unfocused image, reading the indicator count from a shared mutable int reference.
 */
package com.callato.caibeitv.fragment

import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.gartaria.caibeitv.R
import kotlin.jvm.internal.Ref

class ActionPageChangeListener(private val sum: Ref.IntRef, private val aList: ArrayList<ImageView?>) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        // Only the first sum.element entries are visited, so aList must hold at least that many or
        // indexing throws; null entries are skipped.
        for (i in 0..sum.element - 1) {
            if (i == position) {
                aList[i]?.setImageResource(R.mipmap.home_company_focus)
            } else {
                aList[i]?.setImageResource(R.mipmap.home_company_unfocus)
            }
        }
    }
}
