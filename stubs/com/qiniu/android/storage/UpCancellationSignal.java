// Stand-in for Qiniu's UpCancellationSignal (asks whether an upload is to be cancelled).
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
