/*
 * Carries one public exam id string, which is null until assigned.
 */
package com.callato.caibeitv.entity;

public class EventForceSubmitBean {
	// 考试的examid
	public String examid;
}
