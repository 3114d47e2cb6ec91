/*
 * Serializable community page data: a show flag, banners, shortcuts, recommended courses, industry
 * news and a default search keyword, all private behind getters and setters.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发现实体类
 */

public class CommunityBean implements Serializable {

	/**
	 * Static, so every instance shares it and it is not part of the serialized state.
	 */
	public static String TAG = "CommunityBean";

	/**
	 * Defaults to 0, the not-shown value, until set.
	 */
	private int status;// 1: 显示 0: 不显示
	private ArrayList<CommunityBannerBean> banners;// 轮播图数据
	private ArrayList<CommunityShortcutBean> shortcuts;
	private ArrayList<CommunityRecommendCourseBean> list;// 课程推荐数据
	private CommunityIndustryBean industry;// 行业动态
	private String search_default_keyword;// 默认搜索词

	public ArrayList<CommunityBannerBean> getBanners() {
		return banners;
	}

	public CommunityIndustryBean getIndustry() {
		return industry;
	}

	public ArrayList<CommunityRecommendCourseBean> getList() {
		return list;
	}

	public String getSearch_default_keyword() {
		return search_default_keyword;
	}

	public ArrayList<CommunityShortcutBean> getShortcuts() {
		return shortcuts;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Keeps the caller's list itself, so later edits to it change what getBanners returns. The
	 * same holds for the other list setters.
	 */
	public void setBanners(ArrayList<CommunityBannerBean> banner) {
		this.banners = banner;
	}

	public void setIndustry(CommunityIndustryBean industry) {
		this.industry = industry;
	}

	public void setList(ArrayList<CommunityRecommendCourseBean> list) {
		this.list = list;
	}

	public void setSearch_default_keyword(String search_default_keyword) {
		this.search_default_keyword = search_default_keyword;
	}

	public void setShortcuts(ArrayList<CommunityShortcutBean> shortcut) {
		this.shortcuts = shortcut;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
