/*
 * Serializable wrapper holding CompanyTemplet4Bean items, the same item type CompanyTemplet4
 * holds; the constructor's list replaces the initial empty one.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyTemplet5 implements Serializable {
	public List<CompanyTemplet4Bean> courseList=new ArrayList<CompanyTemplet4Bean>();
	public CompanyTemplet5(List<CompanyTemplet4Bean> courseList){
		this.courseList=courseList;
	}
}
