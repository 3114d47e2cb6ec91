/*
 * Binds fastjson's generic type token to a DataBean of StationLevelBean, so responses parse with
 * their element type.
 */
package com.callato.caibeitv.fragment

import com.alibaba.fastjson.TypeReference
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.StationLevelBean

class StationLevelTypeReference : TypeReference<DataBean<StationLevelBean>>()
