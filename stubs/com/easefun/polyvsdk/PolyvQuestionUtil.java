// Stand-in for Polyv's PolyvQuestionUtil: the question text is handed back as it is (no question
// markup comes from the cloud here).
package com.easefun.polyvsdk;

public class PolyvQuestionUtil {

    public static String parseQA2(String question) {
        return question;
    }
}
