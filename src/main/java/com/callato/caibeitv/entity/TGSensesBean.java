package com.callato.caibeitv.entity;

/**
 * One selectable option. isDisable and isCheck are independent flags, so the class does not stop a
 * disabled entry from being checked.
 */
public class TGSensesBean {

    public String title; //标题
    public String desc; //描述
    public String value; //值
    public boolean isCheck; // 是否选中
    public boolean isDisable; // 是否禁用
    public String remind; //难度提示

}
