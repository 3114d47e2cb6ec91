/*
 * Holds two public display settings, a title flag and an integer type, defaulting to false and 0.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class DiscoverBean implements Serializable {
	//是否显示标题
	public boolean isShowTitle;
	public int discoverType;
}
