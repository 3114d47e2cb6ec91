package com.callato.caibeitv.jobs;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;

/** The device's microphone (a shadow a test names in its @Config): what it records lands in the recorder's output file. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    @Implementation
    @Override
    protected void start() {
        // Writes 1600 zero bytes after the real start, so the output file exists and is not empty;
        // it is not valid audio. A failed write fails start.
        super.start();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[1600]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
