/*
 * A stateless shared button handler that closes the clicked dialog and ignores a null dialog.
 */
package com.callato.caibeitv.activity

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
