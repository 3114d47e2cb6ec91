// Stand-in for Polyv's IPolyvOnQuestionListener (in-video questions popping up and answered).
package com.easefun.polyvsdk.video.listener;

import com.easefun.polyvsdk.vo.PolyvQuestionVO;

public interface IPolyvOnQuestionListener {

    void onPopUp(PolyvQuestionVO questionVO);

    void onAnswerResult(boolean isCorrect, PolyvQuestionVO questionVO, String correctAnswer, int lockTime);

    void onSkipCallback(PolyvQuestionVO questionVO);
}
