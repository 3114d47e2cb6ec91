/*
 * Carries a float value together with subjective-answer length limits and their display strings,
 * all as public fields.
 */
package com.callato.caibeitv.entity;

/**
 * 主观题 评论传过去Bean
 */
public class QuestionResultComment {
    /**
     * A float that reads 0.0 until assigned.
     */
    public float value;
    
    /**
     * The same start and end fields as QuestionBean, kept here as separate copies.
     */
    public int    start;
    public int    end;
    /**
     * 主观题开始答案描述(主观题答案最少个字)
     */
    public String minStr;
    /**
     * 主观题最大答案描述(主观题答案最多个字)
     */
    public String maxStr;
}
