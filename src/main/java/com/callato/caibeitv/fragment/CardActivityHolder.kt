/*
 * Holds one process-wide, nullable CardActivity reference that Java callers read and replace
 * through static accessors; passing null clears it.
 */
package com.callato.caibeitv.fragment

import com.callato.caibeitv.activity.CardActivity

object CardActivityHolder {
    private var cardActivity : CardActivity? = null

    @JvmStatic
    fun getCardActivity() : CardActivity? {
        return cardActivity
    }

    @JvmStatic
    fun setCardActivity(cardActivity: CardActivity?) {
        this.cardActivity = cardActivity
    }
}
