/*
 * Carries two string values, consume_total and rank, through plain getters and setters; callers
 * convert them to numbers when needed.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class DataAmountBean implements Serializable {
	private String consume_total;
	private String rank;

	public String getConsume_total() {
		return this.consume_total;
	}

	public String getRank() {
		return this.rank;
	}

	public void setConsume_total(String consume_total) {
		this.consume_total = consume_total;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
