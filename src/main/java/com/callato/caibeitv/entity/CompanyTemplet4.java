/*
 * Serializable wrapper for a CompanyTemplet4Bean list; the constructor's argument, even null,
 * replaces the initial empty list.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyTemplet4 implements Serializable {
	public List<CompanyTemplet4Bean> courseList=new ArrayList<CompanyTemplet4Bean>();
	public CompanyTemplet4(List<CompanyTemplet4Bean> courseList){
		this.courseList=courseList;
	}
}
