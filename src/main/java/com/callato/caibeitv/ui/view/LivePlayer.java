package com.callato.caibeitv.ui.view;

import android.content.Context;

import com.tencent.rtmp.TXLivePlayer;

/**
 * The live room's player: the Tencent live player, playing into the room's video view.
 */
public class LivePlayer extends TXLivePlayer {

    public LivePlayer(Context context) {
        super(context);
    }
}
