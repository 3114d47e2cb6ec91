/*
 * Declares the fastjson type token for parsing a category-tree response into DataBean of
 * CourseClassifyBean.
 */
package com.callato.caibeitv.activity

import com.alibaba.fastjson.TypeReference
import com.callato.caibeitv.entity.CourseClassifyBean
import com.callato.caibeitv.entity.DataBean

internal class CourseClassifyTypeReference : TypeReference<DataBean<CourseClassifyBean>>()
