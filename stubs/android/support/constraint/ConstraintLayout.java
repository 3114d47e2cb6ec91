// Stand-in for android.support.constraint.ConstraintLayout (constraint-layout): places each child
// by its side constraints (left/right/start/end/top/bottom to the parent or to a sibling, with
// margins, bias and 0dp = fill between the constraints); an unconstrained side starts at the padding.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike ConstraintLayout, this stub reads only side constraints and the two biases, so chains,
 * guidelines, dimension ratios, baselines, gone margins and circular constraints have no effect,
 * and start and end always act as left and right whatever the layout direction.
 */
public class ConstraintLayout extends ViewGroup {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0;
        int maxH = 0;
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(childSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                    childSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
            maxW = Math.max(maxW, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxH = Math.max(maxH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // Unlike ConstraintLayout, a wrap_content size here is the largest single child plus its
        // margins and the padding, not the extent of the solved constraints, so children placed
        // side by side can run past the edge.
        int width = resolveSize(Math.max(maxW + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(maxH + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        solve(true, width);
        solve(false, height);
    }

    private static int childSpec(int parentSpec, int used, int dimension) {
        if (dimension == 0) {
            dimension = LayoutParams.WRAP_CONTENT;
        }
        return getChildMeasureSpec(parentSpec, used, dimension);
    }

    /** Resolves the start of every child along one axis, re-measuring 0dp children to fill. */
    private void solve(boolean horizontal, int parentSize) {
        int n = getChildCount();
        boolean[] done = new boolean[n];
        int padStart = horizontal ? getPaddingLeft() : getPaddingTop();
        int padEnd = parentSize - (horizontal ? getPaddingRight() : getPaddingBottom());
        for (int i = 0; i < n; i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (horizontal) {
                lp.resolvedLeft = LayoutParams.UNSET_POSITION;
            } else {
                lp.resolvedTop = LayoutParams.UNSET_POSITION;
            }
        }
        for (int pass = 0; pass <= n; pass++) {
            boolean progress = false;
            for (int i = 0; i < n; i++) {
                View child = getChildAt(i);
                if (done[i] || child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int[] startAnchor = horizontal ? lp.leftAnchor() : new int[]{lp.topToTop, lp.topToBottom};
                int[] endAnchor = horizontal ? lp.rightAnchor() : new int[]{lp.bottomToTop, lp.bottomToBottom};
                Integer s = anchor(startAnchor[0], startAnchor[1], padStart, padEnd, horizontal);
                Integer e = anchor(endAnchor[0], endAnchor[1], padStart, padEnd, horizontal);
                boolean hasS = startAnchor[0] != LayoutParams.UNSET || startAnchor[1] != LayoutParams.UNSET;
                boolean hasE = endAnchor[0] != LayoutParams.UNSET || endAnchor[1] != LayoutParams.UNSET;
                if (hasS && s == null || hasE && e == null) {
                    if (pass < n) {
                        continue;
                    }
                    hasS = s != null;
                    hasE = e != null;
                }
                int mStart = horizontal ? lp.leftMargin : lp.topMargin;
                int mEnd = horizontal ? lp.rightMargin : lp.bottomMargin;
                int size = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
                int start;
                if (hasS && hasE) {
                    if ((horizontal ? lp.width : lp.height) == 0) {
                        size = Math.max(0, e - mEnd - s - mStart);
                        int exact = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                        if (horizontal) {
                            child.measure(exact, MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                        } else {
                            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), exact);
                        }
                    }
                    float bias = horizontal ? lp.horizontalBias : lp.verticalBias;
                    start = s + mStart + Math.round(bias * (e - mEnd - s - mStart - size));
                } else if (hasE) {
                    start = e - mEnd - size;
                } else {
                    start = (hasS ? s : padStart) + mStart;
                }
                if (horizontal) {
                    lp.resolvedLeft = start;
                } else {
                    lp.resolvedTop = start;
                }
                done[i] = true;
                progress = true;
            }
            if (!progress && pass < n) {
                pass = n - 1;
            }
        }
    }

    /** The coordinate a side is tied to: [toSameSide, toOppositeSide] of the parent (id 0) or a sibling. */
    private Integer anchor(int toStartOfTarget, int toEndOfTarget, int padStart, int padEnd, boolean horizontal) {
        if (toStartOfTarget != LayoutParams.UNSET) {
            return edge(toStartOfTarget, true, padStart, padEnd, horizontal);
        }
        if (toEndOfTarget != LayoutParams.UNSET) {
            return edge(toEndOfTarget, false, padStart, padEnd, horizontal);
        }
        return null;
    }

    private Integer edge(int id, boolean startEdge, int padStart, int padEnd, boolean horizontal) {
        if (id == LayoutParams.PARENT_ID) {
            return startEdge ? padStart : padEnd;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getId() == id) {
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                int pos = horizontal ? lp.resolvedLeft : lp.resolvedTop;
                // A GONE sibling is skipped by solve and never gets a position, so a side tied to
                // it stays unresolved and is dropped on the last pass; ConstraintLayout instead
                // keeps the constraint and treats the gone widget as a point.
                if (pos == LayoutParams.UNSET_POSITION) {
                    return null;
                }
                return startEdge ? pos : pos + (horizontal ? v.getMeasuredWidth() : v.getMeasuredHeight());
            }
        }
        return startEdge ? padStart : padEnd;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.resolvedLeft, lp.resolvedTop, lp.resolvedLeft + child.getMeasuredWidth(),
                    lp.resolvedTop + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        static final int UNSET_POSITION = Integer.MIN_VALUE;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int startToStart = UNSET;
        public int startToEnd = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;
        int resolvedLeft = UNSET_POSITION;
        int resolvedTop = UNSET_POSITION;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name == null || !name.startsWith("layout_constraint")) {
                    continue;
                }
                String key = name.substring("layout_constraint".length());
                if (key.endsWith("_bias")) {
                    float bias = attrs.getAttributeFloatValue(i, 0.5f);
                    if (key.startsWith("Horizontal")) {
                        horizontalBias = bias;
                    } else {
                        verticalBias = bias;
                    }
                    continue;
                }
                int target = attrs.getAttributeResourceValue(i, PARENT_ID);
                switch (key) {
                    case "Left_toLeftOf": leftToLeft = target; break;
                    case "Left_toRightOf": leftToRight = target; break;
                    case "Right_toLeftOf": rightToLeft = target; break;
                    case "Right_toRightOf": rightToRight = target; break;
                    case "Start_toStartOf": startToStart = target; break;
                    case "Start_toEndOf": startToEnd = target; break;
                    case "End_toStartOf": endToStart = target; break;
                    case "End_toEndOf": endToEnd = target; break;
                    case "Top_toTopOf": topToTop = target; break;
                    case "Top_toBottomOf": topToBottom = target; break;
                    case "Bottom_toTopOf": bottomToTop = target; break;
                    case "Bottom_toBottomOf": bottomToBottom = target; break;
                    default: break;
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        int[] leftAnchor() {
            return leftToLeft != UNSET || leftToRight != UNSET ? new int[]{leftToLeft, leftToRight}
                    : new int[]{startToStart, startToEnd};
        }

        int[] rightAnchor() {
            return rightToLeft != UNSET || rightToRight != UNSET ? new int[]{rightToLeft, rightToRight}
                    : new int[]{endToStart, endToEnd};
        }
    }
}
