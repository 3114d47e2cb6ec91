// Stand-in for Polyv's ijk OnPreparedListener (the video is ready to play).
package com.easefun.polyvsdk.ijk;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;

public interface OnPreparedListener {

    void onPrepared(IMediaPlayer mp);
}
