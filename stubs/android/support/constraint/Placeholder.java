// Stand-in for android.support.constraint.Placeholder (constraint-layout): a slot that shows
// another view of the same parent (app:content or setContentId): it takes that view's size, and that view is
// moved onto the slot's place when the parent lays them out.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike Placeholder in ConstraintLayout, this stub takes no part in the constraint solve: it only
 * copies its content's measured size and moves that view afterwards.
 */
public class Placeholder extends View {
    private int mContentId = -1;
    private View mContent;

    public Placeholder(Context context) {
        super(context);
    }

    public Placeholder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Placeholder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            mContentId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "content", -1);
        }
    }

    public void setContentId(int id) {
        if (mContentId == id) {
            return;
        }
        mContentId = id;
        mContent = null;
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                Placeholder other = parent.getChildAt(i) instanceof Placeholder ? (Placeholder) parent.getChildAt(i) : null;
                if (other != null && other != this && other.mContentId == id) {
                    other.mContentId = -1;
                    other.mContent = null;
                    other.requestLayout();
                }
            }
        }
        requestLayout();
    }

    public int getContentId() {
        return mContentId;
    }

    public View getContent() {
        if (mContent == null && mContentId != -1 && getParent() instanceof ViewGroup) {
            mContent = ((ViewGroup) getParent()).findViewById(mContentId);
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContent();
        if (content != null && content.getVisibility() != GONE) {
            if (content.getMeasuredWidth() == 0 && content.getMeasuredHeight() == 0) {
                content.measure(widthMeasureSpec, heightMeasureSpec);
            }
            setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getContent();
        if (content != null && content.getParent() == getParent()) {
            final int l = left;
            final int t = top;
            final View v = content;
            // The content is moved by a posted call, so it keeps its own place until that runs,
            // and each later layout of the parent puts it back there before this moves it again.
            post(new Runnable() {
                @Override
                public void run() {
                    v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
                }
            });
        }
    }
}
