package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Signup record. audit_status is an int, so an unset value reads as 0, which is the "in progress"
 * code.
 */
public class ApplyInfoBean implements Serializable {
    /**
     * 报名id
     */
    public String apply_id;
    /**
     * 姓名
     */
    public String real_name;
    /**
     * 公司id
     */
    public String company_id;
    /**
     * 公司名称
     */
    public String company_name;
    /**
     * 部门id
     */
    public String department_id;
    /**
     * 部门
     */
    public String department;
    /**
     * 报名说明
     */
    public String remark;
    /**
     * 审核状态 报名状态 0 报名处理中 1 允许报名 学习时间可以 -1 不允许报名 -2 不允许报名，系统中用户信息不全 -4 需要填写报名信息 -5
     * 上次报名记录已换部门
     */
    public int audit_status;
}
