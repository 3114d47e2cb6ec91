/*
 * Aggregates a user's profile: name and avatar strings, several int flags, nested credit, company,
 * company-teacher, integral and course objects, and three lists. Every accessor stores or returns
 * the reference as given, so nested objects and lists are shared with the caller and stay null
 * until set. The Serializable marker reaches the nested values too. Writing an instance therefore
 * succeeds only if each of their types is serializable.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.database.model.CompanyItemInfo;

import java.io.Serializable;
import java.util.List;

public class UserOneBean implements Serializable {
    /**
     * Holds the simple class name "UserOneBean". Being static, it is not part of any serialized
     * instance; being non-final, it can be reassigned.
     */
    public static String TAG = UserOneBean.class.getSimpleName();

    private String nickname;
    private String avatar;
    private int is_teacher;     //用户是否是讲师
    /**
     * This and the other int flags default to 0 and carry no range check.
     */
    private int enable_footprints;
    private int is_company_teacher;
    private UserCreditBean credit;
    private UserCompanyBean company;
    private UserCompanyTeacherBean company_teacher;
    private UserIntegralBean integral;
    private UserCourseBean course;
    /**
     * powers and footprints share the element type CompanyItemInfo, but they are separate lists
     * with separate accessors.
     */
    private List<CompanyItemInfo> powers;
    private List<CompanyItemInfo> footprints;
    /**
     * Uses its own element type; its accessors sit at the end of the class.
     */
    private List<PersonalPowerBean> personal_powers;

    private int is_guided; //是否是引导提交状态

    public int getIs_guided() {
        return is_guided;
    }

    public void setIs_guided(int is_guided) {
        this.is_guided = is_guided;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getEnable_footprints() {
        return enable_footprints;
    }

    public int getIs_company_teacher() {
        return is_company_teacher;
    }

    public UserCreditBean getCredit() {
        return credit;
    }

    public UserCompanyBean getCompany() {
        return company;
    }

    public UserCompanyTeacherBean getCompany_teacher() {
        return company_teacher;
    }

    public UserIntegralBean getIntegral() {
        return integral;
    }

    public UserCourseBean getCourse() {
        return course;
    }

    public List<CompanyItemInfo> getPowers() {
        return powers;
    }

    public List<CompanyItemInfo> getFootprints() {
        return footprints;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEnable_footprints(int enable_footprints) {
        this.enable_footprints = enable_footprints;
    }

    public void setIs_company_teacher(int is_company_teacher) {
        this.is_company_teacher = is_company_teacher;
    }

    public void setCredit(UserCreditBean credit) {
        this.credit = credit;
    }

    public void setCompany(UserCompanyBean company) {
        this.company = company;
    }

    public void setCompany_teacher(UserCompanyTeacherBean company_teacher) {
        this.company_teacher = company_teacher;
    }

    public void setIntegral(UserIntegralBean integral) {
        this.integral = integral;
    }

    public void setCourse(UserCourseBean course) {
        this.course = course;
    }

    public void setPowers(List<CompanyItemInfo> powers) {
        this.powers = powers;
    }

    public void setFootprints(List<CompanyItemInfo> footprints) {
        this.footprints = footprints;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }

    /**
     * Returns the stored list itself, so edits made through it change this bean.
     */
    public List<PersonalPowerBean> getPersonal_powers() {
        return personal_powers;
    }

    public void setPersonal_powers(List<PersonalPowerBean> personal_powers) {
        this.personal_powers = personal_powers;
    }

}
