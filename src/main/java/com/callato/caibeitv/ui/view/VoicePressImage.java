package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The hold-to-talk button: pressing starts a recording, releasing ends it, sliding the finger
 * up out of the button and releasing there cancels it.
 */
public class VoicePressImage extends ImageView {

    /** How far above the button the finger must go to cancel, in dp. */
    private static final int CANCEL_DISTANCE_DP = 50;

    /**
     * onPress and onRelease default to onRecordStart and onRecordEnd, so a listener may implement
     * either pair. Only onCancel must be implemented.
     */
    public interface VoiceListener {
        /** The finger is down: recording starts. */
        default void onPress() {
            onRecordStart();
        }

        /** The finger is up (or the time is up): recording ends and is kept. */
        default void onRelease() {
            onRecordEnd();
        }

        /** Released outside the button: recording ends and is dropped. */
        void onCancel();

        default void onRecordStart() {
        }

        default void onRecordEnd() {
        }
    }

    private VoiceListener voiceListener;
    private boolean pressing;
    private boolean cancelling;

    public VoicePressImage(Context context) {
        super(context);
    }

    public VoicePressImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoicePressImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressing = true;
                cancelling = false;
                setPressed(true);
                if (voiceListener != null) {
                    voiceListener.onPress();
                }
                // Returning true for the down event keeps the following move and up events coming
                // to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressing) {
                    // getY is measured from the button's top, so this holds only when the finger
                    // is more than 50 dp above it. At density 2 that means y < -100 px. Moving
                    // back down clears cancelling again.
                    cancelling = event.getY() < -CANCEL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressing) {
                    if (cancelling) {
                        cancelPress();
                    } else {
                        stopPress();
                    }
                }
                return true;
            // The system took the gesture away, so the recording is dropped, not kept.
            case MotionEvent.ACTION_CANCEL:
                if (pressing) {
                    cancelPress();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void cancelPress() {
        pressing = false;
        cancelling = false;
        setPressed(false);
        if (voiceListener != null) {
            voiceListener.onCancel();
        }
    }

    /**
     * Ends the press from code (e.g. when the longest recording time is reached), as if the
     * finger were lifted on the button.
     */
    public void stopPress() {
        // Once the press has ended, a later finger lift or a second call does nothing, so
        // onRelease runs at most once per press.
        if (!pressing) {
            return;
        }
        pressing = false;
        cancelling = false;
        setPressed(false);
        if (voiceListener != null) {
            voiceListener.onRelease();
        }
    }

    /** Same as stopPress. */
    public void stopRecording() {
        stopPress();
    }

    /** Same as stopPress. */
    public void finishPress() {
        stopPress();
    }
}
