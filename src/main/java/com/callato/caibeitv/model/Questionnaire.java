/*
 * Serializable model of a course's interactive questions. It holds flags, a materials collection
 * id, and a list of question entries with timing and skip settings.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;
import java.util.List;

/**
 * Describe：课程互动题目
 */

public class Questionnaire implements Serializable {
    public int isInteractive;
    public String materialsCollectionId;
    public int isQuestion;
    public List<QuestionnaireItem> questions;


    public static class QuestionnaireItem implements Serializable {
        /**
         * The question id is a String here, whereas InteractiveQuestion uses a long interactiveId.
         */
        public String interactiveId;
        public int answerTime;
        public int returnTime;
        public int isSkip;
    }

}
