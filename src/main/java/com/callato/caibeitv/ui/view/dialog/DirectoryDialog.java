/*
 * Bottom sheet that shows a grid of numbered question cells, one per QuestionBankListBean, each
 * coloured by its status value. The caller supplies the list with setQuestions, updates single
 * cells with setItemStatus, and registers a DirectoryClickListener. Tapping a cell reports its
 * zero-based position and closes the dialog. Both setters refresh the grid through the inner
 * adapter, which reads the shared questions list on every bind.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.QuestionBankListBean;

import java.util.ArrayList;
import java.util.List;

public class DirectoryDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 答题目录显示状态：必须的
     */
    public static final int STATE_MUST = 3;

    /**
     * 答题目录显示状态：普通
     */
    public static final int STATE_NONE = 0;

    /**
     * 答题目录显示状态：当前已选择
     */
    public static final int STATE_SELECTED = 1;

    /**
     * 答题目录显示状态：答错
     */
    public static final int STATE_ERROR = 2;

    /**
     * Shared with the adapter; setQuestions replaces the reference, so later changes to the
     * caller's list show up on the next refresh.
     */
    private List<QuestionBankListBean> questions = new ArrayList<>();

    private GridView mGirdView;

    private DirectoryAdapter adapter;

    /**
     * Used by the adapter to inflate rows; it is assigned after initGridView, and rows are
     * inflated only when the grid lays out.
     */
    private Context context;

    private DirectoryClickListener itemListener;

    /**
     * 答题目录的监听器
     */
    public interface DirectoryClickListener {

        void onDirectoryClick(int pos);
    }

    public DirectoryDialog(Context context) {
        super(context);
        // The layout must be set before initGridView, since that looks up the grid view in it.
        setContentView(R.layout.popup_window_directory_view);

        Window window = getWindow();
        // Zero decor padding plus MATCH_PARENT width and BOTTOM gravity make the sheet span the
        // screen width at the bottom, sliding with the up-down animation style.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.dialog_up_down_animation;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);
        initGridView();
        this.context = context;
    }

    private void initGridView() {
        mGirdView = (GridView) findViewById(R.id.grid_view);
        adapter = new DirectoryAdapter();
        mGirdView.setAdapter(adapter);
        mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The position is zero-based: the cell labelled 1 reports 0. A listener must be
                // set before a cell is tapped, and the dialog closes after the callback.
                itemListener.onDirectoryClick(pos);
                dismiss();
            }
        });
    }

    public void setQuestions(List<QuestionBankListBean> questions) {
        this.questions = questions;
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置目录状态
     * @param pos    目录的第几个
     * @param statue 目录的状态，参考定义的常量
     */
    public void setItemStatus(int pos, int statue) {
        // pos must be a valid index into the current list; the status is written onto the bean
        // itself, so it stays in the caller's list.
        questions.get(pos).statue = statue;
        adapter.notifyDataSetChanged();
    }

    private class DirectoryViewHolder {

        private TextView numberView;
    }

    private class DirectoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DirectoryViewHolder holder = null;
            // View-holder recycling: a new row is inflated and tagged with its holder once, and
            // recycled rows reuse the tag.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_question_directory_view,parent,false);

                holder = new DirectoryViewHolder();
                holder.numberView = (TextView) convertView.findViewById(R.id.txt_directory);

                convertView.setTag(holder);
            }else {
                holder = (DirectoryViewHolder) convertView.getTag();
            }

            // Selected and error cells get white text on their own backgrounds; must gets grey
            // text on its own background, and STATE_NONE or any other value gets the normal style.
            int statue = getItem(position).statue;
            if (statue == STATE_SELECTED) {
                holder.numberView.setBackgroundResource(R.drawable.shape_question_directory_selected);
                holder.numberView.setTextColor(Color.parseColor("#ffffff"));
            } else if (statue == STATE_ERROR) {
                holder.numberView.setBackgroundResource(R.drawable.shape_question_directory_error);
                holder.numberView.setTextColor(Color.parseColor("#ffffff"));
            } else if (statue == STATE_MUST) {
                holder.numberView.setBackgroundResource(R.drawable.shape_question_directory_must);
                holder.numberView.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.numberView.setBackgroundResource(R.drawable.shape_question_directory_normal);
                holder.numberView.setTextColor(Color.parseColor("#999999"));
            }

            // The label is one-based: position 4 shows 5.
            holder.numberView.setText((position + 1) + "");

            return convertView;
        }

        @Override
        public QuestionBankListBean getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift if the list order changes.
            return position;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置目录的监听
     * @param listener
     */
    public void setItemListener(DirectoryClickListener listener) {
        this.itemListener = listener;
    }
}
