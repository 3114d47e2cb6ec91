/*
 * Binds an expandable row. It sets the indentation, name, label, and the check-state colours and
 * icons as the leaf holder does, and it also uses the icon view as an arrow whose rotation shows
 * expansion. There are two click targets. The icon asks OnNodeToggleListener to collapse or
 * expand, based on the node's current state, and animates the arrow. The content area asks
 * OnItemCheckListener for the inverted check state. The holder never changes the node itself, so
 * new expanded and checked state arrive through the next bind.
 */
package com.callato.caibeitv.extra.treeview.viewholder;

import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.extra.treeview.listener.OnItemCheckListener;
import com.callato.caibeitv.extra.treeview.listener.OnNodeToggleListener;
import com.callato.caibeitv.extra.treeview.node.TreeNode;

public class TreeNodeViewHolder extends TreeBaseViewHolder {
    private RelativeLayout contentLayout;
    private TextView nameView;
    private ImageView iconView;
    private TextView labelView;
    private ImageView checkBox;

    public TreeNodeViewHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.rl_content);
        nameView = itemView.findViewById(R.id.tv_name);
        iconView = itemView.findViewById(R.id.iv_icon);
        labelView = itemView.findViewById(R.id.tv_label);
        checkBox = itemView.findViewById(R.id.iv_checkbox);
    }

    /**
     * Static pose: 0 degrees when expanded, -90 when collapsed. The animation below moves between
     * exactly these two angles.
     */
    private void rotateArrow(View iconView, boolean expand) {
        if (expand) {
            iconView.setRotation(0.0F);
        } else {
            iconView.setRotation(-90.0F);
        }
    }


    public void bind(final TreeNode node, final int position,
                     final OnNodeToggleListener nodeListener,
                     final OnItemCheckListener listener
            , boolean expandable, boolean isParent) {
        setIndent(contentLayout, node.getLevel());
        setText(nameView, node.getName());
        setText(labelView, node.getLabel());
        checkBox.setVisibility(View.GONE);
        // Same colour and icon rules as the leaf holder: isParent picks the one-level icons and
        // the unchecked title colour.
        if (node.isChecked()) {
            nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), R.color.app_1));
            if (isParent) {
                iconView.setImageResource(R.mipmap.knowledge_tree_one_level_pressed);
            } else {
                iconView.setImageResource(R.mipmap.knowledge_tree_second_level_pressed);
            }
        } else {
            if (isParent) {
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), R.color.title_black_color));
                iconView.setImageResource(R.mipmap.knowledge_tree_one_level);
            } else {
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), R.color.btn_get_code_color));
                iconView.setImageResource(R.mipmap.knowledge_tree_second_level);
            }
        }
        rotateArrow(iconView, node.isExpanded());
        // The choice reads node.isExpanded() at click time, before the listener runs. An expanded
        // node therefore collapses while the arrow turns from 0 to -90, and a collapsed node does
        // the reverse.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (node.isExpanded()) {
                    nodeListener.onNodeCollapse(node, position);
                    animateRotation(iconView, 0f, -90f);
                } else {
                    nodeListener.onNodeExpand(node, position);
                    animateRotation(iconView, -90f, 0f);
                }
            }
        });
        // The check path mirrors the leaf holder, sending the inverted state with the bind-time
        // position, and a null listener under MODE_NONE turns the click into a no-op.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCheckChanged(!node.isChecked(), position, node);
            }
        });
    }

    /**
     * Turns the arrow over 150 ms with deceleration by writing each animated value into
     * setRotation. Below Honeycomb nothing animates, and the arrow keeps the angle set at bind.
     */
    private void animateRotation(final View view, float from, float to) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.setDuration(150);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    view.setRotation(value);
                }
            });
            animator.start();
        }
    }
}
