/*
 * Runnable that, when run, moves the given TradeInterestActivity to item 1; TradeFragment posts it
 * after a delay.
 */
package com.callato.caibeitv.fragment

import com.callato.caibeitv.activity.TradeInterestActivity

internal class DelayedSelectRunnable(private val tradeInterestActivity: TradeInterestActivity) : Runnable {

    override fun run() {
        tradeInterestActivity.setCurrentItem(1)
    }
}
