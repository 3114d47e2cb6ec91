/*
 * Describes one check point by target, sub-target, target type, company, id and an integer delay,
 * held in public fields.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class EventCheckPoint implements Serializable {
	public String target;
	public String sub_target;
	public String target_type;
	public int delay_time;
	public String company;
	public String id;

	/**
	 * Joins every field as "name:value" with three-space separators; for example, delay_time 5
	 * prints "delay_time:5", and a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "target:" + target + "   sub_target:" + sub_target + "   delay_time:" + delay_time + "   target_type:" + target_type + "   company:" + company + "   id:" + id;
	}
}
