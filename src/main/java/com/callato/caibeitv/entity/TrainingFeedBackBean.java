/*
 * Describes one feedback form control together with the answer recorded for it.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;
import java.util.List;

public class TrainingFeedBackBean {

    /**
     * selectScorePosition and selectRadioId both start at this negative value, which cannot be a
     * list position. To test for it, compare against this constant, not against 0 or -1.
     */
    public static final int NORMAL_SELECT = -100;
    public String id;//表单控件ID，提交表单时表单控件的键名
    public String title;//表单控件名称
    public String type;//表单控件的类型
    public String desc;//单行文字等样式的描述
    public List<TrainOptionsBean> options = new ArrayList<>();//表单选项
    public boolean isRequired;
    public int selectScorePosition = NORMAL_SELECT;//星星记录
    public int selectRadioId = NORMAL_SELECT;//单选、多选记录
    /**
     * Starts as an empty string rather than null.
     */
    public String editTxt = "";//多选题回答的
    public boolean isScore;
    public int scoreTmp;
}
