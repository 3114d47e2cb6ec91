// Stand-in for Polyv's media SDK IMediaPlayer (the decoder behind the Polyv/ijk video views): only
// the type and its listener interfaces; there is no decoder.
package com.easefun.polyv.mediasdk.player;

public interface IMediaPlayer {

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
