// Stand-in for Aliyun face's ZIMCallback (receives the face verification outcome).
package com.aliyun.aliyunface.api;

public interface ZIMCallback {

    boolean response(ZIMResponse response);
}
