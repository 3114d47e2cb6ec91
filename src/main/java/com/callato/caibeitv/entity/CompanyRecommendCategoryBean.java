/*
 * Serializable wrapper for a CourseBean list; the constructor replaces the initial empty list with
 * the reference it is given.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyRecommendCategoryBean implements Serializable {
	public List<CourseBean> courseList=new ArrayList<CourseBean>();
	public CompanyRecommendCategoryBean(List<CourseBean> courseList){
		this.courseList=courseList;
	}
}
