package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * The version type defaults to 0, which is neither listed value, until it is set.
 */
public class BaseMajorBean implements Serializable {
	
	/**
	 * 1  上课版  mvp课程
	 * 2  训课版 
	 */
	public int type;//版本 

}
