package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * number 题号
 * text 道题目
 * <p>
 * options 题目选项
 * id 该选项的编号
 * text 选项
 * rate 道题占总分数的比例 （满分100分）
 * correct 标示该选项是否为正式答案
 */

public class MeasureBean implements Serializable {

    public String text;//题目
    public String id;
    public String type;//题目类型
    public List<MeasureOptionsBean> optionsBeanList = new ArrayList<>();
}
