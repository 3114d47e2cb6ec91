/*
 * A chat list that stops growing at 100 dp of height and, once it has reached that cap and been
 * scrolled, fades out its top edge. The fade paint is built in the constructors that take
 * attributes, or lazily on the first measure. A scroll listener turns the fade on once, and each
 * draw pass then masks the top strip over the drawn children.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.callato.caibeitv.utils.DeviceInfoUtil;

/**
 * 增加顶部渐变效果
 */
public class ChatListRecycleView extends RecyclerView {
    private Paint paint;
    private LinearGradient gradient;
    private Xfermode xfermode;
    private final float fadeHeight = 100;
    private int maxHeight = 0;
    private boolean showFade = false;

    private int mode = -1;

    public ChatListRecycleView(Context context) {
        super(context);
        // This constructor does not build the fade; the first onMeasure call does it instead.
        maxHeight = DeviceInfoUtil.dip2px(context, 100);
    }

    public ChatListRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxHeight = DeviceInfoUtil.dip2px(context, 100);

        initFadeEffect();
    }

    public ChatListRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = DeviceInfoUtil.dip2px(context, 100);

        initFadeEffect();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showFade) {
            // Drawn after the children so that DST_IN masks what they painted. It covers only the
            // top 50 px, matching the gradient's span.
            canvas.drawRect(0, 0, getWidth(), 50, this.paint); // cross fade
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the list be shorter than the cap but never taller. With density 2, for
        // example, maxHeight is 200 px, so a list with 500 px of content measures 200 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        // Sets up the fade once, for views built without initFadeEffect.
        if (paint == null) {
            initFadeEffect();
        }
    }

    private void initFadeEffect() {
        // set view to software mode
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Software rendering gives the view its own buffer, so DST_IN masks only this view's
        // pixels and not whatever lies behind it.
        this.paint = new Paint();


        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN); // inverse
        // fade

        paint.setXfermode(xfermode);

        // The gradient runs from transparent at y=0 to opaque black at y=50. Under DST_IN, content
        // at the very top is erased, and it becomes fully visible 50 px down.
        this.gradient = new LinearGradient(0, 0, 0, 50, new int[]{Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);

        // A listener is added on every call. The fade flag is only ever set to true and never
        // cleared.
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!showFade) {
                    // The fade starts only once the list has grown to the cap. A shorter list,
                    // which shows all its content, is never faded.
                    if (getHeight() == maxHeight) {
                        showFade = true;
                    }
                }

            }
        });
    }


}
