// Stand-in for Tencent LiteAV's TXLivePlayConfig (live player settings; none are set by the app).
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
