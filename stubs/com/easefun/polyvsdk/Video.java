// Stand-in for Polyv's Video (a loaded Polyv cloud video) and its load callback.
package com.easefun.polyvsdk;

import com.easefun.polyvsdk.vo.PolyvVideoVO;

public class Video extends PolyvVideoVO {

    public interface OnVideoLoaded {
        void onloaded(Video video);
    }

    public Video(String vid) {
        super(vid);
    }
}
