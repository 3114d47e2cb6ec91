package com.callato.caibeitv.activity

import com.alibaba.fastjson.TypeReference
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.ProjectClassifyBean

/**
 * 构建分类数据成 DataBean<ProjectClassifyBean>
 */
class ClassifyDataTypeRef internal constructor() : TypeReference<DataBean<ProjectClassifyBean>>()
