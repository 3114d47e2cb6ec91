// Stand-in for Alipay's PayTask (the Alipay pay service): every payment answers unpaid, user
// cancelled (resultStatus 6001). Only a test's own call (setResultForTest) may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String result = "resultStatus={6001};memo={用户取消};result={}";

    public static void setResultForTest(String payResult) {
        result = payResult;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return result;
    }
}
