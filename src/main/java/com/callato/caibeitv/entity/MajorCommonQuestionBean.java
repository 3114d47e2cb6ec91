/*
 * Extends BaseMajorBean with a list of common question items and a flag for showing more
 * questions.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

/**
 * @describe 专业常见问题
 */

public class MajorCommonQuestionBean extends BaseMajorBean{
    /**
     * Starts as an empty list, so it can be added to without a null check.
     */
    public ArrayList<MajorCommonQuestionItemBean> questionItemBeans = new ArrayList<>();
    public boolean isMoreQuestion;
}
