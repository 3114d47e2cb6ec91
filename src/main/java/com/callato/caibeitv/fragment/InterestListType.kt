/*
 * Carries the full generic type DataBean<SelectInterestBean> so fastjson can parse responses.
 */
package com.callato.caibeitv.fragment

import com.alibaba.fastjson.TypeReference
import com.callato.caibeitv.entity.DataBean
import com.callato.caibeitv.entity.SelectInterestBean

class InterestListType:TypeReference<DataBean<SelectInterestBean>>()
