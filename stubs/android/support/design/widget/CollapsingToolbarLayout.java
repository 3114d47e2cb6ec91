// Stand-in for android.support.design.widget.CollapsingToolbarLayout (design library): a
// FrameLayout that draws its title at its bottom left, over its children.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library, the title never shrinks or moves with the app bar offset; it is always white
 * 18sp text, and no title attributes are read.
 */
public class CollapsingToolbarLayout extends FrameLayout {
    private CharSequence mTitle;
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitlePaint.setColor(Color.WHITE);
        mTitlePaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        invalidate();
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTitle != null && mTitle.length() > 0) {
            float x = getPaddingLeft() + 16 * getResources().getDisplayMetrics().density;
            float y = getHeight() - getPaddingBottom() - mTitlePaint.descent() - 8 * getResources().getDisplayMetrics().density;
            canvas.drawText(mTitle, 0, mTitle.length(), x, y, mTitlePaint);
        }
    }
}
