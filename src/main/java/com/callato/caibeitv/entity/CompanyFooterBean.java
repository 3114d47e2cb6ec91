/*
 * Serializable holder for one public text field, txt, null by default.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CompanyFooterBean implements Serializable {
	public String txt;
}
