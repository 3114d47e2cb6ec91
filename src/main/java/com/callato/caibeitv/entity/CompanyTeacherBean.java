/*
 * Serializable wrapper for a LecturerBean list, which the constructor sets to its argument,
 * replacing the initial empty list.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyTeacherBean implements Serializable {
	public List<LecturerBean> lecturerList=new ArrayList<LecturerBean>();
	public CompanyTeacherBean(List<LecturerBean> lecturerList){
		this.lecturerList=lecturerList;
	}
}
