/*
 * Describes one exam item in public fields: identity and text, start and end times, a location
 * with an allowed distance, screen-change and no-operation settings, and visibility flags. Most
 * fields start at Java defaults. The exceptions are examSense, which starts at 1, and is_visible,
 * which starts true.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class ExamItemBean implements Serializable {
	public String id, type;
	public String cover;
	public String title;
	public String companyId;
	public String majorId;
	public String introduction;
	public boolean isMajor;
	public boolean isMajorExamQualified;

	public String address;
	public String cover_thumb;
    public String _app_rule;
    public String _share_url;
	public int join_mode;
	public String qualifiedScore;
	public long start_time;
	public long end_time;
	public int submitCountdown;
	public int noOperation;
	public int changeScreen;
	public int changeScreenTime;
	public boolean isNoOperation = false;
	public boolean isChangeScreen = false;
	/**
	 * Starts at 1 rather than 0, so a bean whose examSense was never assigned reads 1.
	 */
	public int examSense = 1;

	public boolean is_rank_visible;
    public boolean is_ranking_list_visible;
	// 是否扫描二维码考试
	public boolean is_scaned_qr;
	// 持续时间
	public boolean is_short_duration;
	public int short_duration;

	public double latitude;
	public double longitude;
	public int validity_distance;

    public long _start_delay_time;

	public int _icon;
	public boolean is_visible = true;// 是否显示
    public boolean is_multiple_choice_score;//是否是多多选计算分数
	public String information;

}
