/*
 * Holds the single key string under which a type value is passed.
 */
package com.callato.caibeitv.activity

object TypeKeys {

    const val TYPE = "type"

}
