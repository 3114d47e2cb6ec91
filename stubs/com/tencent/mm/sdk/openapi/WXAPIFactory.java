// Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it: WeChat is not
// installed, nothing is sent, and a pay answer handed to the app says the user cancelled. Only a
// test's own call (setPayAnswerForTest) may set another answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static volatile int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static void setPayAnswerForTest(int errCode) {
        payAnswer = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                handler.onResp(new BaseResp(ConstantsAPI.COMMAND_PAY_BY_WX, payAnswer));
                return true;
            }
        };
    }
}
