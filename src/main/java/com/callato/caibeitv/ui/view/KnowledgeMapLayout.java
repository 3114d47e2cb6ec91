/*
 * Draws a KonwledgeBean tree as a map. addNode makes one TextView per bean, both added to this
 * ViewGroup and appended to nodes in depth-first pre-order, so nodes.get(0) is the root whenever
 * the list is non-empty. measureTree works bottom-up: it sums the heights of unfolded child
 * subtrees with row gaps, and adds a column gap plus the widest child subtree to the node's own
 * width. layoutTree walks the same tree top-down, centring each node against its subtree's height,
 * and dispatchDraw draws the joining lines beneath the views. A fold only flips a flag and
 * requests layout; onLayout then recomputes which views are shown.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.caibeitv.entity.KonwledgeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A library's knowledge map drawn as a tree lying on its side: the library on the left, each
 * level of chapters in the next column to the right, lines joining each node to its children.
 * When nodes may be clicked, a tap on a node folds or unfolds its children.
 */
public class KnowledgeMapLayout extends ViewGroup {

    /**
     * Horizontal space between a node and the column of its children.
     */
    private static final int COLUMN_GAP_DP = 40;
    /**
     * Vertical space between sibling subtrees.
     */
    private static final int ROW_GAP_DP = 10;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Node> nodes = new ArrayList<>();
    private KonwledgeBean data;
    private boolean canClick = true;

    private static class Node {
        KonwledgeBean bean;
        TextView view;
        Node parent;
        int depth;
        /**
         * Hides every descendant of this node, not only its direct children, because isShown
         * checks all ancestors. The node itself stays visible.
         */
        boolean folded;
        List<Node> children = new ArrayList<>();
    }

    public KnowledgeMapLayout(Context context) {
        this(context, null);
    }

    public KnowledgeMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the ViewGroup default that skips this view's own drawing pass.
        setWillNotDraw(false);
        linePaint.setColor(0xffcccccc);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    private int dp(int dp) {
        // Converts dp to pixels and truncates. At density 2.75, 40 dp gives 110.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * Drops the map.
     */
    public void reset() {
        data = null;
        nodes.clear();
        removeAllViews();
    }

    public void setData(KonwledgeBean data) {
        // Clears the previous tree first, so the views and the nodes list stay in step.
        reset();
        this.data = data;
        if (data != null) {
            // A null bean leaves an empty map, which measures to its padding alone.
            addNode(data, null, 0);
        }
        requestLayout();
        invalidate();
    }

    private Node addNode(KonwledgeBean bean, Node parent, int depth) {
        final Node node = new Node();
        node.bean = bean;
        node.parent = parent;
        node.depth = depth;
        TextView view = new TextView(getContext());
        view.setText(bean.name);
        view.setGravity(Gravity.CENTER);
        view.setMaxWidth(dp(140));
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        // The root is green with white text; every deeper level is grey with dark text.
        view.setBackgroundColor(depth == 0 ? 0xff2cc17b : 0xfff2f2f2);
        view.setTextColor(depth == 0 ? 0xffffffff : 0xff333333);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on leaves do nothing. canClick is read at tap time, so setCanClick works
                // without rebuilding the views.
                if (canClick && !node.children.isEmpty()) {
                    node.folded = !node.folded;
                    requestLayout();
                    invalidate();
                }
            }
        });
        node.view = view;
        addView(view);
        // The node is added before its children are built, which gives nodes its pre-order.
        nodes.add(node);
        if (bean.children != null) {
            for (KonwledgeBean child : bean.children) {
                // The recursion goes as deep as the tree.
                node.children.add(addNode(child, node, depth + 1));
            }
        }
        return node;
    }

    private boolean isShown(Node node) {
        // Starts from the parent, so a folded node is still shown; only the nodes below it are
        // hidden.
        for (Node p = node.parent; p != null; p = p.parent) {
            if (p.folded) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unspecified specs let each label take its natural size, limited only by its 140 dp
        // maximum width.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (Node node : nodes) {
            node.view.measure(unspecified, unspecified);
        }
        int[] size = new int[2];
        if (!nodes.isEmpty()) {
            measureTree(nodes.get(0), size);
        }
        // resolveSize keeps to the parent's exact or at-most limits, so a large tree can be
        // measured smaller than it needs.
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** size[0] = width of the subtree, size[1] = height. */
    private void measureTree(Node node, int[] size) {
        int childrenHeight = 0;
        int childrenWidth = 0;
        if (!node.folded) {
            for (Node child : node.children) {
                int[] childSize = new int[2];
                measureTree(child, childSize);
                // The gap goes between siblings, not before the first one. Children 30, 50 and 40
                // tall with a 10 px gap give 30, then 90, then 140.
                childrenHeight += childSize[1] + (childrenHeight > 0 ? dp(ROW_GAP_DP) : 0);
                childrenWidth = Math.max(childrenWidth, childSize[0]);
            }
        }
        // A node 80 wide whose widest child subtree is 120, with a 40 px gap, gives 240. A leaf or
        // folded node gives just 80.
        size[0] = node.view.getMeasuredWidth() + (childrenWidth > 0 ? dp(COLUMN_GAP_DP) + childrenWidth : 0);
        size[1] = Math.max(node.view.getMeasuredHeight(), childrenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (Node node : nodes) {
            // Visibility is set during layout, so a fold takes effect on the next layout pass
            // rather than at the tap.
            node.view.setVisibility(isShown(node) ? VISIBLE : GONE);
        }
        if (!nodes.isEmpty()) {
            layoutTree(nodes.get(0), getPaddingLeft(), getPaddingTop());
        }
    }

    private void layoutTree(Node node, int left, int top) {
        int[] size = new int[2];
        measureTree(node, size);
        // Centres the node in its subtree's band. A subtree 140 tall with a 30-tall node puts the
        // node 55 below the band's top.
        int viewTop = top + (size[1] - node.view.getMeasuredHeight()) / 2;
        node.view.layout(left, viewTop, left + node.view.getMeasuredWidth(), viewTop + node.view.getMeasuredHeight());
        // The children of a folded node are GONE and are not positioned again.
        if (node.folded) {
            return;
        }
        int childLeft = left + node.view.getMeasuredWidth() + dp(COLUMN_GAP_DP);
        // Children stack from the top of the parent's band, so the centred parent sits midway
        // beside them.
        int childTop = top;
        for (Node child : node.children) {
            int[] childSize = new int[2];
            measureTree(child, childSize);
            layoutTree(child, childLeft, childTop);
            // Advances by the child subtree's height plus the row gap, the same amounts
            // measureTree summed.
            childTop += childSize[1] + dp(ROW_GAP_DP);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Node node : nodes) {
            // The root has no incoming line. Hidden nodes are GONE and keep stale bounds, so they
            // are skipped.
            if (node.parent == null || !isShown(node)) {
                continue;
            }
            View from = node.parent.view;
            View to = node.view;
            // Each line is an elbow: from the middle of the parent's right edge across to the
            // halfway x, then vertically to the child's middle height, then across to the child's
            // left edge.
            float startX = from.getRight();
            float startY = (from.getTop() + from.getBottom()) / 2f;
            float endX = to.getLeft();
            float endY = (to.getTop() + to.getBottom()) / 2f;
            float midX = (startX + endX) / 2f;
            canvas.drawLine(startX, startY, midX, startY, linePaint);
            canvas.drawLine(midX, startY, midX, endY, linePaint);
            canvas.drawLine(midX, endY, endX, endY, linePaint);
        }
        // Drawn after the lines, so the node views cover the line ends.
        super.dispatchDraw(canvas);
    }
}
