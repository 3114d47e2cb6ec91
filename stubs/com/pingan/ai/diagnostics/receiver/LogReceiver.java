// Stand-in for the Pingan face SDK's diagnostics LogReceiver (a broadcast receiver for log
// uploads): it receives nothing.
package com.pingan.ai.diagnostics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
