/*
 * Serializable answer statistics for course interactives. It holds overall answer and right totals
 * and a rate kept as text. It also holds the course interactives, each carrying its list of answer
 * cards.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;
import java.util.List;

public class InteractiveStats implements Serializable {
    public int answerTotal;
    /**
     * Stored as a String, so the rate is shown in whatever format the source supplies rather than
     * being computed from the two totals.
     */
    public String rightRate;
    public int rightTotal;
    public List<InteractiveItem> courseInteractives;

    public static class InteractiveItem implements Serializable {
        public long index;
        public long id;
        public String title;
        public List<InteractiveCard> appCourseInteractiveCards;
    }

    public static class InteractiveCard implements Serializable {
        public String id;
        public String date;
        public String interactive;
        public int answerCount;
        public String type;

    }

}
