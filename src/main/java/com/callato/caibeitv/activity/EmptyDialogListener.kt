/*
 * Dialog button listener whose onClick ignores every click, on any dialog.
 */
package com.callato.caibeitv.activity

import android.content.DialogInterface

object EmptyDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

    }

}
