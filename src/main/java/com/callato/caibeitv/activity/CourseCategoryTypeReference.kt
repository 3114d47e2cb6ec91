/*
 * Declares the fastjson type token for parsing a course-list response into DataBean of
 * CourseCategoryBean.
 */
package com.callato.caibeitv.activity

import com.alibaba.fastjson.TypeReference
import com.callato.caibeitv.entity.CourseCategoryBean
import com.callato.caibeitv.entity.DataBean

internal class CourseCategoryTypeReference : TypeReference<DataBean<CourseCategoryBean>>()
