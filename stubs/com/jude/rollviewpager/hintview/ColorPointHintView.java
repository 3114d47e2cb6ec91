// Stand-in for RollViewPager's ColorPointHintView: one dot a page, the current one in the focus colour.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jude.rollviewpager.HintView;

/**
 * Draws one dot per page, centred across the width 12dp apart, and draws nothing for fewer than
 * two pages. It ignores the gravity passed to initView, where the library aligns its dots by it.
 */
public class ColorPointHintView extends View implements HintView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int focusColor;
    private final int normalColor;
    private int length;
    private int current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    @Override
    public void initView(int length, int gravity) {
        this.length = length;
        invalidate();
    }

    @Override
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (length <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 12 * density;
        float x = (getWidth() - gap * (length - 1)) / 2f;
        for (int i = 0; i < length; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
