/*
 * Gathers the user information for the "my" page: avatar and nickname strings, company, credit,
 * integral and footprint sub-objects, the MyRelatedBean section and a company-teacher flag.
 * Accessors only read or write fields and set no defaults, so any sub-object never set stays null.
 * Serializing this object also serializes the nested MyRelatedBean and its lists.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Describe:我的-用户信息
 */

public class MyUserBean implements Serializable {
    public static final String TAG = "MyUserBean";
    private String avatar;
    private UserCompanyBean company;
    private UserCreditBean credit;
    private FootprintBean footprintBean;
    private UserIntegralBean integral;
    /**
     * Stored unchanged as an int, so a test for 1 and a test for nonzero only differ if some other
     * value is set.
     */
    private int is_company_teacher;//用户是否为企业老师（1/0）
    private MyRelatedBean myRelatedBean;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public UserCompanyBean getCompany() {
        return company;
    }

    public UserCreditBean getCredit() {
        return credit;
    }

    public FootprintBean getFootprintBean() {
        return footprintBean;
    }

    public UserIntegralBean getIntegral() {
        return integral;
    }

    public int getIs_company_teacher() {
        return is_company_teacher;
    }

    public MyRelatedBean getMyRelatedBean() {
        return myRelatedBean;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCompany(UserCompanyBean company) {
        this.company = company;
    }

    public void setCredit(UserCreditBean credit) {
        this.credit = credit;
    }

    public void setFootprintBean(FootprintBean footprintBean) {
        this.footprintBean = footprintBean;
    }

    public void setIntegral(UserIntegralBean integral) {
        this.integral = integral;
    }

    public void setIs_company_teacher(int is_company_teacher) {
        this.is_company_teacher = is_company_teacher;
    }

    public void setMyRelatedBean(MyRelatedBean myRelatedBean) {
        this.myRelatedBean = myRelatedBean;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
