/*
 * A dialog click listener that ignores every click, for buttons that need no action.
 */
package com.callato.caibeitv.activity

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
