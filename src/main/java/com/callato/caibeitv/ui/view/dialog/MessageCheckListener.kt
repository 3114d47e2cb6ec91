/*
 * Callback fired once the phone code has been validated successfully.
 */
package com.callato.caibeitv.ui.view.dialog

interface MessageCheckListener {
    fun onCheckSuccess()
}
