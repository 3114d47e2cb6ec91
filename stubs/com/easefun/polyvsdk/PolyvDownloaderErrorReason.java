// Stand-in for Polyv's PolyvDownloaderErrorReason (why a download failed): its cause.
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {

    private final Throwable cause;

    public PolyvDownloaderErrorReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
