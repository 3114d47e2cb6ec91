/*
 * Holds the outcome of a QR-code action in public fields that callers read and write directly,
 * with no accessors.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * 二维码返回实体类
 */
public class QRcodeActionBean implements Serializable {
    public String type;
    public String url; //完整url,如果type是lottery,为抽奖id
    public String token; //token，用于使用webapi_add_class_user添加用户到班级。参加班级的api一定要带此token
    public String qr_token;//qr token
    public boolean is_safe;//是否安全
    public String reminder;//不安全的提示
    
    
    /**
     * An int flag, so it reads 0 unless assigned.
     */
    public int    sign_enable; // 是否开启签到功能,0:不开启,1:开启
    public String sign_type; //type为sign,返回签到类型
    public String sign_id; //签到id,如果type为sign,返回用于webapi_classroom_action,返回同样message
    /**
     * Also an int: unassigned, it reads 0.
     */
    public int    status;//状态,0表示失败,1表示成功
    public String message;//提示信息
    
    /**
     * The only field here with no comment. It is a plain public String, null until assigned.
     */
    public String text;
}
