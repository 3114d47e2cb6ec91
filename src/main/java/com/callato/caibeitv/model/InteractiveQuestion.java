/*
 * Serializable model of one interactive question. It holds an id, type, title, image and parse
 * text, plus two lists of answer options, each option with a choose flag.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;
import java.util.List;

public class InteractiveQuestion implements Serializable {
    public long interactiveId;
    public int type;
    public List<QuestionAnswer> answers;
    public String title;
    public String image;
    public String parse;
    public List<QuestionAnswer> data;


    public static class QuestionAnswer implements Serializable {
        public String id;
        public String title;
        public boolean choose;

    }
}
