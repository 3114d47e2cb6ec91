// Stand-in for Polyv's PolyvQuestionVO (an in-video question): text, type and choices.
package com.easefun.polyvsdk.vo;

import java.util.ArrayList;
import java.util.List;

public class PolyvQuestionVO {

    private String question;
    private int type;
    private List<String> choices = new ArrayList<>();

    public String getQuestion() {
        return question;
    }

    public int getType() {
        return type;
    }

    public List<String> getChoicesList() {
        return choices;
    }

    public List<String> getChoicesList2() {
        return choices;
    }
}
