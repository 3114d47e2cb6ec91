/*
 * Draws a vertical strip of letters with one highlighted and turns touches into a selected index
 * for a listener. Slot height is the view height divided by the letter count, cached on the first
 * draw with a non-zero size, and touch Y is divided by the same value. After the finger lifts,
 * setSelectedIndex calls are ignored for 500 ms so they cannot move the highlight off the touched
 * letter.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gartaria.caibeitv.R;

public class LetterView extends View {
    public static final int COLOR_BACKGROUND = 0x00000000;
    public static final int COLOR_CLEAR = 0x00000000;
    public static final int COLOR_SELECTED = 0xff000000;
    public static final int COLOR_NORMAL = 0x66000000;
    public static final int DEFAULT_PADDING = (int) (20 * 2.5);

    private Paint paint;

    private String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private OnLetterChangeListener letterChangeListener;

    private int viewWidth, viewHeight;

    private boolean ignoreSelection = false;

    private int selectedIndex = 0;

    private int letterHeight;

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            // For example, a 540-pixel view with the 27 default letters gives 20-pixel slots.
            letterHeight = viewHeight / letters.length();
        }
        for (int i = 0; i < letters.length(); i++) {

            if (selectedIndex == i)
                paint.setColor(COLOR_SELECTED);
            else
                paint.setColor(COLOR_NORMAL);

            // Places each letter a third of the free width from the left edge rather than centring
            // it.
            float tX = (viewWidth - paint.measureText(letters.charAt(i) + "")) / 3;

            // The baseline sits at the bottom of slot i: 20-pixel slots put letter 0 at y 20 and
            // letter 1 at y 40.
            int tY = letterHeight * i + letterHeight;
            canvas.drawText(letters.charAt(i) + "", tX, tY, paint);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With 20-pixel slots a touch at y 95 selects index 4. Positions above or below the strip
        // clamp to the first or last letter.
        selectedIndex = (int) (event.getY() / letterHeight);
        if (selectedIndex < 0)
            selectedIndex = 0;
        if (selectedIndex > letters.length() - 1) {
            selectedIndex = letters.length() - 1;
        }

        // The listener is called on every touch event, including moves, not only on down.
        if (letterChangeListener != null)
            letterChangeListener.onLetterSelected(selectedIndex);

        invalidate();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(COLOR_CLEAR);
                break;
            case MotionEvent.ACTION_UP:
                setBackgroundColor(COLOR_BACKGROUND);
                ignoreSelection = true;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ignoreSelection = false;
                    }
                }, 500);

                if (letterChangeListener != null)
                    letterChangeListener.onTouchEnd();
                break;
        }

        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    /**
     * 设置字母表的内容
     *
     * @param letters
     */
    public void setLetters(String letters) {
        this.letters = letters;
    }

    public interface OnLetterChangeListener {
        public void onLetterSelected(int index);

        public void onTouchEnd();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener letterChangeListener) {
        this.letterChangeListener = letterChangeListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (ignoreSelection)
            return;

        this.selectedIndex = selectedIndex;
        this.invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        int width = (int) getResources().getDimension(R.dimen.friend_letterview_text_size);
        paint.setTextSize(width);
    }

    public void setIncludeHash(boolean includeHash) {
        // Passing true leaves the current letters as they are rather than restoring the hash.
        if (!includeHash)
            letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    }
}
