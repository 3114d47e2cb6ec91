/*
 * Key strings for passing a library id and its data.
 */
package com.callato.caibeitv.activity

object LibraryKeys {

	const val LIBRARY_ID = "library_id"

	const val DATA = "data"

}
