/*
 * Binds a leaf row. It indents the row by the node's level, shows the name and label, keeps the
 * checkbox image hidden, and styles the text and icon from the check state. isParent only picks
 * which icon pair and which unchecked text colour are used, since a checked row gets the same text
 * colour either way. A click on the content area asks the listener for the opposite of the node's
 * current check state.
 */
package com.callato.caibeitv.extra.treeview.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.extra.treeview.listener.OnItemCheckListener;
import com.callato.caibeitv.extra.treeview.node.TreeNode;

public class TreeLeafViewHolder extends TreeBaseViewHolder {
    private TextView nameView;
    private ImageView iconView;
    private ImageView checkBox;
    private RelativeLayout contentLayout;
    private TextView labelView;
    public TreeLeafViewHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.rl_content);
        nameView = itemView.findViewById(R.id.tv_name);
        iconView = itemView.findViewById(R.id.iv_icon);
        labelView = itemView.findViewById(R.id.tv_label);
        checkBox = itemView.findViewById(R.id.iv_checkbox);
    }

    public void bind(final TreeNode node, final int position,
                     final OnItemCheckListener listener,boolean isParent) {
        setIndent(contentLayout,node.getLevel());
        setText(nameView, node.getName());
        setText(labelView,node.getLabel());
        checkBox.setVisibility(View.GONE);
      // There are four cases, checked or unchecked crossed with parent or not. For example, a
      // checked non-parent leaf gets the pressed second-level icon.
      if (node.isChecked()){
            nameView.setTextColor(ContextCompat.getColor(nameView.getContext(),R.color.app_1));
            if (isParent){
                iconView.setImageResource(R.mipmap.knowledge_tree_one_level_pressed);
            }else {
                iconView.setImageResource(R.mipmap.knowledge_tree_second_level_pressed);
            }
        }else {
          if (isParent){
              nameView.setTextColor(ContextCompat.getColor(nameView.getContext(),R.color.title_black_color));
              iconView.setImageResource(R.mipmap.knowledge_tree_one_level);
          }else {
              nameView.setTextColor(ContextCompat.getColor(nameView.getContext(),R.color.btn_get_code_color));
              iconView.setImageResource(R.mipmap.knowledge_tree_second_level);
          }
        }
        // The node and position are captured at bind time. The listener, not this holder, changes
        // the node, so the view updates only on the next bind.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener, which the adapter passes under MODE_NONE, makes the click do
                // nothing.
                if (listener != null)
                    listener.onCheckChanged(!node.isChecked(), position, node);
            }
        });
    }


}
