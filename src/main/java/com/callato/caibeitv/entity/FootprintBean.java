/*
 * Pairs an int switch, enable_footprints, with a list of CompanyItemInfo entries, both read and
 * written through plain accessors. The list stays null until it is set, and a constant TAG string
 * is also exposed.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.database.model.CompanyItemInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FootprintBean implements Serializable {
	public static final String TAG = "FootprintBean";
	private int enable_footprints;
	private ArrayList<CompanyItemInfo> footprints;

	public int getEnable_footprints() {
		return this.enable_footprints;
	}

	public ArrayList<CompanyItemInfo> getFootprints() {
		return this.footprints;
	}

	public void setEnable_footprints(int enable_footprints) {
		this.enable_footprints = enable_footprints;
	}

	/**
	 * Keeps the passed list by reference, so later changes to it show through getFootprints.
	 */
	public void setFootprints(ArrayList<CompanyItemInfo> footprints) {
		this.footprints = footprints;
	}
}
