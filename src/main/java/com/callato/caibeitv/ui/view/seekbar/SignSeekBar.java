/*
 * Draws a sectioned seek bar and turns touches into values snapped to the nearest section. The
 * range and section count come either from SignConfigBuilder through config or from a
 * SeekBarBuilder through applyConfig; both re-clamp progress and request a new layout. All
 * geometry derives from textSize. Touches map x to a value through valueAt and commit it through
 * moveTo, which notifies the listener only when the value changes.
 */
package com.callato.caibeitv.ui.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over a range cut into equal sections: a track, the part up to the thumb in the
 * progress colour, a tick and a number under each section, and the current value over the
 * thumb. The thumb always stops on a section.
 */
public class SignSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void onStartTrackingTouch(SignSeekBar signSeekBar, int progress, float progressFloat);

        void onStopTrackingTouch(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private float min = 0;
    private float max = 100;
    /**
     * Kept as a float inside min..max; getProgress rounds it for the listeners and for the label
     * over the thumb.
     */
    private float progress = 0;
    private int sectionCount = 10;
    private int textSize = SeekBarUtils.sp2px(14);
    private int trackColor = 0xffdddddd;
    private int progressColor = 0xff2cc17b;
    private int textColor = 0xff666666;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangedListener onProgressChangedListener;
    private boolean dragging;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignConfigBuilder getConfigBuilder() {
        return new SignConfigBuilder(this);
    }

    float getMin() {
        return min;
    }

    float getMax() {
        return max;
    }

    int getSectionCount() {
        return sectionCount;
    }

    void config(SignConfigBuilder builder) {
        min = builder.min;
        // A max not above min becomes min + 1, and a section count below 1 becomes 1, so
        // sectionValue and the draw code never divide by zero.
        max = builder.max > builder.min ? builder.max : builder.min + 1;
        sectionCount = builder.sectionCount > 0 ? builder.sectionCount : 1;
        textSize = builder.textSize;
        progress = clamp(progress);
        requestLayout();
        invalidate();
    }

    /**
     * Takes the range, the current value and the colours of a SeekBarBuilder.
     */
    public void applyConfig(SeekBarBuilder builder) {
        min = builder.getMinValue();
        max = builder.getMaxValue() > min ? builder.getMaxValue() : min + 1;
        // A section count of 0 or less, or a colour of 0, keeps the current setting, so a colour
        // cannot be set to fully transparent this way.
        if (builder.getSectionCount() > 0) {
            sectionCount = builder.getSectionCount();
        }
        if (builder.getTrackColor() != 0) {
            trackColor = builder.getTrackColor();
        }
        if (builder.getProgressColor() != 0) {
            progressColor = builder.getProgressColor();
        }
        if (builder.getTextColor() != 0) {
            textColor = builder.getTextColor();
        }
        progress = clamp(builder.getCurrentValue());
        requestLayout();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    public void setProgress(int progress) {
        // The listener hears fromUser false on every call, even when the clamped value did not
        // change.
        this.progress = clamp(progress);
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(this, getProgress(), this.progress, false);
        }
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float sectionValue() {
        return (max - min) / sectionCount;
    }

    /**
     * Inset by one text size on each side, so the end labels and the thumb fit inside the view.
     */
    private float trackLeft() {
        return getPaddingLeft() + textSize;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - textSize;
    }

    private float thumbRadius() {
        return textSize / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four text heights stack the value label, the thumb and the section labels; the width
        // follows the parent's spec.
        int height = textSize * 4 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) {
            return;
        }
        // Puts the track centre two text sizes below the top padding: one and a half for the value
        // label, plus the thumb radius.
        float centerY = getPaddingTop() + textSize * 1.5f + thumbRadius();
        // Linear map of progress onto the track: with range 0..100, track 40..440 and progress 30,
        // the thumb sits at 160.
        float thumbX = left + (right - left) * (progress - min) / (max - min);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(thumbRadius() / 2);
        paint.setColor(trackColor);
        canvas.drawLine(left, centerY, right, centerY, paint);
        paint.setColor(progressColor);
        canvas.drawLine(left, centerY, thumbX, centerY, paint);

        paint.setTextSize(textSize * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The sectionCount + 1 ticks cover both ends; ticks whose value is at or below progress
        // use the progress colour.
        for (int i = 0; i <= sectionCount; i++) {
            float x = left + (right - left) * i / sectionCount;
            float value = min + sectionValue() * i;
            paint.setColor(value <= progress ? progressColor : trackColor);
            canvas.drawCircle(x, centerY, thumbRadius() / 3, paint);
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(Math.round(value)), x, centerY + thumbRadius() + textSize, paint);
        }

        paint.setColor(progressColor);
        canvas.drawCircle(thumbX, centerY, thumbRadius(), paint);
        paint.setTextSize(textSize);
        canvas.drawText(String.valueOf(getProgress()), thumbX, centerY - thumbRadius() - textSize / 3f, paint);
    }

    private float valueAt(float x) {
        // The track width is floored at 1 so that a collapsed track does not divide by zero.
        float fraction = (x - trackLeft()) / Math.max(trackRight() - trackLeft(), 1);
        float raw = min + fraction * (max - min);
        float step = sectionValue();
        // Snaps to the nearest section, then clamps. With range 0..100, 10 sections and track
        // 40..440, x = 162 gives fraction 0.305, raw 30.5 and 3.05 steps, which rounds to 3 for a
        // value of 30. An x left of the track clamps to min.
        return clamp(min + Math.round((raw - min) / step) * step);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops a scrolling parent from taking over the drag; this is released again on up
                // or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onProgressChangedListener != null) {
                    // Start is reported before the first move, so the listener sees the value from
                    // before the touch.
                    onProgressChangedListener.onStartTrackingTouch(this, getProgress(), progress);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Even a cancel commits the value under its x before the stop callback, and
                    // that callback always reports fromUser true.
                    moveTo(event.getX());
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (onProgressChangedListener != null) {
                        onProgressChangedListener.onStopTrackingTouch(this, getProgress(), progress, true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float value = valueAt(x);
        // Snapped values repeat exactly, so this comparison filters out moves within the same
        // section, and the listener hears only real changes.
        if (value != progress) {
            progress = value;
            invalidate();
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onProgressChanged(this, getProgress(), progress, true);
            }
        }
    }
}
