/*
 * Binds a third-level row. It sets the indentation by level, the name and label, a hidden checkbox
 * image, and one icon pair and one colour pair chosen by the check state, with no parent variant.
 * Clicking the content area sends the inverted check state, with the bind-time position, to the
 * listener. Nothing here changes the node itself.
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

public class TreeThreeViewHolder extends TreeBaseViewHolder {
    private TextView nameView;
    private ImageView iconView;
    private ImageView checkBox;
    private RelativeLayout contentLayout;
    private TextView labelView;
    public TreeThreeViewHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.rl_content);
        nameView = itemView.findViewById(R.id.tv_name);
        iconView = itemView.findViewById(R.id.iv_icon);
        labelView = itemView.findViewById(R.id.tv_label);
        checkBox = itemView.findViewById(R.id.iv_checkbox);
    }

    public void bind(final TreeNode node, final int position,
                     final OnItemCheckListener listener) {
        setIndent(contentLayout,node.getLevel());
        setText(nameView, node.getName());
        setText(labelView,node.getLabel());
        checkBox.setVisibility(View.GONE);
      // Checked rows use app_1 and the pressed third-level icon. Unchecked rows use
      // btn_get_code_color and the plain icon.
      if (node.isChecked()){
            nameView.setTextColor(ContextCompat.getColor(nameView.getContext(),R.color.app_1));
            iconView.setImageResource(R.mipmap.knowledge_tree_third_level_pressed);
        }else {
              nameView.setTextColor(ContextCompat.getColor(nameView.getContext(),R.color.btn_get_code_color));
              iconView.setImageResource(R.mipmap.knowledge_tree_third_level);
        }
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
