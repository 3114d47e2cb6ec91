package com.callato.caibeitv.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.callato.caibeitv.ui.view.dialog.MessageCheckDialog;
import com.callato.caibeitv.ui.view.dialog.MessageCheckListener;
import com.gartaria.caibeitv.R;

/**
 * A check point in the middle of a project's video or live class: playback has stopped, a tip
 * says the learner must prove presence, and the project's verification runs; only when it
 * passes does the listener hear onCheckSuccess (and playback go on).
 */
public class PictureCheckPoint {

    private final Activity activity;
    private final String projectId;
    private final MessageCheckListener listener;

    /**
     * type and index name the project's rule that fired; the verification is the same for all.
     */
    public PictureCheckPoint(Activity activity, String projectId, int type, int index, MessageCheckListener listener) {
        this.activity = activity;
        this.projectId = projectId;
        this.listener = listener;
    }

    /**
     * The tip; it cannot be closed except by starting the verification.
     */
    public void showTipsDialog() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(R.string.views_check_point_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new MessageCheckDialog(activity, projectId, listener).startCheck();
                    }
                })
                .show();
    }
}
