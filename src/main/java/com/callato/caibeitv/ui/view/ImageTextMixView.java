/*
 * Shows text with an image in front of it by turning the text into a span string whose leading
 * placeholder is drawn as the drawable. Size and image come from XML attributes or
 * setImageDrawable. Each change resizes the drawable and re-sets the current text, which the
 * overridden setText rebuilds with the image span. The nested span centres the image in the line
 * and sizes the line to the image.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.gartaria.caibeitv.R;

public class ImageTextMixView extends android.support.v7.widget.AppCompatTextView {
    /**
     * 前缀文本
     */
    private String prefix = "*#* ";
    /**
     * 图片宽
     */
    private int drawableWidth = 0;
    /**
     * 图片高
     */
    private int drawableHeight = 0;
    /**
     * 图片
     */
    private Drawable drawable;

    public ImageTextMixView(Context context) {
        super(context);

        initAttributes(null);
    }

    public ImageTextMixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    public ImageTextMixView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (null != attrs) {
            // Indexes follow the attribute order in R.styleable.ImageTextMixView: 1 is read as the
            // width, 0 as the height and 2 as the drawable. Missing sizes default to 0.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextMixView);
            drawableWidth = (int) ta.getDimension(1, 0);
            drawableHeight = (int) ta.getDimension(0, 0);
            drawable = ta.getDrawable(2);
            ta.recycle();
        }

        applyDrawableBounds();
    }

    /**
     * 设置图片的宽高
     */
    private void applyDrawableBounds() {
        if (drawable != null) {
            // Both sizes must be non-zero to be used: width 40 with height 0 falls back to the
            // drawable's minimum width and height.
            if (drawableWidth != 0 && drawableHeight != 0) {
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            } else {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }

        //重新赋值，以设置图片位置
        this.setText(getText());
    }

    /**
     * 设置图片资源
     *
     * @param d
     */
    public void setImageDrawable(Drawable d) {
        drawable = d;
        //更新图片宽高
        applyDrawableBounds();
    }

    /**
     * 设置图片资源
     *
     * @param resId
     */
    public void setImageDrawable(int resId) {
        drawable = ContextCompat.getDrawable(getContext(), resId);
        //更新图片宽高
        applyDrawableBounds();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // toString() drops any spans the incoming text carried, including an earlier image span,
        // before a new one is added.
        if (!TextUtils.isEmpty(text) && drawable != null) {
            CharSequence str = buildMixedText(text.toString());
            super.setText(str, type);
        } else {
            super.setText(text, type);
        }
    }

    /**
     * 清空添加的图片
     */
    public void clearImage() {
        drawable = null;
    }

    /**
     * 图文并茂
     *
     * @param text
     * @return
     */
    private CharSequence buildMixedText(String text) {
        //如果有前缀，先清除前缀
        if (text.startsWith(prefix)) {
            // Re-set text such as getText() already begins with the prefix, so it is stripped
            // first. String.replace removes every occurrence, not only the leading one.
            text = text.replace(prefix, "");
        }
        String imageTag = prefix;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        //通过CenteredImageSpan实现图片根据文字居中，并重设图片位置
        CenteredImageSpan is = new CenteredImageSpan(drawable);
        ssb.append(imageTag);
        ssb.append(text);
        // With prefix "*#* " the span covers indices 0 to 3, so "*#*" is drawn as the image.
        ssb.setSpan(is, 0, imageTag.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;

    }

    /**
     * 通过CenteredImageSpan实现图片根据文字居中，并重设图片位置
     */
    public class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // With top 0, bottom 60 and a 40-pixel-high drawable, transY = (60 - 40) / 2 + 0 = 10,
            // which centres the image in the line.
            int transY = 0;
            // 将ImageSpan放在text中间
            transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

            // 画ImageSpan
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                //改变ImageSpan Range 及位置
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                int fontHeight = (fontMetrics.bottom - fontMetrics.top);
                int drHeight = rect.bottom - rect.top;
                int drHeightHarf = drHeight / 2;

                // A quarter of the font height; it lifts the image above the centre line.
                int fontHeightQuarter = fontHeight / 4;

                // With a 40-pixel drawable and a 32-pixel font, half is 20 and quarter is 8. That
                // gives ascent -28 and descent 12, so the line is 40 pixels tall with the image
                // mostly above the baseline.
                fm.ascent = -(drHeightHarf + fontHeightQuarter);
                fm.top = fm.ascent;
                fm.descent = drHeightHarf - fontHeightQuarter;
                fm.bottom = fm.descent;
            }
            // The drawable's right bound becomes the placeholder's width.
            return rect.right;
        }
    }

}
