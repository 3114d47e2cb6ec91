/*
 * Holds the single key string, "EXAM_BEAN", used for passing an exam object.
 */
package com.callato.caibeitv.activity

object ExamBeanKeys {

    const val EXAM_BEAN = "EXAM_BEAN"

}
