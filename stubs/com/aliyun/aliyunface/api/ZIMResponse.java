// Stand-in for Aliyun face's ZIMResponse (the outcome of a face verification): code and reason.
package com.aliyun.aliyunface.api;

public class ZIMResponse {

    public int code;
    public String reason;
}
