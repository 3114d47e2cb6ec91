package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The chat page's root: it tells its listeners when its size changes, and, since the soft
 * keyboard is what shrinks it, how high the keyboard is (0 once it is gone).
 */
public class ChatView extends RelativeLayout {

    public interface SizeChangedListener {
        void onChatSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface KeyboardChangedListener {
        void onKeyboardHeightChanged(int height);
    }

    private SizeChangedListener sizeChangedListener;
    private KeyboardChangedListener keyboardChangedListener;
    /** The height without the keyboard. */
    private int fullHeight;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public void setKeyboardChangedListener(KeyboardChangedListener keyboardChangedListener) {
        this.keyboardChangedListener = keyboardChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // fullHeight is the tallest height seen. A width change, such as a rotation, resets it to
        // the new height.
        if (h > fullHeight || w != oldw) {
            fullHeight = h;
        }
        if (sizeChangedListener != null) {
            sizeChangedListener.onChatSizeChanged(w, h, oldw, oldh);
        }
        // oldh 0 is the first layout, so nothing is reported. Example: with fullHeight 1800, h
        // 1000 reports 800, since 800 > 450, while h 1700 reports 0.
        if (keyboardChangedListener != null && oldh != 0) {
            int keyboardHeight = fullHeight - h;
            // A shrink of less than a quarter of the page is not the keyboard.
            keyboardChangedListener.onKeyboardHeightChanged(keyboardHeight > fullHeight / 4 ? keyboardHeight : 0);
        }
    }
}
