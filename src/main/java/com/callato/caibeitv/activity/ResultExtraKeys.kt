/*
 * Key strings for returning a result's id, path, name and id path.
 */
package com.callato.caibeitv.activity

object ResultExtraKeys {

    const val EXTRA_RESULT_ID_PATH = "extra_result_id_path"

    const val EXTRA_RESULT_PATH = "extra_result_path"

    const val EXTRA_RESULT_NAME = "extra_result_name"

    const val EXTRA_RESULT_ID = "extra_result_id"

}
