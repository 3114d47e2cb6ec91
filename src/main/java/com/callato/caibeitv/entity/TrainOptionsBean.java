/*
 * Holds one key and value pair, the element type of TrainingFeedBackBean's options list.
 */
package com.callato.caibeitv.entity;

public class TrainOptionsBean {

    public String key;
    public String value;

}
