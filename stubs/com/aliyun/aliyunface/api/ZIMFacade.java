// Stand-in for Aliyun face's ZIMFacade (the face verification service): no camera and no cloud,
// so a verification never passes by itself: it answers "user cancelled" (code 1003). Only a
// test's own call (setResponseForTest) may set another answer. The device meta info is empty.
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacade {

    private static volatile int answerCode = 1003;
    private static volatile String answerReason = "user cancelled";

    public static void setResponseForTest(int code, String reason) {
        answerCode = code;
        answerReason = reason;
    }

    public static String getMetaInfos(Context context) {
        return "{}";
    }

    ZIMFacade() {
    }

    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = answerCode;
        response.reason = answerReason;
        callback.response(response);
    }
}
