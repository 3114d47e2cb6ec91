/*
 * String constants naming the comment target values: fragment, target type, id and title, class,
 * course flag, comment permission.
 */
package com.callato.caibeitv.activity

object CommentTargetKeys {

	const val FRAGMENT_ID = "fragment_id"

	const val TARGET_TYPE = "target_type"

	const val TARGET_ID = "target_id"

	const val TARGET_TITLE = "target_title"

	const val CLASS_ID = "class_id"

	const val IS_COURSE = "is_course"

	const val CAN_COMMENT = "can_comment"

}
