/*
 * Wraps a banner list behind a getter and setter. The list is null until set and is stored without
 * copying.
 */
package com.callato.caibeitv.entity;

import java.util.List;

/**
 * 社区轮播数据实体类
 */
public class CommunityBannerDataBean {
    private List<CommunityBannerBean> bannerDatas;

    public List<CommunityBannerBean> getBannerDatas() {
        return bannerDatas;
    }

    public void setBannerDatas(List<CommunityBannerBean> bannerDatas) {
        this.bannerDatas = bannerDatas;
    }
}
