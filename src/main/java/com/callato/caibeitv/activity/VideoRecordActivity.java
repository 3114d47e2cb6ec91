/*
 * The user picks photo, video or cancel. For photo or video, onClick creates a content URI with a
 * timestamped file name and launches the camera for result. onActivityResult turns that URI back
 * into a file path and returns it to the caller. outputUri is the state shared between those two
 * steps, so it is also saved and restored with the instance state. Cancelling finishes without
 * setting a result.
 */
package com.callato.caibeitv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.callato.caibeitv.utils.BitmapUtil;
import com.callato.caibeitv.utils.UriUtils;
import com.gartaria.caibeitv.R;

/**
 * 拍照/拍视频 for the training-group chat: takes a photo or records a video with the device's
 * camera and answers RESULT_OK with the file's path in "PATH" (a ".jpg" path is a photo, any other
 * a video).
 */
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    /**
     * This is the content URI the camera app writes into; onActivityResult derives the returned
     * path from it, so it must survive until the result arrives.
     */
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app runs in front, so this activity can be recreated meanwhile. Restoring the
        // saved URI keeps onActivityResult from seeing null.
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable("outputUri");
        }
        setContentView(R.layout.activity_video_record);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_record_video).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outputUri", outputUri);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            // A millisecond timestamp names the file, so each capture gets its own file. The
            // ".jpg" or ".mp4" extension is what lets the caller tell a photo from a video.
            outputUri = UriUtils.getProviderUri(this, System.currentTimeMillis() + ".jpg");
            startActivityForResult(BitmapUtil.buildImageCaptureIntent(outputUri), REQUEST_PHOTO);
        } else if (id == R.id.tv_record_video) {
            outputUri = UriUtils.getProviderUri(this, System.currentTimeMillis() + ".mp4");
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // These flags give the camera app read and write access to the content URI, so it can
            // write the video into it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_VIDEO);
        } else if (id == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled capture are ignored, leaving this screen open for
        // another choice.
        if ((requestCode != REQUEST_PHOTO && requestCode != REQUEST_VIDEO) || resultCode != RESULT_OK) {
            return;
        }
        String path = UriUtils.getPath(this, outputUri);
        // When no file path can be derived from the URI, no result is set and the screen stays
        // open.
        if (path == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("PATH", path);
        setResult(RESULT_OK, result);
        finish();
    }
}
