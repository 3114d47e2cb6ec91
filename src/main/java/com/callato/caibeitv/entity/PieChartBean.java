package com.callato.caibeitv.entity;

/**
 * 饼图数据
 */

public class PieChartBean {
    public String label;//名称
    /**
     * A raw value; percent is kept as a preformatted string, not computed from it.
     */
    public float value ;//数字 allScore
    public String color ;//颜色
    public boolean isCheck;//是否选中
    public String percent ;//百分比
}
