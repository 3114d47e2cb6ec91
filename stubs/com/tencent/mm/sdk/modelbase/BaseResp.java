// Stand-in for the WeChat SDK's BaseResp (the WeChat app's answer to a request): its error code
// and the type of the request it answers.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;

    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }
}
