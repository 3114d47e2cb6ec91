/*
 * Holds the single key string under which an exam id is passed.
 */
package com.callato.caibeitv.activity

object ExamKeys {

    const val EXAM_ID = "exam_id"

}
